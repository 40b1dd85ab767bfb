/*
 * Watches the main thread for long-running messages and stuck input dispatch, reports what it
 * finds and, depending on server switches, force-consumes pending input batches or exits the
 * process. start() creates a dedicated handler thread and calls initHooker(), which unseals hidden
 * APIs, registers a message listener and activity lifecycle callbacks, and posts loadMethods()
 * twice to find InputEventReceiver methods by reflection and hook dispatchInputEvent with Pine.
 * The hook records each receiver it sees in a weakly held map and arms one shared timeout runnable
 * on the handler thread, cancelled when dispatch returns. Long messages reported by MessageOp run
 * through the binder, thread, renderer, input and activity-onCreate checks, each gated by a
 * threshold read from SnServerConfig. debugHook() must be called before start() for its hook way
 * to be used, and it then swaps every config getter for a fixed value.
 */
package com.cd.anr.hooker

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.InputEvent
import android.view.ViewParent
import com.cd.anr.hooker.util.CommonUtils
import com.tormelin.shennong.SnCommonConfig
import com.tormelin.shennong.config.SnServerConfig
import com.tormelin.shennong.utils.LogUtil
import com.tencent.matrix.trace.core.MessageOp
import com.tencent.matrix.trace.data.StackTraceData
import com.tencent.matrix.trace.listeners.IMessageListener
import com.tencent.matrix.trace.util.TimeUtil
import com.tencent.matrix.util.MatrixHandlerThread
import com.tencent.matrix.util.MatrixLog
import com.tencent.matrix.util.MatrixUtil
import me.weishu.reflection.Reflection
import top.canyie.pine1.Pine
import top.canyie.pine1.callback.MethodHook
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

/**
 * All state lives in this singleton, so the hook, the message listener, the lifecycle callbacks
 * and the timeout runnable share one set of caches and flags for the process.
 */
object ConsumeInputEvents {

    private const val TAG = "Matrix.ConsumeInputEvents"
    const val CLASS_INPUTEVENT_RECEIVER = "android.view.InputEventReceiver"
    const val CLASS_VIEWROOTIMPL = "android.view.ViewRootImpl"

    private const val REPORT_EVENT_ANR_TRACE = "anrTrace"

    private const val METHOD_DISPACH_INPUTEVENTS = "dispatchInputEvent"
    private const val METHOD_CONSUME_INPUTEVENTS = "consumeBatchedInputEvents"

    /**
     * Zero means settings come from SnServerConfig; any positive value, set by debugHook, makes
     * every config getter below return a fixed value and is itself returned as the hook way.
     */
    private var debugHooker = 0

    /**
     * Class caches filled by the first successful Class.forName; a failed lookup leaves them null,
     * so the next call tries again.
     */
    private var inputEventReceiverClass: Class<*>? = null
    private var viewRootImplClass: Class<*>? = null

    /**
     * Found by name in loadMethods or getConsumeBatchedInputEventsMethod; once it is non-null,
     * loadMethods skips its whole scan.
     */
    private var consumeBatchedInputEventsMethod: Method? = null
    /**
     * Set only by loadMethods to the last non-native dispatchInputEvent overload it meets; while
     * null, nothing gets hooked.
     */
    private var dispatchInputEventMethod: Method? = null
    /**
     * Cached ViewRootImpl.mInputEventReceiver field, already made accessible when stored.
     */
    private var inputEventReceiverField: Field? = null

    /**
     * Set before unsealing is attempted, so a failed unseal is never retried.
     */
    @Volatile
    private var isReflected = false

    /**
     * Guards pineHookMethod so the two loadMethods runs hook dispatchInputEvent at most once.
     */
    @Volatile
    private var isHooked = false

    /**
     * Set once start passes the emulator check, even when no hook way is configured, so later
     * start calls do nothing.
     */
    @Volatile
    private var isStarted = false

    /**
     * Created only by start when the hook way is positive; until then every post made through the
     * ?. calls, including the exit requests, is skipped.
     */
    var threadHandler: Handler? = null

    // Binder页面发生卡顿
    private const val BINDER_TAG = "android.os.BinderProxy.transact"
    /**
     * Checked only when the binder tag does not match, as a second sign of a binder block.
     */
    private const val Provider_TAG = "android.app.ActivityThread.acquireProvider"

    // render页面发生卡顿
    private const val THEME_TAG = "android.content.ContextWrapper.getTheme"
    /**
     * A match on any one of these four tags marks a render block in checkRendererTimeout.
     */
    private const val HardwareRenderer_TAG = "android.graphics.HardwareRenderer"
    private const val WV_TAG = "J.N._"
    private const val ThreadedRenderer_TAG = "android.view.ThreadedRenderer"

