// Stand-in for the Pine hook framework: the before/after callbacks of a hook.
package top.canyie.pine1.callback;

import java.lang.reflect.Member;

import top.canyie.pine1.Pine;

public abstract class MethodHook {
    public void beforeCall(Pine.CallFrame callFrame) throws Throwable {
    }

    public void afterCall(Pine.CallFrame callFrame) throws Throwable {
    }

    /** The handle hook() returns; the stand-in installed nothing, so there is nothing to take off. */
    public class Unhook {
        private final Member target;

        public Unhook(Member target) {
            this.target = target;
        }

        public void unhook() {
        }

        @Override
        public String toString() {
            return "Unhook(" + target + ")";
        }
    }
}
