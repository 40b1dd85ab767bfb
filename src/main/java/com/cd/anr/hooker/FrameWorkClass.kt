/*
 * Resolves the framework's ViewRootImpl, its nested WindowInputEventReceiver and
 * InputEventCompatProcessor by reflection, and hands their methods and fields to the hooking code.
 * load() must run first: it fills the lazily built class holders, and the accessors yield null or
 * do nothing while the matching holder is still null. findInputEventReceiver climbs from an
 * activity's decor view to its ViewRootImpl and records that root's receiver in a weak map keyed
 * by toString(). newInputEventReceiver, replaceInputEventReceiver and disposeReceiver let a caller
 * build a receiver, install it on a root and dispose one.
 */
package com.cd.anr.hooker

import android.app.Activity
import android.os.Looper
import android.text.TextUtils
import android.view.ViewParent
import com.tormelin.shennong.SnCommonConfig
import com.tencent.matrix.util.MatrixLog
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

object FrameWorkClass {

    const val CLASS_ViewRootImp = "android.view.ViewRootImpl"

    /**
     * The $ marks the nested class in its binary name, the form Class.forName expects; the
     * backslash stops Kotlin reading it as a string template.
     */
    private const val CLASS_WindowInputEventReceiver =
        "android.view.ViewRootImpl\$WindowInputEventReceiver"
    private const val CLASS_InputEventReceiver = "android.view.InputEventReceiver"
    private const val CLASS_InputChannel = "android.view.InputChannel"
    private const val CLASS_InputEventCompatProcessor = "android.view.InputEventCompatProcessor"

    const val METHOD_setView = "setView"
    private const val FIELD_mInputEventReceiver = "mInputEventReceiver"
    private const val FIELD_mInputCompatProcessor = "mInputCompatProcessor"
    const val METHOD_enqueueInputEvent = "enqueueInputEvent"
    const val METHOD_onInputEvent = "onInputEvent"

    const val METHOD_onBatchedInputEventPending = "onBatchedInputEventPending"
    const val METHOD_consumeBatchedInputEvents = "consumeBatchedInputEvents"

    private const val FIELD_mInputChannel = "mInputChannel"
    const val METHOD_finishInputEvent = "finishInputEvent"
    const val METHOD_nativeInit = "nativeInit"
    const val METHOD_dispose = "dispose"

    const val METHOD_processInputEventForCompatibility = "processInputEventForCompatibility"
    const val METHOD_processInputEventBeforeFinish = "processInputEventBeforeFinish"

    /**
     * Each holder stays null until load() builds it, and stays null again if the built holder
     * fails isOk(), so a failed lookup is retried on the next load().
     */
    private var windowInputEventReceiverReflectClass: ReflectClass? = null
    private var inputChannelClass: Class<*>? = null
    private var viewRootImplReflectClass: ReflectClass? = null
    private var inputEventCompatProcessorReflectClass: ReflectClass? = null

    private const val TAG = "Matrix.FrameWorkClass"

    /**
     * Values are weak so a recorded receiver does not keep its window alive; entries whose
     * referent was collected are not removed, only overwritten by addInputReceiver.
     */
    private val inputReceiverMap: ConcurrentHashMap<String, WeakReference<Any>> =
        ConcurrentHashMap()

    /**
     * A live entry under the same key wins and the call returns; a missing key or a cleared
     * reference gets a fresh WeakReference. Two distinct receivers with equal toString() share one
     * slot, and the first live one is kept.
     */
    fun addInputReceiver(inputReceiver: Any) {
        val key = inputReceiver.toString()
        if (inputReceiverMap.containsKey(key)) {
            val value = inputReceiverMap[key]
            if (value?.get() != null) {
                return
            }
        }
        inputReceiverMap[key] = WeakReference(inputReceiver)
    }

