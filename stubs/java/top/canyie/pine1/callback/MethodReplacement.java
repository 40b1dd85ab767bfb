// Stand-in for the Pine hook framework: a hook that replaces the method's body.
package top.canyie.pine1.callback;

import top.canyie.pine1.Pine;

public abstract class MethodReplacement extends MethodHook {
    protected abstract Object replaceCall(Pine.CallFrame callFrame) throws Throwable;
}
