/*
 * Watches broadcast receivers for slow completion and watches the message stream for floods of
 * cheap messages. Each PendingResult seen by the constructor hook, by goAsync or by the receiver
 * onReceive hook goes into pendingResultMap with a delayed BroadcastReceiverAction. The finish,
 * sendFinished and zza hooks remove that entry, so the action only reports, and may force finish,
 * when the broadcast is still open after the delay. Separately, listenerMessage feeds message
 * timings to checkTooManyMessages on its own handler thread, which can ask ConsumeInputEvents to
 * drop batched input. loadMethods is the entry point: listening starts first, and the hooks are
 * installed only when the hook way is non-zero.
 */
package com.cd.anr.hooker

import android.content.BroadcastReceiver.PendingResult
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import com.cd.anr.hooker.data.HistoryMessageData
import com.cd.anr.hooker.util.CommonUtils
import com.tormelin.shennong.SnCommonConfig
import com.tencent.matrix.trace.core.MessageOp
import com.tencent.matrix.trace.data.StackTraceData
import com.tencent.matrix.trace.listeners.IMessageListener
import com.tencent.matrix.trace.util.TimeUtil
import com.tencent.matrix.util.MatrixHandlerThread
import com.tencent.matrix.util.MatrixLog
import java.lang.ref.WeakReference
import java.lang.reflect.Constructor
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import top.canyie.pine1.Pine
import top.canyie.pine1.callback.MethodHook
import top.canyie.pine1.callback.MethodReplacement

/**
 * 接收器分发类
 */
object ReceiverDispatcher {
    private const val TAG = "Matrix.ReceiverDispatcher"

    /**
     * Delay in milliseconds, passed to Handler.postDelayed, between registering a PendingResult
     * and running its BroadcastReceiverAction.
     */
    private const val BROADCAST_BG_TIMEOUT = 56000L
    /**
     * Threshold for the finish and sendFinished replacements: only a broadcast that stayed open
     * longer than this since registration is reported as a late finish.
     */
    private const val BROADCAST_BG_TIMEOUT60 = 60000L

    private const val ReceiverDispatcher_CLASS = "android.app.LoadedApk\$ReceiverDispatcher"
    /**
     * Binary class names handed to ReflectClass for lookup at runtime; the escaped \$ gives the
     * JVM name of the nested PendingResult class.
     */
    private const val BroadcastReceiver_CLASS = "android.content.BroadcastReceiver"
    private const val PendingResult_CLASS = "android.content.BroadcastReceiver\$PendingResult"

    private const val FIREBASE_RECEIVER_CLASS =
        "com.google.android.gms.cloudmessaging.CloudMessagingReceiver"

    /**
     * Set to the chosen PendingResult constructor just before it is hooked; while non-null,
     * hookPendingResult returns at once.
     */
    private var pendingResultConstructor: Constructor<*>? = null

    /**
     * Reflection wrappers created lazily by the hook installers. Each is reset to null when isOk()
     * reports a failed lookup, so a later call builds it again.
     */
    private var broadcastReceiverReflectClass: ReflectClass? = null
    private var firebaseInstanceIdReceiverReflectClass: ReflectClass? = null
    private var pendingResultReflectClass: ReflectClass? = null

    /**
     * Member names looked up through ReflectClass; mFinished is read to tell whether a
     * PendingResult has already completed.
     */
    private const val METHOD_ONRECEIVE = "onReceive"
    private const val METHOD_ZZA = "zza"
    private const val METHOD_CONSTRUCT = "PendingResult"
    private const val METHOD_GETRESULT = "getPendingResult"
    private const val METHOD_goAsync = "goAsync"
    private const val METHOD_FINISH = "finish"
    private const val METHOD_sendFinished = "sendFinished"
    private const val FIELD_FINISH = "mFinished"

    private const val REPORT_EVENT_ANR_TRACE = "anrTrace"
    private const val REPORT_EVENT_MANY_MESSAGES = "manyMessages"

    /**
     * Open broadcasts keyed by PendingResult.toString(), so hooks that receive the object as Any
     * can find its entry. Removing an entry is what turns the scheduled timeout action into a
     * no-op.
     */
    private val pendingResultMap = ConcurrentHashMap<String, BroadcastReceiverAction>()

