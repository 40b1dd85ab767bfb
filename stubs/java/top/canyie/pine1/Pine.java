// Stand-in for the Pine ART hook framework (repackaged as pine1): a JVM can't patch methods, so hook() records the
// hook and installs nothing; the hooked methods run as they are.
package top.canyie.pine1;

import java.lang.reflect.Constructor;
import java.lang.reflect.Member;
import java.lang.reflect.Method;

import top.canyie.pine1.callback.MethodHook;

public final class Pine {
    private Pine() {
    }

    public static MethodHook.Unhook hook(Member method, MethodHook callback) {
        if (method == null) {
            throw new NullPointerException("method == null");
        }
        return callback.new Unhook(method);
    }

    /** One call of a hooked method: its receiver and arguments. */
    public static class CallFrame {
        public final Member method;
        public Object thisObject;
        public Object[] args;

        public CallFrame(Member method, Object thisObject, Object[] args) {
            this.method = method;
            this.thisObject = thisObject;
            this.args = args;
        }

        public Object invokeOriginalMethod() throws Throwable {
            try {
                if (method instanceof Method) {
                    ((Method) method).setAccessible(true);
                    return ((Method) method).invoke(thisObject, args);
                }
                ((Constructor<?>) method).setAccessible(true);
                return ((Constructor<?>) method).newInstance(args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