    // 线程卡顿
    private const val WAIT_TAG = "java.lang.Object.wait"
    /**
     * Tried in the order wait, then this park, then the JDK park; the first match is the tag named
     * in the report.
     */
    private const val UNSAFEPARK_TAG = "sun.misc.Unsafe.park"
    private const val JDKPARK_TAG = "jdk.internal.misc.Unsafe.park"
    /**
     * Used both as the config key for the input-consume threshold and as the event name of each
     * consume report.
     */
    private const val SWITCH_HOOK_INPUT = "switchHookInputNew"
    /**
     * Event name reported when the consume method is missing or no receivers are recorded.
     */
    private const val SWITCH_HOOK_INPUT_BEFORE = "switchHookInputBefore"
    /**
     * Config key for the hook way that start reads once; only a positive value creates the handler
     * thread and installs hooks.
     */
    private const val WAY_HOOK_INPUT = "wayHookInput"

    /**
     * Start time of the last consume pass, in the units TimeUtil.getStartTime returns (converted
     * with nanos2Mills); it stays zero until the first pass, so the first pass is never
     * rate-limited.
     */
    @Volatile
    private var lastClearInputTime = 0L


    /**
     * Runs its body at most once per process past the emulator check; the hook way is read only
     * here, so a later debugHook call or config change does not alter whether hooks are installed.
     */
    fun start() {
        MatrixLog.i(TAG, "start  --> isStarted : $isStarted, isEmulator : ${SnCommonConfig.getInstance().isEmulator()}")
        // Returns before isStarted is set when SnCommonConfig.getInstance().isEmulator() is true, so a later call
        // checks again.
        if (isStarted || SnCommonConfig.getInstance().isEmulator()) {
            return
        }
        isStarted = true
        SnCommonConfig.getInstance().setPluginVersion("1.0.067")
        val wayHookInput = getHookInputWay()
        MatrixLog.i(TAG, "start  --> wayHookInput : $wayHookInput")
        if (wayHookInput > 0) {
            val newHandlerThread = MatrixHandlerThread.getNewHandlerThread(
                "InputEvents", 10
            )
            threadHandler = Handler(newHandlerThread.looper)
            MessageOp.setCheckBlockDelayTime(910L)

            // Must come after the handler is created, since initHooker posts loadMethods to it.
            initHooker()
        }
    }

    private const val autoFinishAppTag = "autoFinishInputEvents"

    /**
     * Any positive config value makes each loadMethods run call InputEventHooker.start.
     */
    fun isAutoFinishInputEvents(): Boolean {
        if (debugHooker > 0) {
            return true
        }
        return SnServerConfig.getInt(autoFinishAppTag) > 0
    }


    /**
     * Keyed by the receiver's toString; values are weak so a torn-down window's receiver can be
     * collected, and such cleared entries are pruned during a consume pass.
     */
    private val inputReceiverMap = ConcurrentHashMap<String, WeakReference<Any>>()
    /**
     * Holds an activity from onActivityCreated until onActivityResumed or onActivityDestroyed. Any entry still present is
     * an activity whose start has not reached resume.
     */
    private val activityLifeMap = ConcurrentHashMap<String, Long>()
    /**
     * One shared timeout runnable: each hooked dispatch overwrites its start time and event, and
     * one removeCallbacks cancels every pending post of it at once.
     */
    private val inputEventTimeoutAction = InputEventTimeoutAction(0L, null)

    /**
     * Skips only when a live receiver is already stored under the same key; an entry whose
     * referent was collected is replaced.
     */
    fun addInputReceiver(inputReceiver: Any) {
        val key = inputReceiver.toString()
        if (inputReceiverMap.containsKey(key) && inputReceiverMap[key]?.get() != null) {
            return
        }
        inputReceiverMap[key] = WeakReference(inputReceiver)
    }

    /**
     * Walks up from the activity's decor view to the first ViewRootImpl, reads its
     * mInputEventReceiver and registers it; reflection errors are logged and swallowed, and a
     * missing field or null receiver registers nothing.
     */
    fun findInputEventReceiver(weakActivity: WeakReference<Activity>) {
        try {
            if (SnCommonConfig.getInstance().isDebug()) {
                MatrixLog.i(TAG, "findInputEventReceiver  -->  activity : ${weakActivity.get()}")
            }
            if (weakActivity.get() == null) {
                return
            }
            val decorView = weakActivity.get()?.window?.decorView ?: return
            // 沿父节点向上查找 ViewRootImpl
            var parent: ViewParent? = decorView.parent
            while (parent != null) {
                if (TextUtils.equals(parent.javaClass.name, CLASS_VIEWROOTIMPL)) {
                    MatrixLog.i(TAG, "findInputEventReceiver  --->  viewRootImpl : $parent")
                    val inputEventReceiver = getInputEventReceiverField()?.get(parent)
                    if (inputEventReceiver != null) {
                        addInputReceiver(inputEventReceiver)
                    }
                    // Stops at the first ViewRootImpl even when it holds no receiver.
                    return
                }
                parent = parent.parent
            }
        } catch (e: Throwable) {
            MatrixLog.e(TAG, "findInputEventReceiver  --->  error : ${e.message}")
        }
    }