    /**
     * Summed costMs and the records of the current window. Both are touched only inside
     * checkTooManyMessages, which in this code runs only on adsHandler's thread.
     */
    private var messageCpuCostTime = 0L
    private val messageList: LinkedList<HistoryMessageData> = LinkedList<HistoryMessageData>()

    /**
     * Set by listenerMessage before its threshold check, so later calls return early even when the
     * threshold turned listening off.
     */
    @Volatile
    private var hasListener = false

    /**
     * Handler on the "adsHandler" thread; stays null until listenerMessage passes its threshold
     * check.
     */
    private var adsHandler: Handler? = null

    /**
     * Records the start time and schedules the timeout action. A second PendingResult with the
     * same toString replaces the earlier entry. When ConsumeInputEvents.threadHandler is null no
     * action is scheduled, but the entry is still timed by the finish hooks.
     */
    private fun addPendingResult(isForeground: Boolean, flags: Int, pendingResult: PendingResult) {
        val data = BroadcastReceiverAction(
            isForeground, TimeUtil.getStartTime(), flags,
            WeakReference(pendingResult)
        )
        pendingResultMap[pendingResult.toString()] = data

        ConsumeInputEvents.threadHandler?.postDelayed(data, BROADCAST_BG_TIMEOUT)
    }

    /**
     * Timeout action for one open broadcast. It holds the PendingResult weakly, so the entry does
     * not keep it alive, and pd may be null when the action runs.
     */
    class BroadcastReceiverAction(
        var isForeground: Boolean,
        var startTime: Long,
        var flags: Int,
        var pdWeak: WeakReference<PendingResult>
    ) : Runnable {
        override fun run() {
            // containsValue compares with equals, which for this class is identity, so the action
            // stops here once finish, sendFinished or zza removed the entry, or once a newer
            // action replaced it.
            if (!pendingResultMap.containsValue(this)) {
                return
            }
            val costTime = TimeUtil.getCostTime(startTime)
            val pd = pdWeak.get()
            // Reports the still-open broadcast with the configured hook way, its foreground bit,
            // its flags and the elapsed time.
            CommonUtils.reportData(
                "BroadcastReceiverTimeout",
                "BroadcastReceiver delay   HookReceiverWay : " + ConsumeInputEvents.getHookReceiverWay(),
                "$pd, isForeground : $isForeground, flags : $flags",
                4,
                0,
                0,
                costTime
            )

            // When configured, forces completion by calling finish on the PendingResult through
            // reflection.
            if (ConsumeInputEvents.isFinishBroadCast()) {
                pendingResultReflectClass?.invokeMethod(METHOD_FINISH, pd)
            }
        }
    }

    /**
     * 检测消息太多
     */
    private fun checkTooManyMessages(
        target: String?,
        msgType: Int,
        wallStart: Long,
        cpuStart: Long,
        costMs: Long,
        beginNano: Long
    ) {
        // Summed cost bounds the window: once the total reaches 1000, the window is dropped
        // without recording this message. Example: 600 messages of 1 each sum to 600, stay under
        // 1000 and are all kept.
        messageCpuCostTime += costMs
        if (messageCpuCostTime >= 1000) {
            messageList.clear()
            messageCpuCostTime = 0
            return
        }
        // Every message that passes the cost check is recorded. The list is non-empty after the
        // add, so first!! below always finds an element.
        val data = HistoryMessageData(
            wallStart,
            msgType,
            cpuStart,
            costMs,
            TimeUtil.getStartTime()
        )
        messageList.add(data)

        // Age of the window, measured from the recordTime of its oldest record.
        val costTime = TimeUtil.getCostTime(messageList.first!!.recordTime)

        val size = messageList.size
        // A window aged 5000 or more is closed and reset. Example: with a threshold of 500, a
        // window holding 600 records triggers consumeBatchedInputEventsInSystemServer; with 400
        // records nothing happens and a new window starts.
        if (costTime >= 5000) {
            messageList.clear()
            messageCpuCostTime = 0
            if (size >= ConsumeInputEvents.consumeInputWhenManyMsg()) {
                // 这里 已经有 很多 的微小消息，直接执行批量去除input
                ConsumeInputEvents.consumeBatchedInputEventsInSystemServer(
                    "from toomany messages : $target",
                    msgType,
                    wallStart,
                    cpuStart,
                    costMs
                )
            }
        }
    }

