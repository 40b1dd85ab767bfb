/*
 * Moves compatibility processing of input events off the thread that received them, using Pine
 * method hooks on framework methods found by reflection, and feeds the results back through the
 * view root. start() builds a background "InputHandler" thread, registers an activity-created
 * listener that swaps each new window's input receiver for one made with that thread's looper, and
 * hooks four framework methods. The onInputEvent and setView hooks keep the latest receiver and
 * view root in weak references, which enqueueInputEvent and finishInputEvent later use as targets.
 * Copied events get sequence numbers in eventMaps in the compatibility hook, and the before-finish
 * hook removes them. Activities created before start() runs are not swapped, because the listener
 * is only registered there.
 */
package com.cd.anr.hooker

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.SparseIntArray
import android.view.InputEvent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.tormelin.shennong.SnCommonConfig
import com.tormelin.shennong.SnNetworHelper
import com.tormelin.shennong.app.IOnAppStatusChangedListener
import com.tencent.matrix.util.MatrixHandlerThread
import com.tencent.matrix.util.MatrixLog
import com.tencent.matrix.util.MatrixUtil
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import top.canyie.pine1.Pine
import top.canyie.pine1.callback.MethodReplacement

/**
 * Alias through which every reflective framework lookup below is made.
 */
typealias FrameWorkReflectClass = FrameWorkClass

/**
 * Singleton state shared by the hook callbacks: fields are written from hooks on whichever thread
 * the framework calls them, and read on the main and input threads.
 */
object MyInputEventReceiver {
    private const val TAG = "Matrix.MyInputEventReceiver"
    /**
     * Handler on the background "InputHandler" thread, assigned once by start(); while it is null
     * the receiver swap is skipped and posts to it do nothing.
     */
    var inputHandler: Handler? = null
    @JvmField
    val eventMaps = SparseIntArray()
    @JvmField
    val mNextSeq = AtomicInteger()
    @JvmField
    var currentReceiver: WeakReference<Any?>? = null
    @JvmField
    var currentViewRoot: WeakReference<Any?>? = null
    /**
     * Resolved inside start(); finishInputEvent returns early until then.
     */
    var finishInputEventMethod: Method? = null
    /**
     * Passed unchanged as the flags argument when events are re-enqueued.
     */
    const val FLAG_MODIFIED_FOR_COMPATIBILITY = 0x00000040;

    /**
     * Re-enqueues an event on the recorded view root by reflection, with arguments (event,
     * receiver, flag, true). Returns without action when either argument is null or the view root
     * has been collected. Invocation errors are only logged, so the main-thread loop that calls
     * this moves on to the next event.
     */
    @SuppressLint("PrivateApi")

    fun enqueueInputEvent(receriver: Any?, inputEvent: Any?) {
        val enqueueInputEvent = FrameWorkReflectClass.getViewRootImpMethod("enqueueInputEvent")
        MatrixLog.i(
            TAG, "enqueueInputEvent  --> method: $enqueueInputEvent, " +
                    "receriver : $receriver, inputEvent : $inputEvent"
        )
        if (inputEvent == null || receriver == null) {
            return
        }
        if (currentViewRoot?.get() == null) return
        try {
            enqueueInputEvent?.invoke(
                currentViewRoot?.get(),
                inputEvent,
                receriver,
                FLAG_MODIFIED_FOR_COMPATIBILITY,
                true,
            )
        } catch (e: Throwable) {
            MatrixLog.e(TAG, "enqueueInputEvent  -->  error: $e ")
        }

    }

    /**
     * Calls the reflected finish method on the receiver with (event, true); it does nothing until
     * start() has resolved finishInputEventMethod or when either argument is null, and it logs any
     * failure instead of throwing.
     */
    @SuppressLint("PrivateApi")
    fun finishInputEvent(receriver: Any?, inputEvent: Any?) {
        if (finishInputEventMethod == null || inputEvent == null || receriver == null) {
            return
        }
        try {
            finishInputEventMethod?.invoke(receriver, inputEvent, true)
            MatrixLog.i(
                TAG,
                "finishInputEvent  --> receriver : $receriver, inputEvent : $inputEvent"
            )
        } catch (e: Throwable) {
            MatrixLog.e(TAG, "finishInputEvent  -->  error: $e ")
        }
    }

