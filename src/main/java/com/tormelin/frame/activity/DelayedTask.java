package com.tormelin.frame.activity;

/**
 * A task posted with a delay; one instance is kept so that a pending post can be cancelled.
 */
public abstract class DelayedTask implements Runnable {

    @Override
    public final void run() {
        execute();
    }

    public abstract void execute();
}
