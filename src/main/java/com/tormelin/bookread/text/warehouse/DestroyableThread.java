/*
 * A worker thread that calls doWork repeatedly until destroyed, sleeping up to ten minutes between
 * rounds. An interrupt cuts the sleep short, or shrinks it to 30 ms. cancel only sets a flag that
 * subclasses can poll, cleared at each round's start.
 */
package com.tormelin.bookread.text.warehouse;

import androidx.annotation.CallSuper;

public class DestroyableThread extends Thread {
    private volatile boolean destroyed = false;
    private volatile boolean interruptRequested = false;
    volatile boolean cancelled = false;

    public void destroy() {
        destroyed = true;
        try {
            //强行interrupt，使线程尽快从休眠中醒来
            interrupt();
        } catch (Throwable t) {
        }
    }

    @Override
    public void interrupt() {
        super.interrupt();
        interruptRequested = true;
    }

    @Override
    public void run() {
        while (!isDestroyed()) {
            //每轮开始前清除取消标记
            cancelled = false;
            doWork();
            if (isDestroyed()) return;
            // isInterrupted leaves the flag set, so if it is still set, sleep throws at once,
            // clearing it, and the next round starts immediately.
            boolean interrupted = isInterrupted();
            try {
                if (interrupted || interruptRequested) {
                    Thread.sleep(30);//如果更有请求，尽快继续运行
                } else
                    Thread.sleep(600000);//睡前先看看有没有被interrupt, 有的话不睡或者只睡一下下
            } catch (InterruptedException icx) { //被interrupt了就不睡了
            }
            // Reset each round so one request only shortens the next sleep.
            interruptRequested = false;
        }
    }

    /**
     * doWork方法供子类重写
     */
    protected void doWork() {

    }

    protected boolean isDestroyed() {
        return this.destroyed;
    }

    /**
     * 把当前的干活取消，然后下次操作的时候恢复正常继续干活
     */
    @CallSuper
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
