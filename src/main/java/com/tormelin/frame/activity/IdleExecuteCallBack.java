package com.tormelin.frame.activity;

/**
 * Told when an idle task has run, so it leaves the pending list.
 */
public interface IdleExecuteCallBack {
    void onIdleExecuted(HandlerHelper.IdleHandleImpl idleHandle);
}