    /**
     * Invokes onInputEvent on the given receiver with the event, logging instead of throwing on
     * failure; null arguments return before any call.
     */
    @SuppressLint("PrivateApi")
    fun myDispatchInputEvent(receriver: Any?, inputEvent: Any?) {
        val onInputEventMethod = FrameWorkReflectClass.getInputEventMethod("onInputEvent")
        if (inputEvent == null || receriver == null) {
            return
        }
        try {
            onInputEventMethod?.invoke(receriver, inputEvent)
            MatrixLog.i(
                TAG,
                "myDispatchInputEvent  --> method: $onInputEventMethod, receriver : $receriver, inputEvent : $inputEvent"
            )
        } catch (e: Throwable) {
            MatrixLog.e(TAG, "myDispatchInputEvent  -->  error: $e ")
        }

    }

    /**
     * Only acts while the decor view has no parent, as in onActivityCreated before the window is
     * added. The swap itself waits for the first attach.
     */
    @SuppressLint("PrivateApi")
    fun replaceInputEventReceiver(activity: Activity?) {
        val decorView = activity?.window?.decorView
        MatrixLog.i(TAG, "replaceInputEventReceiver --->  ${decorView?.parent}")
        if (decorView != null && decorView.parent == null) {
            decorView.addOnAttachStateChangeListener(object :
                View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Posted to the main handler, so decorView.parent is read after the attach
                    // callback has returned rather than inside it.
                    MatrixHandlerThread.getDefaultMainHandler().post {
                        val parent = decorView.parent
                        val receiver = FrameWorkReflectClass.getInputEventReceiver(parent)
                        MatrixLog.i(TAG, "onViewAttachedToWindow ---> decorView?.parent : ${decorView.parent}, receiver : $receiver")
                        // Without a receiver on the parent nothing is replaced.
                        if (receiver != null) {
                            val inputChannel = FrameWorkReflectClass.getInputChannel(receiver)
                            MatrixLog.i(TAG, "old receiver : $receiver, inputChannel : $inputChannel")
                            // Requires start() to have created inputHandler. The new receiver is
                            // built from the same parent and channel, but with the input thread's
                            // looper.
                            if (inputChannel != null && inputHandler != null) {
                                val inputEventHandler = inputHandler
                                val newReceiver = FrameWorkReflectClass.newInputEventReceiver(
                                    decorView.parent!!,
                                    inputChannel,
                                    inputEventHandler?.looper
                                )
                                MatrixLog.i(TAG, "newReceiver : $newReceiver")
                                if (newReceiver != null) {
                                    // The new receiver is installed on the parent before the old
                                    // one is disposed, and it is registered with addInputReceiver
                                    // only after that.
                                    FrameWorkReflectClass.replaceInputEventReceiver(
                                        newReceiver,
                                        decorView.parent!!
                                    )
                                    FrameWorkReflectClass.disposeReceiver(receiver)
                                    FrameWorkReflectClass.addInputReceiver(newReceiver)
                                }
                            }
                        }
                    }
                    // The listener removes itself after the first attach, so later re-attachments
                    // of the same decor view do not swap again.
                    decorView.removeOnAttachStateChangeListener(this)
                }

                override fun onViewDetachedFromWindow(v: View) {}
            })
        }
    }

    /**
     * Runs its body once: later calls see inputHandler already set and return.
     */
    fun start() {
        if (inputHandler == null) {
            val newHandlerThread =
                MatrixHandlerThread.getNewHandlerThread("InputHandler", Process.THREAD_PRIORITY_BACKGROUND)
            inputHandler = Handler(newHandlerThread.looper)
            SnNetworHelper.addAppStatusListener(object : IOnAppStatusChangedListener {
                override fun onForeground(it: Intent?) {}

                override fun onBackground(it: Intent?) {}

                override fun onActivityDestroyed(activity: Activity?) {
                    super.onActivityDestroyed(activity)
                }

                override fun onActivityCreated(activity: Activity?, bundle: Bundle?) {
                    if (activity == null) return

                   replaceInputEventReceiver(activity)

                }
            })
            // Must run before any of the reflective lookups that follow.
            FrameWorkReflectClass.load()
            val processInputEventForCompatibility = FrameWorkReflectClass.getCompatProcessorMethod(
                "processInputEventForCompatibility"
            )
            val processInputEventBeforeFinish = FrameWorkReflectClass.getCompatProcessorMethod(
                "processInputEventBeforeFinish"
            )
            // The two compatibility hooks are installed only when both methods are found; the
            // onInputEvent and setView hooks below do not depend on them.
            if (processInputEventForCompatibility != null && processInputEventBeforeFinish != null) {
                // Replaces compatibility processing: the first InputEvent argument is swapped for
                // a copy, so the original can be finished while the copy goes through processing.
                // KeyEvents are copied with changeFlags using their own flags, and MotionEvents
                // with obtain.
                Pine.hook(processInputEventForCompatibility, object : MethodReplacement() {
                    override fun replaceCall(callFrame: Pine.CallFrame?): Any? {
                        val isMainThread = MatrixUtil.isMainThread()
                        var result: Any? = null
                        val method = callFrame?.method
                        val name = method?.name
                        if (SnCommonConfig.getInstance().isDebug()) {
                            MatrixLog.i(
                                TAG,
                                "$name::replaceCall  -->  isMainThread : $isMainThread"
                            )
                        }

                        var inputEvent: InputEvent? = null
                        var copyEvent: InputEvent? = null
                        if (callFrame != null) {
                            val args = callFrame.args
                            if (args != null && args.size > 0) {
                                val size = args.size

                                for (i in 0 until size) {
                                    if (args[i] is InputEvent) {
                                        inputEvent = args[i] as InputEvent
                                        if (inputEvent is KeyEvent) {
                                            copyEvent =
                                                KeyEvent.changeFlags(inputEvent, inputEvent.flags)
                                        } else if (inputEvent is MotionEvent) {
                                            copyEvent = MotionEvent.obtain(inputEvent)
                                        }

                                        if (copyEvent != null) {
                                            args[i] = copyEvent
                                        }

                                        if (SnCommonConfig.getInstance().isDebug()) {
                                            MatrixLog.i(
                                                TAG,
                                                "$name::replaceCall  --> inputEvent : $inputEvent, copyEvent : $copyEvent"
                                            )
                                        }
                                        break
                                    }
                                }
                            }
                        }
                        // When no argument is a KeyEvent or MotionEvent, the original method is
                        // never run and the caller gets an empty list.
                        if (copyEvent == null) {
                            return Collections.EMPTY_LIST
                        }
                        // On the main thread, finishing the original event is posted to the input
                        // thread first, and then the original method runs inline. A null result
                        // becomes a one-item list holding the copy, and an empty ArrayList gets
                        // the copy added. Any other non-null result is returned as it is.
                        if (isMainThread) {
                            // The finish runs on the input thread and reads currentReceiver only
                            // when the runnable executes, not when it is posted.
                            val inputEventHandler = inputHandler
                            inputEventHandler?.post(
                                Runnable {
                                    finishInputEvent(
                                        currentReceiver?.get(),
                                        inputEvent
                                    )
                                })
                            result = callFrame?.invokeOriginalMethod()
                            if (result == null) {
                                val list = ArrayList<Any?>()
                                list.add(copyEvent)
                                return list
                            }
                            if (result is ArrayList<*>) {
                                val list = result as ArrayList<Any?>
                                if (list.isEmpty()) {
                                    list.add(copyEvent)
                                }
                                return list
                            }
                            return result
                        }
                        // Off the main thread, the copy is recorded under the next sequence
                        // number, the original method is deferred to the main thread, and the
                        // caller gets an empty list at once. For example, the first such event is
                        // stored as (copy hash, 0).
                        eventMaps.append(copyEvent.hashCode(), mNextSeq.getAndIncrement())
                        MatrixHandlerThread.getDefaultMainHandler().post {
                            var list: List<InputEvent?>? = null
                            try {
                                val invokeOriginalMethod = callFrame?.invokeOriginalMethod()
                                if (invokeOriginalMethod != null) {
                                    list = invokeOriginalMethod as List<InputEvent?>?
                                }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                            // A non-empty returned list has each event re-enqueued, and an empty
                            // list enqueues nothing. A null result, a throw, or a result that is
                            // not a list (its failed cast is caught above) leaves list null, so
                            // the copy itself is enqueued.
                            if (list != null) {
                                if (!list!!.isEmpty()) {
                                    for (event in list) {
                                        enqueueInputEvent(currentReceiver?.get(), event)
                                    }
                                }
                            } else {
                                enqueueInputEvent(currentReceiver?.get(), copyEvent)
                            }
                        }
                        return Collections.EMPTY_LIST
                    }
                })
                // Defers the before-finish step to the input thread. It runs inline when already
                // on that thread, and is posted otherwise. The caller always gets null, so the
                // original method's return value is discarded.
                Pine.hook(processInputEventBeforeFinish, object : MethodReplacement() {
                    override fun replaceCall(callFrame: Pine.CallFrame?): Any? {
                        var inputEvent: InputEvent? = null
                        if (callFrame != null) {
                            val args = callFrame.args
                            if (args != null && args.size > 0) {
                                val size = args.size
                                for (i in 0 until size) {
                                    if (args[i] is InputEvent) {
                                        inputEvent = args[i] as InputEvent?
                                        break
                                    }
                                }
                            }
                        }
                        // With no InputEvent argument, the original method is not called at all.
                        if (inputEvent == null) return null
                        val hashCode = inputEvent.hashCode()
                        val runnable = Runnable {
                            // Drops the eventMaps entry with the same hash before the original
                            // step runs; an event never recorded is simply not found.
                            val index = eventMaps.indexOfKey(hashCode)
                            if (index >= 0) {
                                eventMaps.removeAt(index)
                            }
                            callFrame?.invokeOriginalMethod()
                        }
                        if (Looper.myLooper() == inputHandler?.looper) {
                            runnable.run()
                        } else {
                            inputHandler?.post(runnable)
                        }
                        return null
                    }
                })
            }
            // This hook only records the receiver and then runs the original method, so dispatch
            // is unchanged.
            val onInputEventMethod = FrameWorkReflectClass.getInputEventMethod("onInputEvent")
            // Resolved after the compatibility hooks are in place; finishes posted before this
            // assignment return early.
            finishInputEventMethod =
                FrameWorkReflectClass.getInputEventMethod("finishInputEvent")
            if (onInputEventMethod != null) {
                Pine.hook(onInputEventMethod, object : MethodReplacement() {

                    override fun replaceCall(callFrame: Pine.CallFrame?): Any? {
                        currentReceiver = WeakReference(callFrame?.thisObject)
                        return callFrame?.invokeOriginalMethod()
                    }
                })
            }
            // Records each view root as setView runs, giving enqueueInputEvent its target, then
            // calls the original method.
            val setViewMethod = FrameWorkReflectClass.getViewRootImpMethod("setView")
            if (setViewMethod != null) {
                Pine.hook(setViewMethod, object : MethodReplacement() {

                    override fun replaceCall(callFrame: Pine.CallFrame?): Any? {
                        currentViewRoot = WeakReference(callFrame?.thisObject)
                        return callFrame?.invokeOriginalMethod()
                    }
                })
            }
        }
    }
}
