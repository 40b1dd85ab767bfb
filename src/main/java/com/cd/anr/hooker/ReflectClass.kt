/*
 * Resolves a class by name through reflection and caches, by simple name, the methods and fields a
 * caller asks for, so later lookups and calls skip the reflection search. The constructor runs
 * loadMethods and then loadFields. Each of them first calls loadClass, which keeps the Class once
 * it loads. Each then scans the class's own declared members and, if not every requested name was
 * found, those of its direct superclass. Only the keys of methodMap and fieldMap are read; their
 * values are ignored, and found members are made accessible before being cached.
 */
package com.cd.anr.hooker

import com.tormelin.shennong.SnCommonConfig
import com.tencent.matrix.util.MatrixLog
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

class ReflectClass(
    val clazzName: String,
    val methodMap: Map<String, Method?>,
    val fieldMap: Map<String, Field?>,
) {
    private var TAG: String = "Matrix.ReflectClass"
    /**
     * Null until Class.forName succeeds; isOk reports exactly this.
     */
    private var reflectClass: Class<*>? = null
    /**
     * Keyed by simple method name, so overloads share one slot and the first match cached stays.
     */
    private var methodReflectMap: ConcurrentHashMap<String, Method?> = ConcurrentHashMap()
    private var fieldReflectMap: ConcurrentHashMap<String, Field?> = ConcurrentHashMap()

    /**
     * Runs after the property initializers above, which must stay declared before this block so
     * the caches exist when loadMethods and loadFields write to them.
     */
    init {
        MatrixLog.i(TAG, "init  -->  ${clazzName}")
        loadMethods()
        loadFields()
    }

    /**
     * Returns null for a name that was not requested or not found, or when the class failed to
     * load.
     */
    fun getMethod(name: String): Method? {
        return methodReflectMap.get(name)
    }

    fun getField(name: String): Field? {
        return try {
            fieldReflectMap.get(name)
        } catch (e: Throwable) {
            MatrixLog.e(TAG, "getFieldData  --> ${e.message}")
            null
        }
    }

    /**
     * Pass null as instance for a static field; access errors and wrong instance types are logged
     * and give null, so null does not tell a missing field from a null value.
     */
    fun getFieldData(name: String, instance: Any?): Any? {
        return try {
            fieldReflectMap.get(name)?.get(instance)
        } catch (e: Throwable) {
            MatrixLog.e(TAG, "getFieldData  --> ${e.message}")
            null
        }
    }

    /**
     * A missing method yields null, and so does any failure, including an exception thrown by the
     * target, after it is logged.
     */
    fun invokeMethod(name: String, obj: Any?, vararg args: Any): Any? {
        return try {
            val method = getMethod(name)
            method?.invoke(obj, *args)
        } catch (e: Throwable) {
            MatrixLog.e(TAG, "invokeMethod  --> ${e.message}")
            null
        }
    }

    /**
     * Caches only on success; after a failure reflectClass stays null and the next call tries
     * Class.forName again.
     */
    fun loadClass(): Class<*>? {
        if (reflectClass == null) {
            try {
                reflectClass = Class.forName(clazzName)
            } catch (e: Throwable) {
                MatrixLog.e(TAG, "loadClass  --> ${e.message}")
            }
        }
        return reflectClass;
    }

    fun loadFields() {
        loadClass()

        if (fieldMap.isEmpty()) {
            return
        }

        // Only the class's own fields, of any visibility; inherited ones come from the superclass
        // pass below.
        val methods = reflectClass?.declaredFields
        methods?.let {
            MatrixLog.i(TAG, "loadFields  --> ${reflectClass}  ---  methods.size : ${methods.size}")
            it.forEach {
                if (SnCommonConfig.getInstance().isDebug()) {
                    MatrixLog.i(TAG, "loadFields  -->  field ----- ${it}")
                }
                // The null check keeps the first field seen for a name, so a superclass field
                // never replaces one from the class itself.
                if (fieldMap.containsKey(it.name) && fieldReflectMap.get(it.name) == null) {
                    it.isAccessible = true
                    fieldReflectMap[it.name] = it
                    // Because forEach is inline, this return leaves loadFields itself and skips
                    // the superclass scan once every requested name is cached; e.g. with keys a
                    // and b both declared on the class, the size reaches 2 and the scan stops
                    // there.
                    if (fieldReflectMap.size == fieldMap.size) {
                        return
                    }
                }
            };
        }

        // Fall back to the direct superclass for fields not declared on the class itself
        val tclass = reflectClass?.superclass;
        // Only one level up: a name declared on a further ancestor stays uncached.
        val smethods = tclass?.declaredFields
        smethods?.let {
            MatrixLog.i(TAG, "loadFields  --> ${tclass} -- methods.size : ${it.size}")
            it.forEach {
                if (SnCommonConfig.getInstance().isDebug()) {
                    MatrixLog.i(TAG, "loadFields  -->  field ----- ${it}")
                }
                if (fieldMap.containsKey(it.name) && fieldReflectMap.get(it.name) == null) {
                    it.isAccessible = true
                    fieldReflectMap[it.name] = it
                    if (fieldReflectMap.size == fieldMap.size) {
                        return
                    }
                }
            };
        }
    }

    /**
     * Same two-pass scan as loadFields, applied to declared methods and methodReflectMap.
     */
    fun loadMethods() {
        loadClass()

        if (methodMap.isEmpty()) {
            return
        }

        val methods = reflectClass?.declaredMethods
        methods?.let {
            MatrixLog.i(TAG, "loadMethods  --> ${reflectClass} -- methods.size : ${methods.size}")
            it.forEach {
                if (SnCommonConfig.getInstance().isDebug()) {
                    MatrixLog.i(TAG, "loadMethods  -->  method ----- ${it}")
                }
                // Skip the input event dispatch/enqueue overloads
                if (!it.toString()
                        .contains("private native void android.view.InputEventReceiver.dispatchInputEvent(int") && !it.toString()
                        .contains("public void android.view.ViewRootImpl.enqueueInputEvent(android.view.InputEvent)") && methodMap.containsKey(
                        it.name
                    ) && methodReflectMap.get(it.name) == null
                ) {
                    // Reached only for a requested name not yet cached; since matching is by name
                    // alone, the signature checks above leave the slot open for another method of
                    // that name later in the scan.
                    it.isAccessible = true
                    methodReflectMap[it.name] = it
                    // If a requested name never matches, the count never reaches methodMap.size
                    // and the scan goes on through the superclass.
                    if (methodReflectMap.size == methodMap.size) {
                        return
                    }
                }
            };
        }

        // Fall back to the direct superclass for methods not declared on the class itself
        val tclass = reflectClass?.superclass;
        val smethods = tclass?.declaredMethods
        smethods?.let {
            MatrixLog.i(TAG, "loadMethods  --> ${tclass} -- methods.size : ${it.size}")
            it.forEach {
                if (SnCommonConfig.getInstance().isDebug()) {
                    MatrixLog.i(TAG, "loadMethods  -->  method ----- ${it}")
                }
                // Only the dispatchInputEvent signature is excluded at this level; the
                // enqueueInputEvent one is not checked here.
                if (!it.toString()
                        .contains("private native void android.view.InputEventReceiver.dispatchInputEvent(int") && methodMap.containsKey(
                        it.name
                    ) && methodReflectMap.get(it.name) == null
                ) {
                    it.isAccessible = true
                    methodReflectMap[it.name] = it
                    if (methodReflectMap.size == methodMap.size) {
                        return
                    }
                }
            };
        }
    }

    /**
     * True once the class loaded, even if none of the requested members were found.
     */
    fun isOk(): Boolean {
        return reflectClass != null;
    }
}
