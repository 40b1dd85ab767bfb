package com.tormelin.frame.activity;

/**
 * Told when an idle task of a HandlerHelper has run, so the helper can drop and recycle it.
 */
public interface IdleExecuteCallBack {
    void onIdleExecuted(HandlerHelper.IdleHandleImpl idleHandle);
}