    /**
     * Hooks the receiver named by FIREBASE_RECEIVER_CLASS. onReceive registers the receiver's
     * PendingResult with the intent's real flags, and zza removes it after returning. The body
     * runs only while the wrapper is null.
     */
    private fun hookFirebaseReceiver() {
        if (firebaseInstanceIdReceiverReflectClass == null) {
            firebaseInstanceIdReceiverReflectClass = ReflectClass(
                FIREBASE_RECEIVER_CLASS,
                mutableMapOf(
                    METHOD_ZZA to null,
                    METHOD_ONRECEIVE to null,
                    METHOD_GETRESULT to null,
                ),
                mutableMapOf()
            )
            // A failed lookup nulls the wrapper, so both getMethod calls below yield null and no
            // hook is installed.
            if (!firebaseInstanceIdReceiverReflectClass!!.isOk()) {
                firebaseInstanceIdReceiverReflectClass = null
            }
            val onReceive = firebaseInstanceIdReceiverReflectClass?.getMethod(METHOD_ONRECEIVE)
            if (onReceive != null) {
                val bindToServiceHook = Pine.hook(onReceive, object : MethodHook() {
                    override fun beforeCall(callFrame: Pine.CallFrame?) {
                        super.beforeCall(callFrame)
                        val name = callFrame?.method?.name
                        MatrixLog.i(TAG, "loadMethods  --> name : $name")
                        if (TextUtils.equals(name, METHOD_ONRECEIVE) && callFrame != null) {
                            val args = callFrame.args
                            // Only a two-argument onReceive call whose second argument is an
                            // Intent is handled.
                            if (args != null && args.size == 2 && args[1] is Intent) {
                                val intent: Intent = args[1] as Intent
                                val flags = intent.flags
                                // 0x10000000 is the value of Intent.FLAG_RECEIVER_FOREGROUND; for
                                // example, flags 0x10000010 give true and flags 0x10 give false.
                                val isForeground = ((intent.flags) and 0x10000000) != 0
                                val thisObject = callFrame.thisObject
                                // getPendingResult is called on the receiver instance before
                                // onReceive runs; the result is registered only when it really is
                                // a PendingResult.
                                val pendingResult =
                                    firebaseInstanceIdReceiverReflectClass?.invokeMethod(
                                        METHOD_GETRESULT,
                                        thisObject
                                    )
                                if (SnCommonConfig.getInstance().isDebug()) {
                                    MatrixLog.i(TAG, "$name::beforeCall -----> intent : $intent, isForeground : $isForeground, flags : $flags, pendingResult : $pendingResult")
                                }

                                if (pendingResult != null && pendingResult is PendingResult) {
                                    addPendingResult(isForeground, flags, pendingResult)
                                }
                            }
                        }
                    }

                    override fun afterCall(callFrame: Pine.CallFrame?) {
                        super.afterCall(callFrame)
                    }
                })
                MatrixLog.i(TAG, "loadMethods  --> hook : $bindToServiceHook")
            }

            val zza = firebaseInstanceIdReceiverReflectClass?.getMethod(METHOD_ZZA)
            if (zza != null) {
                Pine.hook(zza, object : MethodHook() {
                    override fun afterCall(callFrame: Pine.CallFrame?) {
                        super.afterCall(callFrame)
                        val name = callFrame?.method?.name
                        if (SnCommonConfig.getInstance().isDebug()) {
                            MatrixLog.i(
                                TAG,
                                "loadMethods  $name::replaceCall  -->  in thread: ${Thread.currentThread().id}"
                            )
                        }

                        // After zza returns, a four-argument call whose fourth argument is a
                        // PendingResult drops that result's entry, so its timeout action does
                        // nothing.
                        if (TextUtils.equals(METHOD_ZZA, name) && callFrame != null) {
                            val args = callFrame.args
                            if (args != null && args.size == 4 && args[3] is PendingResult) {
                                val pd = args[3] as PendingResult
                                pendingResultMap.remove(pd.toString())
                            }

                        }
                    }

                    override fun beforeCall(callFrame: Pine.CallFrame?) {
                        super.beforeCall(callFrame)
                    }
                })
            }
        }
    }

