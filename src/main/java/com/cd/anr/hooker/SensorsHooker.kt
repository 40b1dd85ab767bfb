/*
 * Hooks two callbacks of an analytics library through Pine so that, when they are called on the
 * main thread, the original body is posted to Matrix's default handler thread and the caller
 * returns at once. loadMethods looks each target up through ReflectClass, installs its hook, and
 * keeps the ReflectClass in a field so a later call does not hook the same method again.
 * testHookBinder hooks a framework binder method so that every call through it stalls before
 * proceeding.
 */
package com.cd.anr.hooker

import android.text.TextUtils
import com.tormelin.shennong.SnCommonConfig
import com.tencent.matrix.util.MatrixHandlerThread
import com.tencent.matrix.util.MatrixLog
import com.tencent.matrix.util.MatrixUtil
import top.canyie.pine1.Pine
import top.canyie.pine1.callback.MethodReplacement

object SensorsHooker {
    private const val TAG: String = "Matrix.SensorsHooker"
    private const val SensorsDataContentObserver_CLASS: String =
        "com.sensorsdata.analytics.android.sdk.core.rpc.SensorsDataContentObserver"
    private const val METHOD_onChange: String = "onChange"

    private const val DefaultAppState_CLASS: String =
        "com.sensorsdata.analytics.android.sdk.core.business.DefaultAppState"
    private const val METHOD_onForeground: String = "onForeground"

    /**
     * Stays null when the class cannot be loaded, so the next loadMethods call tries again.
     */
    private var sensorsDataContentObserverReflectClass: ReflectClass? = null
    private var defaultAppStateReflectClass: ReflectClass? = null

    fun loadMethods() {
        // Installs nothing when this check returns false.
        if (!ConsumeInputEvents.isHookSensors()) {
            return
        }

        if (sensorsDataContentObserverReflectClass == null) {
            sensorsDataContentObserverReflectClass = ReflectClass(
                SensorsDataContentObserver_CLASS, mapOf(METHOD_onChange to null), emptyMap()
            ).let {
                // Keeps the ReflectClass only when the class loaded.
                if (!it.isOk()) {
                    return@let null
                }
                return@let it
            }
            val method = sensorsDataContentObserverReflectClass?.getMethod(METHOD_onChange)
            MatrixLog.i(TAG, "loadMethods  --> got method : ${method}")
            // With no onChange found nothing is hooked, yet the field stays set, so later calls do
            // not look again.
            method?.let {
                Pine.hook(it, object : MethodReplacement() {
                    // Replaces the whole method body; the original runs only through
                    // invokeOriginalMethod.
                    override fun replaceCall(callFrame: Pine.CallFrame?): Any? {
                        val methodName = callFrame?.method?.name;
                        if (SnCommonConfig.getInstance().isDebug()) {
                            MatrixLog.i(TAG, "SensorsDataContentObserver::${methodName}::replaceCall  --> ")
                        }
                        // Move the call off the main thread
                        if (TextUtils.equals(METHOD_onChange, methodName) && MatrixUtil.isMainThread()) {
                            // The main-thread caller gets null at once while the original body
                            // runs later on the handler thread, so its effects are not yet visible
                            // when the call returns.
                            MatrixHandlerThread.getDefaultHandler().post {
                                callFrame?.invokeOriginalMethod()
                            }
                            return null
                        }
                        // Off the main thread the original runs in place; anything it throws is
                        // logged and turned into null.
                        return try {
                            callFrame?.invokeOriginalMethod()
                        } catch (e: Throwable) {
                            MatrixLog.i(TAG, "SensorsDataContentObserver::${methodName}::replaceCall  --> error : ${e}")
                            null
                        }
                    }
                })
            }
        }

        if (defaultAppStateReflectClass == null) {
            defaultAppStateReflectClass = ReflectClass(
                DefaultAppState_CLASS, mapOf(METHOD_onForeground to null), emptyMap()
            ).let {
                if (!it.isOk()) {
                    return@let null
                }
                return@let it
            }

            val method = defaultAppStateReflectClass?.getMethod(METHOD_onForeground)
            MatrixLog.i(TAG, "loadMethods  --> got method : ${method}")
            method?.let {
                // The value Pine.hook returns is only logged.
                val isHooked = Pine.hook(it, object : MethodReplacement() {
                    override fun replaceCall(callFrame: Pine.CallFrame?): Any? {
                        val methodName = callFrame?.method?.name;
                        if (SnCommonConfig.getInstance().isDebug()) {
                            MatrixLog.i(TAG, "sensorsdata.analytics  ${methodName}::replaceCall  --> ")
                        }
                        // Move the call off the main thread
                        if (TextUtils.equals(METHOD_onForeground, methodName) && MatrixUtil.isMainThread()) {
                            // Same deferral as the onChange hook.
                            MatrixHandlerThread.getDefaultHandler().post {
                                callFrame?.invokeOriginalMethod()
                            }
                            return null
                        }
                        return try {
                            callFrame?.invokeOriginalMethod()
                        } catch (e: Throwable) {
                            MatrixLog.i(
                                TAG,
                                "sensorsdata.analytics  ${methodName}::replaceCall  --> error : ${e}"
                            )
                            null
                        }
                    }
                })
                
                MatrixLog.i(TAG, "loadMethods  --> hook : ${isHooked}")
            }
        }
    }

    /**
     * Builds a ReflectClass on the spot and hooks BinderProxy.transactNative; every call through
     * it then waits 10 seconds (10 * 1000 ms) before the original runs, blocking the calling
     * thread, main thread included, for that long.
     */
    fun testHookBinder() {
        val method = ReflectClass(
            "android.os.BinderProxy", mapOf("transactNative" to null), emptyMap()
        ).getMethod("transactNative")
        MatrixLog.i(TAG, "testHookBinder  --> got method : ${method}")
        Pine.hook(method, object : MethodReplacement() {
            override fun replaceCall(callFrame: Pine.CallFrame?): Any? {
                val methodName = callFrame?.method?.name;
                if (SnCommonConfig.getInstance().isDebug()) {
                    MatrixLog.i(TAG, "BinderProxy::${methodName}::replaceCall  --> ")
                }

                return try {
                    // An interrupt during the sleep lands in the catch, which logs it and returns
                    // null without running the original method.
                    Thread.sleep(10 * 1000);
                    callFrame?.invokeOriginalMethod()
                } catch (e: Throwable) {
                    MatrixLog.i(TAG, "BinderProxy::${methodName}::replaceCall  --> error : ${e}")
                    null
                }
            }
        })
    }
}
