/*
 * Replaces WindowInputEventReceiver.onInputEvent with a Pine hook the first time start() succeeds
 * in building its reflective holder. Each intercepted call first swaps a copy of the incoming key
 * or motion event into the arguments and finishes the original event as handled, on any thread.
 * Then, on the main thread only, the original method runs with the copy; elsewhere it is skipped
 * and null is returned. finishInputEvent and myDispatchInputEvent call the receiver's
 * finishInputEvent and onInputEvent reflectively through the same holder, so they do nothing
 * before start() has built it.
 */
package com.cd.anr.hooker

import android.view.InputEvent
import android.view.KeyEvent
import android.view.MotionEvent
import com.tormelin.shennong.SnCommonConfig
import com.tencent.matrix.util.MatrixLog
import com.tencent.matrix.util.MatrixUtil
import top.canyie.pine1.Pine
import top.canyie.pine1.callback.MethodReplacement

object InputEventHooker {

    private const val TAG = "Matrix.InputEventHooker"

    private const val CLASS_INPUTEVENT_RECEIVER = "android.view.InputEventReceiver"

    private const val WindowInputEventReceiver_CLASS =
        "android.view.ViewRootImpl\$WindowInputEventReceiver"

    private const val METHOD_nativeInit = "nativeInit"
    private const val METHOD_dispose = "dispose"

    private const val METHOD_onInputEvent = "onInputEvent"
    private const val METHOD_onBatchedInputEventPending = "onBatchedInputEventPending"
    private const val METHOD_CONSUME_INPUTEVENTS = "consumeBatchedInputEvents"
    private const val METHOD_FINISH_INPUTEVENTS = "finishInputEvent"
    private const val METHOD_DISPACH_INPUTEVENTS = "dispatchInputEvent"

    /**
     * start() runs its body only while this is null, so a successful hook is never installed
     * twice; a holder that failed isOk() is rebuilt and retried on the next start().
     */
    private var windowInputEventReceiverReflectClass: ReflectClass? = null