    fun findInputEventReceiver(weakActivity: WeakReference<Activity>) {
        try {
            if (SnCommonConfig.getInstance().isDebug()) {
                MatrixLog.i(
                    TAG,
                    "findInputEventReceiver  -->  activity : ${weakActivity.get()}"
                )
            }
            // A collected activity, or one with no window or decor view, records nothing.
            if (weakActivity.get() != null) {
                val setViewMethod = weakActivity.get()?.window?.decorView
                if (setViewMethod != null) {
                    // The parent chain is matched on the exact class name, not by instanceof, and
                    // the loop climbs until it finds that name or parent becomes null.
                    var parent: ViewParent? = setViewMethod.parent
                    while (parent != null) {
                        if (TextUtils.equals(
                                parent.javaClass.name,
                                CLASS_ViewRootImp
                            )
                        ) {
                            MatrixLog.i(
                                TAG,
                                "findInputEventReceiver  --->  viewRootImpl : $parent"
                            )
                            // While load() has not built the ViewRootImpl holder the safe call
                            // yields null and nothing is recorded.
                            val inputEventReceiver =
                                viewRootImplReflectClass?.getFieldData(
                                    FIELD_mInputEventReceiver,
                                    parent
                                )
                            if (inputEventReceiver != null) {
                                addInputReceiver(
                                    inputEventReceiver
                                )
                            }
                            // Stop at the first ViewRootImpl whether or not a receiver was read
                            // from it.
                            break
                        } else {
                            parent = parent.parent
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            // Reflective failures are logged and swallowed, so callers never see an exception from
            // this lookup.
            MatrixLog.e(
                TAG,
                "findInputEventReceiver  --->  error : ${t.message}"
            )
        }
    }

    /**
     * Each block runs only while its holder is null, so repeated calls are cheap and only retry
     * what failed. The maps pass the method and field names each holder should resolve, each
     * paired with null.
     */
    fun load() {
        if (inputChannelClass == null) {
            try {
                inputChannelClass = Class.forName(CLASS_InputChannel)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        if (windowInputEventReceiverReflectClass == null) {
            windowInputEventReceiverReflectClass =
                ReflectClass(
                    CLASS_WindowInputEventReceiver,
                    mapOf(
                        METHOD_onInputEvent to null,
                        METHOD_consumeBatchedInputEvents to null,
                        METHOD_finishInputEvent to null
                    ),
                    mapOf(FIELD_mInputChannel to null)
                ).takeIf {
                    it.isOk()
                }
        }
        if (viewRootImplReflectClass == null) {
            viewRootImplReflectClass = ReflectClass(
                CLASS_ViewRootImp,
                mapOf(METHOD_enqueueInputEvent to null, METHOD_setView to null),
                mapOf(FIELD_mInputEventReceiver to null, FIELD_mInputCompatProcessor to null)
            ).takeIf {
                it.isOk()
            }
        }

        if (inputEventCompatProcessorReflectClass == null) {
            inputEventCompatProcessorReflectClass =
                ReflectClass(
                    CLASS_InputEventCompatProcessor,
                    mapOf(
                        METHOD_processInputEventForCompatibility to null,
                        METHOD_processInputEventBeforeFinish to null
                    ),
                    mapOf()
                ).takeIf {
                    it.isOk()
                }
        }
    }

    /**
     * Looks up the three-argument constructor using the runtime classes of viewRootImpl and
     * inputChannel, so those must be exactly the declared parameter types, since
     * getDeclaredConstructor matches types exactly. Returns null when the holder is absent,
     * loadClass() yields null, or any reflective step throws; looper may be null and is passed on
     * as is.
     */
    fun newInputEventReceiver(
        viewRootImpl: Any,
        inputChannel: Any,
        looper: Looper?
    ): Any? {
        return try {
            windowInputEventReceiverReflectClass?.let {
                val clazz = it.loadClass()
                (if (clazz != null) {
                    clazz.getDeclaredConstructor(
                        viewRootImpl::class.java,
                        inputChannel::class.java,
                        Looper::class.java
                    )
                } else null)?.let { ctr ->
                    ctr.isAccessible = true
                    // isAccessible = true lifts Java access checks so newInstance can call a
                    // non-public constructor.
                    ctr.newInstance(viewRootImpl, inputChannel, looper)
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    /**
     * Writes receiver into the root's mInputEventReceiver field; nothing happens when the holder
     * or field is absent, and reflective exceptions reach the caller.
     */
    fun replaceInputEventReceiver(receiver: Any, viewRootImpl: Any) {
        try {
            viewRootImplReflectClass?.getField(FIELD_mInputEventReceiver)
                ?.set(viewRootImpl, receiver)
        } catch (t: Throwable) {
            throw t
        }
    }

    /**
     * A no-op until load() has built the WindowInputEventReceiver holder.
     */
    fun disposeReceiver(receiver: Any) {
        windowInputEventReceiverReflectClass?.invokeMethod(METHOD_dispose, receiver)
    }

    /**
     * Null when the compat processor holder was not built or the name did not resolve.
     */
    fun getCompatProcessorMethod(name: String): Method? {
        return inputEventCompatProcessorReflectClass?.getMethod(name)
    }

    /**
     * Reads mInputChannel from a WindowInputEventReceiver instance; null before load() succeeds.
     */
    fun getInputChannel(instance: Any): Any? {
        return windowInputEventReceiverReflectClass?.getFieldData(
            FIELD_mInputChannel,
            instance
        )
    }

    fun getInputEventMethod(name: String): Method? {
        return windowInputEventReceiverReflectClass?.getMethod(name)
    }

    /**
     * A null instance short-circuits to null without touching reflection.
     */
    fun getInputEventReceiver(instance: Any?): Any? {
        return instance?.let {
            viewRootImplReflectClass?.getFieldData(
                FIELD_mInputEventReceiver,
                instance
            )
        }
    }

    fun getViewRootImpMethod(name: String): Method? {
        return viewRootImplReflectClass?.getMethod(name)
    }
}
