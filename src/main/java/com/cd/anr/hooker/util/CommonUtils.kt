/*
 * Reflection helpers that read the framework's ActivityThread to find a foreground activity, plus
 * ANR trace reporting. The ActivityThread instance is looked up once and cached for later calls.
 * Both activity lookups read the activity map, found through getField, and pick a record whose
 * paused flag is false. loadCurrentReceiver passes that activity to ConsumeInputEvents, while
 * getCurrentActivity returns it. reportData builds a key/value map and sends it through
 * SnCommonConfig.reportEvent, posting the work to ConsumeInputEvents.threadHandler when called on
 * the main thread.
 */
package com.cd.anr.hooker.util

import android.app.Activity
import com.cd.anr.hooker.ConsumeInputEvents
import com.tormelin.shennong.SnCommonConfig
import com.tormelin.shennong.SnNetworHelper
import com.tormelin.shennong.config.SnServerConfig
import com.tormelin.shennong.utils.LogUtil
import com.tencent.matrix.trace.data.StackTraceData
import com.tencent.matrix.trace.util.AppUtil
import com.tencent.matrix.util.MatrixUtil
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.Method

object CommonUtils {

    private const val TAG = "Matrix.CommonUtils"

    /**
     * Cached after the first successful lookup; while it is null, every call retries the
     * reflective lookup.
     */
    private var sActivityThread: Any? = null

    fun getActivityThread(): Any? {
        if (sActivityThread == null) {
            try {
                // Despite its name, this holds the static currentActivityThread method, which is
                // why invoke receives null as its target.
                val clazz = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentActivityThread")
                clazz.isAccessible = true
                sActivityThread = clazz.invoke(null)
            } catch (e: Throwable) {
                LogUtil.e("", e.toString())
            }
        }
        return sActivityThread
    }

    /**
     * Searches clazz and then each superclass for a field named fieldName, makes the first match
     * accessible and returns it. Returns null if clazz is null or no class in the chain declares
     * the field. Each class that lacks the field writes an error log.
     */
    fun getField(clazz: Class<*>?, fieldName: String?): Field? {
        var currentClass = clazz
        while (currentClass != null) {
            try {
                val declaredField: Field?
                declaredField = currentClass.getDeclaredField(fieldName)
                declaredField.isAccessible = true
                return declaredField
            } catch (e: Throwable) {
                LogUtil.e(TAG, "getField --> " + e.message)
            }
            // Climbing is needed because getDeclaredField only sees a class's own fields, not
            // inherited ones.
            currentClass = currentClass.superclass
        }
        return null
    }

    /**
     * Checks whether the last (at most 15) frames of the stack all start with the given tag.
     */
    fun isStartsWithTag(stack: List<StackTraceData>, tag: String): Boolean {
        // For a 20-frame stack, i runs from 19 down to 5 and the loop breaks at i = 4 (4 < 20 -
        // 15), so only 15 frames are checked. An empty stack skips the loop and returns true.
        for(i in stack.size-1 downTo 0){
            if(i < stack.size - 15){
                break
            }

            if(!stack[i].stack.startsWith(tag)){
                return false
            }
        }

        return true
    }

    fun loadCurrentReceiver(): Any? {
        try {
            val activityThread = getActivityThread()
            // The mActivityList name is tried first, and mActivities is used only when that lookup
            // returns null.
            var activitiesField = getField(activityThread?.javaClass, "mActivityList")
            if (null == activitiesField) {
                activitiesField = getField(activityThread?.javaClass, "mActivities")
            }
            // If neither field exists, the !! throws here, the catch logs it and the method
            // returns null.
            val activities = activitiesField!!.get(activityThread) as Map<Any, Any>
            var activity: Activity? = null
            // No early exit: when several records are unpaused, the last one in the map's
            // iteration order wins.
            for (binder in activities.values) {
                if (null != binder) {
                    val binderClass: Class<*> = binder.javaClass
                    val pausedField: Field = binderClass.getDeclaredField("paused")
                    pausedField.isAccessible = true
                    binderClass.getDeclaredField("activity").isAccessible = true
                    val pausedValue: Boolean = pausedField.getBoolean(binder)
                    if (!pausedValue) {
                        val activityField: Field = binderClass.getDeclaredField("activity")
                        activityField.isAccessible = true
                        activity = activityField.get(binder) as Activity?
                    }
                }
            }
            if (null != activity) {
                // The activity is passed as a weak reference, and Unit serves as a non-null result
                // meaning an activity was found.
                ConsumeInputEvents.findInputEventReceiver(WeakReference(activity))
                return Unit
            }
        } catch (o: Throwable) {
            LogUtil.e(TAG, "loadCurrentReceiver --> " + o.message)
        }
        return null
    }