    fun start() {
        if (windowInputEventReceiverReflectClass == null) {
            windowInputEventReceiverReflectClass =
                ReflectClass(
                    WindowInputEventReceiver_CLASS,
                    mapOf(
                        METHOD_onInputEvent to null,
                        METHOD_FINISH_INPUTEVENTS to null
                    ), mapOf()
                ).takeIf {
                    it.isOk()
                }
            try {
                var onInputMethod = windowInputEventReceiverReflectClass?.getMethod(
                    METHOD_onInputEvent
                )

                if (SnCommonConfig.getInstance().isDebug()) {
                    MatrixLog.i(
                        TAG,
                        "loadMethods  -->  onInput : $onInputMethod"
                    )
                }
                // The hook is installed only when onInputEvent resolved; otherwise start() returns
                // without hooking.
                onInputMethod?.also {
                    MatrixLog.i(
                        TAG,
                        "loadMethods  --> hook pine -----"
                    )
                    // MethodReplacement takes over the whole call: the original onInputEvent runs
                    // only when replaceCall invokes it.
                    Pine.hook(
                        it,
                        object : MethodReplacement() {

                            // Runs before the thread check, so the copy-and-finish step happens on
                            // every thread that calls onInputEvent.
                            fun myBeforeCall(
                                callFrame: Pine.CallFrame?,
                                isMainThread: Boolean
                            ) {
                                val methodName = callFrame?.method?.name
                                if (SnCommonConfig.getInstance().isDebug()) {
                                    MatrixLog.i(
                                        TAG,
                                        "$methodName::replaceCall  -->  isMainThread : $isMainThread"
                                    )
                                }
                                var inputEvent: InputEvent? = null
                                var copyEvent: InputEvent? = null
                                // Scans the arguments for the first InputEvent; for
                                // onInputEvent(InputEvent) that is index 0.
                                callFrame?.args?.takeIf { it.isNotEmpty() }
                                    ?.also { args ->
                                        args.forEachIndexed { postion, arg ->
                                            if (arg is InputEvent) {
                                                inputEvent = arg
                                                // changeFlags with unchanged flags returns a new
                                                // KeyEvent equal to arg, and obtain copies the
                                                // MotionEvent; any other InputEvent subtype gets no
                                                // copy, leaving args untouched and skipping the
                                                // finish below.
                                                copyEvent = when (arg) {
                                                    is KeyEvent -> KeyEvent.changeFlags(
                                                        arg,
                                                        arg.flags
                                                    )
                                                    is MotionEvent -> MotionEvent.obtain(arg)
                                                    else -> null
                                                }
                                                copyEvent?.also {
                                                    it.apply {
                                                        // Overwrites the frame's argument array so the
                                                        // original method, invoked later from this frame,
                                                        // receives the copy instead of the event the
                                                        // framework passed in.
                                                        args[postion] = this
                                                    }
                                                }
                                                if (SnCommonConfig.getInstance().isDebug()) {
                                                    MatrixLog.i(
                                                        TAG,
                                                        "$methodName::replaceCall  --> inputEvent : $inputEvent, copyEvent : $copyEvent"
                                                    )
                                                }
                                                // only the first InputEvent argument is handled
                                                return@also
                                            }
                                        }
                                    }
                                // The original event is finished only when a copy replaced it, so
                                // the framework receives its finish for the original while any
                                // further handling works on the copy.
                                copyEvent?.also {
                                    finishInputEvent(callFrame?.thisObject, inputEvent)
                                }
                            }

                            override fun replaceCall(callFrame: Pine.CallFrame?): Any? {
                                val isMainThread = MatrixUtil.isMainThread()
                                myBeforeCall(callFrame, isMainThread)
                                // Off the main thread the original method is not invoked and null
                                // is returned, even though myBeforeCall has already finished the
                                // event as handled.
                                return if (!isMainThread) null else callFrame?.invokeOriginalMethod()
                            }
                        }
                    )
                }
            } catch (t: Throwable) {
                MatrixLog.e(TAG, "loadMethods  --> error : $t")
            }
        }
    }

    //手动回调结束一个inputEvent
    @Synchronized
    fun finishInputEvent(receriver: Any?, inputEvent: Any?) {
        // Invokes finishInputEvent(event, true), the true marking the event as handled; silently
        // skipped when either argument is null, and a method that did not resolve makes the safe
        // call a no-op. Exceptions are logged, not rethrown, and @Synchronized serializes
        // concurrent finishes on this object.
        val finishMethod =
            windowInputEventReceiverReflectClass?.getMethod(METHOD_FINISH_INPUTEVENTS)
        inputEvent?.also { event ->
            receriver?.also {
                try {
                    finishMethod?.invoke(
                        receriver,
                        event,
                        true
                    )
                    MatrixLog.i(
                        TAG,
                        "finishInputEvent  --> method: $finishMethod, receriver : $receriver, inputEvent : $inputEvent"
                    )
                } catch (t: Throwable) {
                    MatrixLog.e(
                        TAG,
                        "finishInputEvent  -->  error: $t "
                    )
                }
            }
        }
    }

    //手动回调执行一个inputEvent
    fun myDispatchInputEvent(receriver: Any?, inputEvent: Any?) {
        // Calls onInputEvent(event) reflectively; nothing happens when either argument is null or
        // start() has not resolved the method, and exceptions are logged. Unlike finishInputEvent
        // it is not synchronized.
        val dispatchMethod =
            windowInputEventReceiverReflectClass?.getMethod(METHOD_onInputEvent)
        inputEvent?.also { event ->
            receriver?.also {
                try {
                    dispatchMethod?.invoke(
                        receriver,
                        event
                    )
                    MatrixLog.i(
                        TAG,
                        "myDispatchInputEvent  --> method: $dispatchMethod, receriver : $receriver, inputEvent : $inputEvent"
                    )
                } catch (t: Throwable) {
                    MatrixLog.e(
                        TAG,
                        "myDispatchInputEvent  -->  error: $t "
                    )
                }
            }
        }
    }
}
