package com.tormelin.frame.activity;

/**
 * A unit of work posted to an activity (BaseActivity.delayWork); the same instance can be removed
 * and posted again.
 */
public abstract class ActivityWork implements Runnable {

    @Override
    public final void run() {
        doWork();
    }

    protected abstract void doWork();
}