    /**
     * Uses the same lookup as loadCurrentReceiver but returns the activity itself. Returns null
     * when no record is unpaused or any reflective step throws.
     */
    fun getCurrentActivity(): Activity? {
        try {
            val activityThread: Any? = getActivityThread()
            var activitiesField: Field? =
                getField(activityThread?.javaClass, "mActivityList")
            if (null == activitiesField) {
                activitiesField =
                    getField(activityThread?.javaClass, "mActivities")
            }
            val activities = activitiesField!!.get(activityThread) as Map<Any, Any>

            var activity: Activity? = null
            for (binder in activities.values) {
                if (null != binder) {
                    val binderClass: Class<*> = binder.javaClass
                    val pausedField: Field = binderClass.getDeclaredField("paused")
                    pausedField.isAccessible = true
                    binderClass.getDeclaredField("activity").isAccessible = true
                    val pausedValue: Boolean = pausedField.getBoolean(binder)
                    if (!pausedValue) {
                        val activityField: Field = binderClass.getDeclaredField("activity")
                        activityField.isAccessible = true
                        activity = activityField.get(binder) as Activity?
                    }
                }
            }

            return activity
        } catch (o: Throwable) {
            LogUtil.e(TAG, "loadCurrentReceiver --> " + o.message)
        }
        return null
    }

    private const val REPORT_EVENT_ANR_TRACE = "anrTrace"

    /**
     * content is joined with the session id, ANR info and foreground flag. A null content becomes
     * the text "null" through Kotlin's nullable string concatenation. msgTimeout is always sent as
     * 0.
     */
    fun reportData(subType: String, info: String, content: String?, msgType: Int, wallTime: Long, cpuTime: Long, duration: Long){
        // The lambda captures the arguments, but timestamp, page and foreground state are read
        // only when it runs, which may be later on the handler thread.
        val reportAction:()->Unit = {
            val jsonObject = HashMap<String, Any?>()
            jsonObject["content"] = content + " | " + "seesionId=" + SnCommonConfig.getInstance().getSessionId() + " | " + "anrInfo=" + SnServerConfig.getAnrHappenInfo() + " |" + "isForeground=" + SnNetworHelper.isForeground()
            jsonObject["msgType"] = msgType
            jsonObject["wallTime"] = wallTime
            jsonObject["cpuTime"] = cpuTime
            jsonObject["stack"] = info
            jsonObject["duration"] = duration
            jsonObject["appInfo"] = AppUtil.getAppInfo(SnCommonConfig.getInstance().getApplication())
            jsonObject["adPage"] = SnNetworHelper.getCurrentPage()
            jsonObject["timestamp"] = System.currentTimeMillis()
            jsonObject["msgTimeout"] = 0
            jsonObject["subtype"] = subType
            SnCommonConfig.getInstance().reportEvent(REPORT_EVENT_ANR_TRACE, jsonObject)
        }

        // Move the report off the main thread
        if(MatrixUtil.isMainThread()){
            ConsumeInputEvents.threadHandler?.post { reportAction() }
        }else{
            reportAction()
        }
    }

    /**
     * Logs every method declared directly on the named class, excluding inherited ones, at info
     * level. If the class can't be loaded, the stack trace is printed and nothing is logged.
     */
    fun showClassInfo(name: String) {
        try {
            val clazz: Class<*> = Class.forName(name)
            val methodArr: Array<Method> = clazz.declaredMethods
            val n = methodArr.size
            for (i in 0 until(n)) {
                LogUtil.i(TAG, "$name :: ${methodArr[i]}")
            }
        }catch (t: Throwable){
            t.printStackTrace()
        }
    }
}