    /**
     * hook pendingResult
     */
    private fun hookPendingResult() {
        // Runs once: the constructor field is set before hooking, so every later call returns
        // here.
        if (pendingResultConstructor != null) {
            return
        }
        try {
            val pendingResultClass = Class.forName(PendingResult_CLASS)
            val constructors = pendingResultClass.constructors ?: return
            var method: Constructor<*>? = null

            // constructors holds only public ones. A single constructor is used directly;
            // otherwise, on API 26 and above, the one with 12 parameters is chosen. Below 26 none
            // is chosen and nothing is hooked.
            if (constructors.size == 1) {
                method = constructors[0]
            } else {
                for (constructor in constructors) {
                    if (Build.VERSION.SDK_INT >= 26 && constructor.parameterCount == 12) {
                        method = constructor
                        break
                    }
                }
            }
            MatrixLog.i(TAG, "hookPendingResult  --> got method : $method")
            if (method != null) {
                pendingResultConstructor = method
                // beforeCall runs on entry to the constructor, with thisObject as the new
                // PendingResult. Each such object is registered with isForeground false and flags
                // 0, as no intent is read here.
                val unhook = Pine.hook(method, object : MethodHook() {
                    override fun beforeCall(callFrame: Pine.CallFrame?) {
                        super.beforeCall(callFrame)
                        val name = callFrame?.method?.name
                        MatrixLog.i(TAG, "hookPendingResult  --> name : $name")
                        if (callFrame != null) {
                            val `object` = callFrame.thisObject
                            if (`object` != null) {
                                if (`object` !is PendingResult) {
                                    return
                                }
                                if (SnCommonConfig.getInstance().isDebug()) {
                                    printArgs(callFrame.method?.name, callFrame.args)
                                }
                                val thisObject = callFrame.thisObject
                                if (thisObject != null) {
                                    addPendingResult(false, 0, thisObject as PendingResult)
                                }
                            }
                        }
                    }

                    override fun afterCall(callFrame: Pine.CallFrame?) {
                        super.afterCall(callFrame)
                    }
                })
                MatrixLog.i(TAG, "hookPendingResult  --> hook : $unhook")
            }
        } catch (e: ClassNotFoundException) {
            MatrixLog.i(TAG, "hookPendingResult  --> error : $e")
        }
    }