    /**
     * Runs on the InputEvents handler thread when a main-thread dispatch has not returned within
     * inputDelayTime milliseconds.
     */
    class InputEventTimeoutAction(var startTime: Long = 0L, var inpuEvent: InputEvent?) : Runnable {
        override fun run() {
            val costTime = TimeUtil.getCostTime(startTime)
            CommonUtils.reportData(
                "InputEventsExecuteTimeout", "input event run timeout", "${inpuEvent}",
                3, 0L, 0L, costTime
            )
            // Single-consume mode takes precedence over restart: it triggers a consume pass with a
            // fixed 4900 ms duration, which passes only if the input threshold lies between 3600
            // and 4900, so a threshold of 4500 passes and 5000 does not; the 3 s rate limit still
            // applies.
            if (ConsumeInputEvents.isSingleConsumeInputEvent()) {
                consumeBatchedInputEventsInSystemServer(
                    "",
                    3,
                    0L,
                    0L,
                    4900L
                )
            } else if (ConsumeInputEvents.isRestartInput()) {
                // The exit is posted rather than called inline, so this run finishes first;
                // restart mode is never reached under debugHook because isRestartInput then
                // returns false.
                threadHandler?.post(Runnable {
                    System.exit(0)
                })
            }
        }
    }

    /**
     * Installs a Pine hook on the reflected dispatchInputEvent: before each main-thread call it
     * registers the receiver and arms the timeout, and after each main-thread call it disarms it;
     * calls on other threads are only logged.
     */
    private fun pineHookMethod(method: Method) {
        MatrixLog.i(TAG, "pineHookMethod  --> name : ${method.name}")
        Pine.hook(method, object : MethodHook() {
            override fun afterCall(callFrame: Pine.CallFrame?) {
                super.afterCall(callFrame)
                val isMainThread = MatrixUtil.isMainThread()
                if (SnCommonConfig.getInstance().isDebug()) {
                    val methodName = callFrame?.method?.name
                    MatrixLog.i(
                        TAG,
                        "${methodName} :: afterCall isMainThread: ${isMainThread}, cost: ${
                            TimeUtil.getCostTime(
                                inputEventTimeoutAction.startTime
                            )
                        } ${inputEventTimeoutAction.inpuEvent}"
                    )
                }
                // Cancels under the same 4000 ms gate that beforeCall uses to arm, so with a
                // smaller delay there is nothing to remove.
                if (isMainThread && inputDelayTime() >= 4000L) {
                    threadHandler?.removeCallbacks(inputEventTimeoutAction)
                }
            }

            override fun beforeCall(callFrame: Pine.CallFrame?) {
                super.beforeCall(callFrame)
                val isMainThread = MatrixUtil.isMainThread()
                val methodName = callFrame?.method?.name
                if (SnCommonConfig.getInstance().isDebug()) {
                    MatrixLog.i(TAG, "${methodName} :: beforeCall ---> isMainThread : $isMainThread")
                }
                if (!isMainThread || (methodName != METHOD_DISPACH_INPUTEVENTS)) {
                    return
                }
                // Recorded before the delay gate, so consume passes have receivers to act on even
                // while the timeout is disabled.
                callFrame?.thisObject?.let { addInputReceiver(it) }
                // A configured delay under 4000 ms, including zero, disables the timeout entirely.
                if (inputDelayTime() < 4000L) {
                    return
                }

                val args = callFrame?.args
                // Only the second of exactly two arguments is taken as the event; otherwise the
                // event from an earlier dispatch stays in the shared action and is the one
                // reported.
                if (args != null && args.size == 2 && args[1] is InputEvent) {
                    val inputEvent = args[1] as InputEvent
                    inputEventTimeoutAction.inpuEvent = inputEvent
                }
                inputEventTimeoutAction.startTime = TimeUtil.getStartTime()
                // Posting the runnable again while an earlier post is pending leaves both queued;
                // the removeCallbacks in afterCall clears them together.
                threadHandler?.postDelayed(inputEventTimeoutAction, inputDelayTime())
            }
        })
    }

    /**
     * Only the write is synchronized; every reader accesses the field without locking.
     */
    @Synchronized
    private fun setConsumeInputEventsMethod(method: Method) {
        consumeBatchedInputEventsMethod = method
    }


    /**
     * Lazily takes the first declared method named consumeBatchedInputEvents; a miss or an
     * exception leaves the field null, so the next call scans again.
     */
    private fun getConsumeBatchedInputEventsMethod(): Method? {
        if (consumeBatchedInputEventsMethod == null) {
            try {
                val clazz = getInputEventReciverClass()
                val methods = clazz?.declaredMethods
                if (methods != null) {
                    LogUtil.i(TAG, "getConsumeBatchedInputEventsMethod  -->  methods.size : ${methods.size}")
                    for (method in methods) {
                        if (TextUtils.equals(method.name, METHOD_CONSUME_INPUTEVENTS)) {
                            setConsumeInputEventsMethod(method)
                            break
                        }
                    }
                } else {
                    LogUtil.i(TAG, "getConsumeBatchedInputEventsMethod  -->  methods == null")
                }
            } catch (e: Throwable) {
                LogUtil.i(TAG, "getConsumeBatchedInputEventsMethod  -->  error : ${e.message}")
            }
        }
        return consumeBatchedInputEventsMethod
    }

    /**
     * Caches the ViewRootImpl class; a failed lookup is logged and retried on the next call.
     */
    private fun getViewRootImplClass(): Class<*>? {
        if (viewRootImplClass == null) {
            try {
                viewRootImplClass = Class.forName(CLASS_VIEWROOTIMPL)
            } catch (e: Throwable) {
                MatrixLog.e(TAG, "getViewRootImplClass --> ${e.message}")
            }
        }
        return viewRootImplClass
    }

    /**
     * Scans only ViewRootImpl's own declared fields for mInputEventReceiver, makes it accessible
     * and caches it; if absent it returns null and scans again next time.
     */
    private fun getInputEventReceiverField(): Field? {
        if (inputEventReceiverField == null) {
            getViewRootImplClass()?.let {  clazz ->
                val fields = clazz.declaredFields
                if (fields != null) {
                    for (field in fields) {
                        if (SnCommonConfig.getInstance().isDebug()) {
                            MatrixLog.i(TAG, "getInputEventReceiverField  -->  field ----- $field")
                        }
                        if (TextUtils.equals(field.name, "mInputEventReceiver")) {
                            field.isAccessible = true
                            inputEventReceiverField = field
                            MatrixLog.i(
                                TAG, "getInputEventReceiverField  -->" +
                                        " clazzViewRootImpl found field ----- ${field.name}"
                            )
                            break
                        }
                    }
                }
            }
        }
        return inputEventReceiverField
    }

    /**
     * Caches the InputEventReceiver class; a failed lookup is logged and retried on the next call.
     */
    private fun getInputEventReciverClass(): Class<*>? {
        if (inputEventReceiverClass == null) {
            try {
                inputEventReceiverClass = Class.forName(CLASS_INPUTEVENT_RECEIVER)
            } catch (e: Throwable) {
                MatrixLog.e(TAG, "getInputEventReciverClass --> ${e.message}")
            }
        }
        return inputEventReceiverClass
    }

    private val restartInputTag = "restartInput"

    /**
     * Under debugHook this returns false, unlike the other switches, so a debug run never exits
     * from the input timeout.
     */
    fun isRestartInput(): Boolean {
        if (debugHooker > 0) {
            return false
        }
        return SnServerConfig.getInt(restartInputTag) > 0
    }


    private val hookSensorsTag = "hookSensors"

    fun isHookSensors(): Boolean {
        if (debugHooker > 0) {
            return true
        }
        return SnServerConfig.getInt(hookSensorsTag) > 0
    }


    private val hookReceiverWay = "hookReceiverWay"

    /**
     * Under debugHook this returns the debug way itself rather than a fixed number.
     */
    fun getHookReceiverWay(): Int {
        if (debugHooker > 0) {
            return debugHooker
        }
        return SnServerConfig.getInt(hookReceiverWay)
    }


    private const val singleConsumeInputEvent = "singleConsumeInputEvent"

    fun isSingleConsumeInputEvent(): Boolean {
        if (debugHooker > 0) {
            return true
        }
        return SnServerConfig.getInt(singleConsumeInputEvent) > 0
    }

    private const val inputDelayTimeTag = "inputDelayTime"

    /**
     * Milliseconds before an unfinished dispatch counts as timed out; the hook acts only at 4000
     * or above, and debug mode uses 4300.
     */
    fun inputDelayTime(): Long {
        if (debugHooker > 0) {
            return 4300L
        }
        return SnServerConfig.getInt(inputDelayTimeTag).toLong()
    }

    private const val broadCastBlockTag = "finishBroadCast"

    fun isFinishBroadCast(): Boolean {
        if (debugHooker > 0) {
            return true
        }
        return SnServerConfig.getInt(broadCastBlockTag) > 0
    }

    /**
     * Threshold in ms for consume passes; debug mode uses 4500, which a 4900 ms timeout pass
     * clears.
     */
    private fun getHookInputTime(): Int {
        if (debugHooker > 0) {
            return 4500
        }
        return SnServerConfig.getInt(SWITCH_HOOK_INPUT)
    }

    private const val activityOnCreateTimeoutTag = "checkActivityOnCreateTimeout"

    /**
     * The argument is the private String constant of the same name declared below, not a recursive
     * call; the result is compared in milliseconds against activity age.
     */
    fun activityOnCreateBlockTime(): Int {
        if (debugHooker > 0) {
            return 8000
        }
        return SnServerConfig.getInt(activityOnCreateBlockTime)
    }

    fun isCheckActivityOnCreateTimeout(): Boolean {
        if (debugHooker > 0) {
            return true
        }
        return SnServerConfig.getInt(activityOnCreateTimeoutTag) > 0
    }


    private const val inputDebugHookerTime = "consumeInputWhenManyMsg"

    /**
     * Values under 500 fall back to 1000: a config of 300 yields 1000, while one of 800 stays 800.
     */
    fun consumeInputWhenManyMsg(): Int {
        if (debugHooker > 0) {
            return 1000
        }
        val consumeInputWhenManyMsg = SnServerConfig.getInt(inputDebugHookerTime)
        return if (consumeInputWhenManyMsg < 500) {
            1000
        } else consumeInputWhenManyMsg
    }

    private const val finishActivityOnCreateTimeoutTag = "finishActivityOnCreateTimeout"
    private const val activityOnCreateBlockTime = "activityOnCreateBlockTime"

    fun isFinishActivityOnCreateTimeout(): Boolean {
        if (debugHooker > 0) {
            return true
        }
        return SnServerConfig.getInt(finishActivityOnCreateTimeoutTag) > 0
    }

    private const val finishBlockedBinderTag = "finishBlockedBinder"
    private const val binderBlockTag = "binderBlockTime"

    /**
     * Binder threshold in ms; checkAndProcessBinder does nothing when it is below 4500.
     */
    fun getBinderBlockTime(): Int {
        if (debugHooker > 0) {
            return 4500
        }
        return SnServerConfig.getInt(binderBlockTag)
    }

    fun isFinishBlockedBinder(): Boolean {
        if (debugHooker > 0) {
            return true
        }
        return SnServerConfig.getInt(finishBlockedBinderTag) > 0
    }

    private const val renderBlockTag = "renderBlockTime"

    /**
     * Render threshold in ms; values below 4500 disable checkRendererTimeout.
     */
    fun getRenderBlockTime(): Int {
        if (debugHooker > 0) {
            return 4900
        }
        return SnServerConfig.getInt(renderBlockTag)
    }

    fun isFinishBlockedRender(): Boolean {
        if (debugHooker > 0) {
            return true
        }
        return SnServerConfig.getInt("finishBlockedRender") > 0
    }

    private val threadBlockTag = "threadBlockTime"

    /**
     * Thread-block threshold in ms; checkThreadBlock does nothing below 5000, and debug mode uses
     * 8000.
     */
    fun getThreadBlockTime(): Int {
        if (debugHooker > 0) {
            return 8000
        }
        return SnServerConfig.getInt(threadBlockTag)
    }

    fun isFinishBlockedThread(): Boolean {
        if (debugHooker > 0) {
            return true
        }
        return SnServerConfig.getInt("finishBlockedThread") > 0
    }

    /**
     * Any positive value enables hooking in start; debug mode returns the debug way.
     */
    private fun getHookInputWay(): Int {
        if (debugHooker > 0) {
            return debugHooker
        }
        return SnServerConfig.getInt(WAY_HOOK_INPUT)
    }

    /**
     * Order matters: hidden APIs are unsealed before any reflection, and loadMethods is posted to
     * the handler thread twice, now and after 1000 ms, so a lookup or hook missed on the first run
     * gets a second try.
     */
    fun initHooker() {
        runReflection()
        // 开启消息监听
        addMsgListener()
        // 判断Activity onCreate时长
        if (isCheckActivityOnCreateTimeout()) {
            // With no application from SnCommonConfig the callbacks are not registered and
            // activityLifeMap stays empty, so the onCreate check never fires.
            SnCommonConfig.getInstance().getApplication()?.registerActivityLifecycleCallbacks(object :
                Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    // Records wall-clock creation time, which checkActivityOnCreateTimeout later
                    // subtracts from the current time.
                    activityLifeMap[activity.toString()] = System.currentTimeMillis()
                }

                override fun onActivityStarted(activity: Activity) {
                }

                override fun onActivityResumed(activity: Activity) {
                    activityLifeMap.remove(activity.toString())
                }

                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                    activityLifeMap.remove(activity.toString())
                }
            })
        }

        // hook 输入事件处理方法dispatchInputEvent
        threadHandler?.post(Runnable {
            loadMethods()
        })
        // 延迟再次加载
        threadHandler?.postDelayed(Runnable {
            loadMethods()
        }, 1000L)
    }

    /**
     * Scans InputEventReceiver only while the consume method is still unknown, so if
     * getConsumeBatchedInputEventsMethod cached it first, dispatchInputEvent is never looked up
     * here.
     */
    private fun loadMethods() {
        if (consumeBatchedInputEventsMethod == null) {
            try {
                val clazz = getInputEventReciverClass()
                val methods = clazz?.declaredMethods
                if (methods != null) {
                    MatrixLog.i(TAG, "loadMethods  -->  methods.size : ${methods.size}")
                    for (method in methods) {
                        if (SnCommonConfig.getInstance().isDebug()) {
                            MatrixLog.i(TAG, "loadMethods  -->  method ----- $method")
                        }
                        if (TextUtils.equals(method.name, METHOD_CONSUME_INPUTEVENTS)) {
                            method.isAccessible = true
                            setConsumeInputEventsMethod(method)
                            // continue keeps the loop going, so the dispatch method is found in
                            // the same pass.
                            continue
                        }
                        if (TextUtils.equals(method.name, METHOD_DISPACH_INPUTEVENTS)) {
                            // Matching is by the method's toString text; of the dispatchInputEvent
                            // overloads, the last one that is not native is kept.
                            if (method.toString().contains("private native void android.view.InputEventReceiver.dispatchInputEvent(int", false)) {
                                // native 无法 hook
                                continue
                            }
                            method.isAccessible = true
                            dispatchInputEventMethod = method
                        }
                    }
                } else {
                    MatrixLog.i(TAG, "loadMethods  -->  methods == null")
                }
            } catch (e: Throwable) {
                MatrixLog.i(TAG, "loadMethods  -->  error : ${e.message}")
            }
        }

        // Evaluated on each loadMethods run, so InputEventHooker.start is called on both runs
        // while the switch is on.
        if (isAutoFinishInputEvents()) {
            InputEventHooker.start()
        }

        // When the method is already hooked, return leaves loadMethods entirely, so the later run
        // skips ReceiverDispatcher and SensorsHooker loading; they load again only when
        // dispatchInputEventMethod is null.
        dispatchInputEventMethod?.let {
            if (isHooked) {
                return
            }
            isHooked = true
            pineHookMethod(it)
        }
        ReceiverDispatcher.loadMethods()
        SensorsHooker.loadMethods()
    }

    /**
     * Registers one MessageOp listener; only type-1 messages longer than 3600 ms are checked, each
     * by all five checks in turn, and any of them may post an exit.
     */
    private fun addMsgListener() {
        MessageOp.addListener(object : IMessageListener {
            override fun onMessage(
                content: String?,
                msgType: Int,
                wallTime: Long,
                cpuTime: Long,
                duration: Long,
                beginNs: Long,
                stack: MutableList<StackTraceData>
            ) {
                // Example: a 4800 ms type-1 message passes this gate, but the binder and render
                // checks act only with a threshold of 4500 to 4800, and the thread check needs at
                // least 5000, so it is skipped.
                if (msgType == 1 && duration > 3600L) {
                    ConsumeInputEvents.checkAndProcessBinder(
                        content,
                        msgType,
                        wallTime,
                        cpuTime,
                        duration,
                        beginNs,
                        stack
                    )
                    ConsumeInputEvents.checkThreadBlock(
                        content,
                        msgType,
                        wallTime,
                        cpuTime,
                        duration,
                        beginNs,
                        stack
                    )
                    ConsumeInputEvents.checkRendererTimeout(
                        content,
                        msgType,
                        wallTime,
                        cpuTime,
                        duration,
                        beginNs,
                        stack
                    )
                    // Unlike the other checks, this one uses no stack and needs only the input
                    // threshold and recorded receivers.
                    ConsumeInputEvents.consumeBatchedInputEventsInSystemServer(
                        content,
                        msgType,
                        wallTime,
                        cpuTime,
                        duration
                    )
                    ConsumeInputEvents.checkActivityOnCreateTimeout(
                        content,
                        msgType,
                        wallTime,
                        cpuTime,
                        duration,
                        beginNs,
                        stack
                    )
                }
            }
        })
    }

    /**
     * Forces every recorded input receiver to consume its batched events by invoking
     * consumeBatchedInputEvents with -1, at most once per 3 s, and reports each result; it is also
     * called by the input timeout action.
     */
    fun consumeBatchedInputEventsInSystemServer(
        content: String?,
        msgType: Int,
        wallTime: Long,
        cpuTime: Long,
        duration: Long
    ) {
        // This value is a duration threshold in ms. Zero disables the feature,
        // and values under 3600 never pass the check below.
        val thresholdMs = getHookInputTime()
        LogUtil.i(TAG, "consumeBatchedInputEventsInSystemServer  --> duration: $duration, hookInput : $thresholdMs")
        if (thresholdMs == 0) {
            return
        }
        // Example: a threshold of 4500 with a 4700 ms message passes, while a 4000 ms message
        // returns here; a threshold above every reported duration never fires.
        if (thresholdMs >= 3600 && duration >= thresholdMs) {
            val startTime = TimeUtil.getStartTime()
            // lastClearInputTime advances only when a pass actually runs, so calls that return
            // early do not restart the 3 s window.
            val diffTime: Long = TimeUtil.nanos2Mills(startTime - lastClearInputTime)
            LogUtil.i(TAG, "consumeBatchedInputEventsInSystemServer  -->  diffTime : $diffTime")
            if ((diffTime < 3 * 1000)) {
                return
            }
            val method = getConsumeBatchedInputEventsMethod()

            if (SnCommonConfig.getInstance().isDebug()) {
                LogUtil.i(
                    TAG, "consumeBatchedInputEventsInSystemServer  -->  method : $method, " +
                            "inputReceiverMap.isEmpty : ${inputReceiverMap.isEmpty()}"
                )
            }
            // Calls CommonUtils.loadCurrentReceiver when nothing is recorded; emptiness is then
            // checked again below.
            if (inputReceiverMap.isEmpty()) {
                CommonUtils.loadCurrentReceiver()
            }
            if (method != null && !inputReceiverMap.isEmpty()) {
                lastClearInputTime = startTime
                // Removing entries while iterating ConcurrentHashMap keys is allowed; its
                // iterators are weakly consistent and do not throw.
                for (key in inputReceiverMap.keys) {
                    val inputReceiver = inputReceiverMap[key]
                    if (inputReceiver != null && inputReceiver.get() != null) {
                        try {
                            // Each live receiver gets its own invoke and report; a failure on one
                            // is reported and does not stop the others.
                            val result = method.invoke(inputReceiver.get(), -1)
                            LogUtil.i(TAG, "consumeBatchedInputEventsInSystemServer::consumeBatchedInputEvents  -->" +
                                    " key : $key, result: $result ")
                            CommonUtils.reportData(
                                SWITCH_HOOK_INPUT,
                                "consumeBatchedInputEvents -> result: $result",
                                content, msgType, wallTime, cpuTime, duration
                            )
                        } catch (e: Throwable) {
                            LogUtil.e(TAG, "consumeBatchedInputEventsInSystemServer  -->  error: ${e.message} ")
                            CommonUtils.reportData(
                                SWITCH_HOOK_INPUT,
                                "consumeBatchedInputEvents -> error: ${e.message}",
                                content, msgType, wallTime, cpuTime, duration
                            )
                        }
                    } else {
                        // Receivers whose referent was collected are pruned here.
                        inputReceiverMap.remove(key)
                    }
                }
            } else {
                // Reports which precondition failed; lastClearInputTime is left unchanged, so the
                // next long message retries at once.
                CommonUtils.reportData(
                    SWITCH_HOOK_INPUT_BEFORE,
                    "consumeBatchedInputEvents -> before  method: ${method == null}" +
                            ", inputReceiverMap.isEmpty : ${inputReceiverMap.isEmpty()}",
                    content, msgType, wallTime, cpuTime, duration
                )
            }
        }
    }


    private fun isHookJobService(): Boolean {
        if (debugHooker > 0) {
            return true
        }
        return SnServerConfig.getInt("hookJobService") > 0
    }

    /**
     * Unseals hidden APIs once; the flag is set before the attempt, so an exception is logged and
     * never retried.
     */
    fun runReflection() {
        if (!isReflected) {
            isReflected = true
            try {
                Reflection.unseal(SnCommonConfig.getInstance().getApplication())
            } catch (e: Throwable) {
                MatrixLog.e(TAG, "start  --> error : ${e.message}")
            }
        }
    }

    /**
     * Must be called before start to change the hook way; any positive value also swaps every
     * config getter for fixed values, and zero or a negative value restores config reads.
     */
    fun debugHook(hookWay: Int) {
        debugHooker = hookWay
    }

    /**
     * Reports every activity waiting between create and resume for longer than
     * activityOnCreateBlockTime, with wallTime and cpuTime sent as zero; entries are not removed,
     * so each later long message reports them again.
     */
    private fun checkActivityOnCreateTimeout(
        content: String?,
        msgType: Int,
        wallTime: Long,
        cpuTime: Long,
        duration: Long,
        beginNs: Long,
        stack: MutableList<StackTraceData>?
    ) {
        if (!isCheckActivityOnCreateTimeout() || activityLifeMap.isEmpty()) {
            return
        }
        val currentTime = System.currentTimeMillis()
        for (key in activityLifeMap.keys) {
            val startTime = activityLifeMap[key]
            // Example: created at 10000, now 18500, limit 8000: the age of 8500 exceeds it and the
            // activity is reported; a limit of zero makes any positive age qualify, and a clock
            // that went backwards fails currentTime > startTime.
            if (startTime != null && startTime > 0 && currentTime > startTime &&
                (currentTime - startTime) > activityOnCreateBlockTime()
            ) {
                val delayTime = currentTime - startTime

                if (SnCommonConfig.getInstance().isDebug()) {
                    MatrixLog.i(
                        TAG, "checkActivityOnCreateTimeout  --> duration : $duration, key: $key"
                    )
                }

                CommonUtils.reportData(
                    "checkActivityOnCreateTimeout",
                    "checkActivityOnCreateTimeout" +
                            " --> key : $key, delayTime: $delayTime, isFinishActivityOnCreateTimeout : ${ConsumeInputEvents.isFinishActivityOnCreateTimeout()}," +
                            " stack : $stack", content, msgType, 0L, 0L, duration
                )

                // One exit is posted per stale activity found, all on the handler thread.
                if (ConsumeInputEvents.isFinishActivityOnCreateTimeout()) {
                    threadHandler?.post(Runnable {
                        System.exit(0)
                    })
                }
            }
        }

    }

    /**
     * Acts only when the binder threshold is at least 4500, the message lasted at least that long
     * and the stack has 15 or more frames; it then checks the stack for the binder tag, falling
     * back to the provider tag.
     */
    private fun checkAndProcessBinder(
        content: String?,
        msgType: Int,
        wallTime: Long,
        cpuTime: Long,
        duration: Long,
        beginNs: Long,
        stack: MutableList<StackTraceData>?
    ) {
        val binderBlock = getBinderBlockTime()
        if (SnCommonConfig.getInstance().isDebug()) {
            MatrixLog.i(
                TAG,
                "checkAndProcessBinder  --> duration : $duration, binderBlockTime : $binderBlock"
            )
        }
        //判断超出门限值
        if (binderBlock >= 4500 && binderBlock <= duration
            && stack != null && stack.isNotEmpty() && stack.size >= 15
        ) {
            //判断maintrace中blocked,binder存在
            var binderBoolean: Boolean = CommonUtils.isStartsWithTag(stack, BINDER_TAG)
            if (!binderBoolean) {
                binderBoolean = CommonUtils.isStartsWithTag(stack, Provider_TAG)
            }
            MatrixLog.e(TAG, "checkAndProcessBinder  --> isBinderBlocked : $binderBoolean")

            if (binderBoolean) {
                CommonUtils.reportData(
                    "checkAndProcessBinder",
                    "checkAndProcessBinder --> binderBlockTime: $binderBlock" +
                            ", isFinishBlockedBinder: ${isFinishBlockedBinder()}, $stack",
                    content, msgType, wallTime, cpuTime, duration
                )
                // The exit is posted to the InputEvents thread after the report call; with no
                // handler it is never posted.
                if (isFinishBlockedBinder()) {
                    threadHandler?.post(Runnable {
                        System.exit(0)
                    })
                }
            }
        }
    }

    /**
     * Same gate as the binder check with its own threshold; a match on any of the four render tags
     * is reported, and an exit is posted when finishBlockedRender is on.
     */
    private fun checkRendererTimeout(
        content: String?,
        msgType: Int,
        wallTime: Long,
        cpuTime: Long,
        duration: Long,
        beginNs: Long,
        stack: MutableList<StackTraceData>?
    ) {
        val renderBlock = getRenderBlockTime()
        if (SnCommonConfig.getInstance().isDebug()) {
            MatrixLog.i(
                TAG,
                "checkRendererTimeout  --> duration : $duration, renderBlockTime : $renderBlock"
            )
        }
        //判断超出门限值
        if (renderBlock >= 4500 && renderBlock <= duration
            && stack != null && stack.isNotEmpty() && stack.size >= 15
        ) {
            //判断maintrace中blocked中 render存在
            val rendererBoolean: Boolean =
                (CommonUtils.isStartsWithTag(stack, HardwareRenderer_TAG) || CommonUtils.isStartsWithTag(stack, WV_TAG)
                        || CommonUtils.isStartsWithTag(stack, THEME_TAG) || CommonUtils.isStartsWithTag(stack, ThreadedRenderer_TAG))

            MatrixLog.e(TAG, "checkRendererTimeout  --> isRendererBlocked : $rendererBoolean")
            if (rendererBoolean) {
                CommonUtils.reportData(
                    "checkRendererTimeout",
                    "checkRendererTimeout --> renderBlockTime: $renderBlock" +
                            ", isFinishBlockedBinder: ${isFinishBlockedRender()}, $stack",
                    content, msgType, wallTime, cpuTime, duration
                )
                if (isFinishBlockedRender()) {
                    threadHandler?.post(Runnable {
                        System.exit(0)
                    })
                }
            }
        }
    }

    /**
     * Uses a higher floor of 5000 ms and tries three waiting tags in turn; threadTag ends as the
     * matching tag, which the report names.
     */
    private fun checkThreadBlock(
        content: String?,
        msgType: Int,
        wallTime: Long,
        cpuTime: Long,
        duration: Long,
        beginNs: Long,
        stack: MutableList<StackTraceData>?
    ) {
        val threadBlock = getThreadBlockTime()

        if (SnCommonConfig.getInstance().isDebug()) {
            MatrixLog.e(
                TAG,
                "checkThreadBlock  --> duration : $duration, threadBlockTime : $threadBlock"
            )
        }
        //判断超出门限值
        if (threadBlock >= 5000 && threadBlock <= duration
            && stack != null && stack.isNotEmpty() && (stack.size >= 15)
        ) {
            //判断线程存在
            var threadTag = WAIT_TAG
            var threadBoolean: Boolean = CommonUtils.isStartsWithTag(stack, threadTag)
            if (!threadBoolean) {
                threadTag = UNSAFEPARK_TAG
                threadBoolean = CommonUtils.isStartsWithTag(stack, threadTag)
            }

            if (!threadBoolean) {
                threadTag = JDKPARK_TAG
                threadBoolean = CommonUtils.isStartsWithTag(stack, threadTag)
            }

            MatrixLog.e(TAG, "checkThreadBlock  --> isThreadBlocked : $threadBoolean")
            if (threadBoolean) {
                CommonUtils.reportData(
                    "checkThreadBlock",
                    "checkThreadBlock --> tag : $threadTag, " +
                            "threadBlockTime: $threadBlock" +
                            ", isFinishBlockedThread: ${isFinishBlockedThread()}, $stack",
                    content, msgType, wallTime, cpuTime, duration
                )
                if (isFinishBlockedThread()) {
                    threadHandler?.post { System.exit(0) }
                }
            }
        }
    }

}