    /**
     * hook goAsync 以及 PendingResult 的 sendFinished、finish
     */
    private fun hookPendingResults() {
        // Hooks goAsync once the BroadcastReceiver wrapper resolves. If the lookup fails, the
        // wrapper is reset and the next loadMethods call tries again.
        if (broadcastReceiverReflectClass == null) {
            broadcastReceiverReflectClass = ReflectClass(
                BroadcastReceiver_CLASS,
                mutableMapOf(
                    METHOD_goAsync to null
                ), mutableMapOf()
            )
            if (!broadcastReceiverReflectClass!!.isOk()) {
                broadcastReceiverReflectClass = null
            }
            val goAsync = broadcastReceiverReflectClass?.getMethod(METHOD_goAsync)
            MatrixLog.i(TAG, "hookPendingResults  --> got method : $goAsync")
            if (goAsync != null) {
                Pine.hook(goAsync, object : MethodReplacement() {
                    // Replaces goAsync: the original runs first and its PendingResult is
                    // registered. When isFinishBroadCast is set, the result is finished through
                    // reflection before being handed back to the receiver.
                    override fun replaceCall(callFrame: Pine.CallFrame?): Any? {
                        val name = callFrame?.method?.name

                        if (TextUtils.equals(METHOD_goAsync, name)) {
                            try {
                                var result: Any? = null
                                if (callFrame != null) {
                                    result = callFrame.invokeOriginalMethod()
                                }
                                if (SnCommonConfig.getInstance().isDebug()) {
                                    MatrixLog.i(
                                        TAG,
                                        "hookPendingResults  $name::replaceCall  --> PendingResult : $result"
                                    )
                                }
                                if (result is PendingResult) {
                                    addPendingResult(false, 0, result)
                                    if (ConsumeInputEvents.isFinishBroadCast()) {
                                        pendingResultReflectClass?.invokeMethod(
                                            METHOD_FINISH,
                                            result
                                        )
                                    }
                                }
                                return result
                            } catch (e: Throwable) {
                                MatrixLog.e(
                                    TAG, "hookPendingResults  $name::replaceCall  --> error : $e"
                                )
                            }
                        }

                        // Reached for any other method name, or after a logged error above; it
                        // returns the original goAsync result.
                        return callFrame?.invokeOriginalMethod()
                    }
                })
            }
        }

        // This wrapper also serves BroadcastReceiverAction and the goAsync replacement, which call
        // finish through it. It must resolve both methods and the mFinished field, or it is reset
        // to null.
        if (pendingResultReflectClass == null) {
            pendingResultReflectClass = ReflectClass(
                PendingResult_CLASS, mutableMapOf(
                    METHOD_FINISH to null,
                    METHOD_sendFinished to null,
                ),
                mutableMapOf(
                    FIELD_FINISH to null
                )
            )
            if (!pendingResultReflectClass!!.isOk()) {
                pendingResultReflectClass = null
            }
            val sendFinished = pendingResultReflectClass?.getMethod(METHOD_sendFinished)

            if (sendFinished != null) {
                MatrixLog.i(TAG, "hookPendingResults  --> got sendFinished : $sendFinished")
                Pine.hook(sendFinished, object : MethodReplacement() {
                    // Replaces sendFinished. If mFinished already reads true, it returns null
                    // without running the original, so a repeated completion is dropped. Otherwise
                    // the entry is looked up, reported when it stayed open too long, and removed
                    // before the original runs.
                    override fun replaceCall(callFrame: Pine.CallFrame?): Any? {
                        val name = callFrame?.method?.name
                        if (SnCommonConfig.getInstance().isDebug()) {
                            MatrixLog.i(TAG, "hookPendingResults  $name::replaceCall  --> ")
                        }

                        if (TextUtils.equals(METHOD_sendFinished, name)) {
                            var pd: Any? = null
                            var ret = null
                            if (callFrame != null) {
                                pd = callFrame.thisObject
                            }
                            val finished = pendingResultReflectClass?.getFieldData(FIELD_FINISH, pd)
                            // A missing or non-Boolean field value counts as not finished.
                            if (finished is Boolean && finished) {
                                if (SnCommonConfig.getInstance().isDebug()) {
                                    MatrixLog.i(
                                        TAG,
                                        "hookPendingResults  $name  --> already invoke "
                                    )
                                }
                                return ret
                            }
                            // pd.toString() matches the key written by addPendingResult; a null pd
                            // gives "null", which no entry uses.
                            val pdStr = pd.toString()
                            val action = pendingResultMap[pdStr]
                            if (action != null) {
                                val costTime = TimeUtil.getCostTime(action.startTime)
                                if (SnCommonConfig.getInstance().isDebug()) {
                                    MatrixLog.i(
                                        TAG,
                                        "hookPendingResults  $name  --> $action, ${action.startTime}, $pdStr finish at $costTime "
                                    )
                                }
                                // Example: a broadcast finished 61000 after registration gives
                                // 61000 > 60000 and a report; one finished after 59000 is only
                                // logged in debug builds.
                                if (costTime > BROADCAST_BG_TIMEOUT60) {
                                    CommonUtils.reportData(
                                        "BroadcastReceiverTimeout",
                                        "BroadcastReceiver finish cost HookReceiverWay : " + ConsumeInputEvents.getHookReceiverWay(),
                                        pdStr,
                                        4,
                                        0,
                                        0,
                                        costTime
                                    )
                                }
                            }
                            // Removed whether or not an entry was found, so any scheduled timeout
                            // action becomes a no-op.
                            pendingResultMap.remove(pdStr)
                        }

                        // Errors from the original are logged, and null is returned instead of the
                        // error being rethrown.
                        try {
                            return callFrame?.invokeOriginalMethod()
                        } catch (e: Throwable) {
                            MatrixLog.i(
                                TAG,
                                "hookPendingResults  $name::replaceCall  --> error : $e"
                            )
                        }

                        return null
                    }
                })
            }


            val finishMethod = pendingResultReflectClass?.getMethod(METHOD_FINISH)
            MatrixLog.i(TAG, "hookPendingResults  --> got method : $finishMethod")
            if (finishMethod != null) {
                val hookTarget = Pine.hook(finishMethod, object : MethodReplacement() {
                    // Same steps as the sendFinished replacement, applied to finish: return early
                    // when mFinished is true, report a late finish, drop the entry, then run the
                    // original.
                    override fun replaceCall(callFrame: Pine.CallFrame?): Any? {

                        val name = callFrame?.method?.name
                        if (SnCommonConfig.getInstance().isDebug()) {
                            MatrixLog.i(TAG, "hookPendingResults  $name::replaceCall  --> ")
                        }



                        if (TextUtils.equals(METHOD_FINISH, name)) {
                            var pd: Any? = null
                            var ret = null
                            if (callFrame != null) {
                                pd = callFrame.thisObject
                            }

                            val finished = pendingResultReflectClass?.getFieldData(FIELD_FINISH, pd)
                            if (finished is Boolean && finished) {
                                if (SnCommonConfig.getInstance().isDebug()) {
                                    MatrixLog.i(
                                        TAG,
                                        "hookPendingResults  $name  --> already invoke "
                                    )
                                }
                                return ret
                            }

                            val pdStr = pd.toString()
                            val action = pendingResultMap[pdStr]
                            if (action != null) {
                                val costTime = TimeUtil.getCostTime(action.startTime)
                                if (SnCommonConfig.getInstance().isDebug()) {
                                    MatrixLog.i(
                                        TAG,
                                        "hookPendingResults  $name  --> $action, ${action.startTime}, $pdStr finish at $costTime "
                                    )
                                }
                                if (costTime > BROADCAST_BG_TIMEOUT60) {
                                    CommonUtils.reportData(
                                        "BroadcastReceiverTimeout",
                                        "BroadcastReceiver finish cost HookReceiverWay : " + ConsumeInputEvents.getHookReceiverWay(),
                                        pdStr,
                                        4,
                                        0,
                                        0,
                                        costTime
                                    )
                                }
                            }
                            pendingResultMap.remove(pdStr)
                        }

                        try {
                            return callFrame?.invokeOriginalMethod()
                        } catch (e: Throwable) {
                            MatrixLog.i(
                                TAG,
                                "hookPendingResults  $name::replaceCall  --> error : $e"
                            )
                        }

                        return null
                    }
                })

                MatrixLog.i(TAG, "hookPendingResults  --> hook : $hookTarget")
            }
        }
    }

    /**
     * Builds one log line such as "finish ---> 0 : a, 1 : b, "; null or empty args log nothing.
     */
    private fun printArgs(methodName: String?, args: Array<Any>?) {
        if (null != args && !args.isNullOrEmpty()) {
            val length = args.size
            val sb = StringBuilder("$methodName ---> ")
            for (i in 0 until length) {
                sb.append(i).append(" : ").append(args[i]).append(", ")
            }
            MatrixLog.i(TAG, sb.toString())
        }
    }






    /**
     * Registers a MessageOp listener at most once. A threshold under 500 turns the flood check off
     * for the rest of the process, because hasListener is already true. Messages of type 1 are
     * ignored; all others are posted to adsHandler, so checkTooManyMessages runs one call at a
     * time on a single thread.
     */
    fun listenerMessage() {
        if (hasListener) {
            return
        }
        hasListener = true
        val value = ConsumeInputEvents.consumeInputWhenManyMsg()
        MatrixLog.i(TAG, "listenerMessage  --> consumeInputWhenManyMsg : $value")
        if (value < 500) {
            return
        }

        val handlerThread = MatrixHandlerThread.getHandlerThread("adsHandler")
        adsHandler = Handler(handlerThread.looper)
        MessageOp.addListener(object : IMessageListener {
            override fun onMessage(
                content: String?,
                msgType: Int,
                wallStart: Long,
                cpuStart: Long,
                costMs: Long,
                beginNano: Long,
                stack: MutableList<StackTraceData>
            ) {
                if (msgType != 1) {
                    adsHandler?.post {
                        checkTooManyMessages(
                            content,
                            msgType,
                            wallStart,
                            cpuStart,
                            costMs,
                            beginNano
                        )
                    }
                }
            }
        })
    }

    /**
     * Entry point: the message listener is always attempted, while the goAsync, finish and
     * sendFinished hooks are installed only when ConsumeInputEvents.getHookReceiverWay() is
     * non-zero.
     */
    fun loadMethods() {
        listenerMessage()
        if (ConsumeInputEvents.getHookReceiverWay() == 0) {
            return
        }
        hookPendingResults()
    }
}
