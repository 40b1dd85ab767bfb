/*
 * Runs submitted tasks one at a time on a backing ExecutorService. execute wraps each task, queues
 * it and starts it if nothing is active. Each wrapper clears active and schedules the next task
 * when it ends, even after a throw. pause stops further tasks from starting without touching the
 * running one, resume restarts the chain, and cancelAll drops only queued tasks.
 */
package com.tormelin.frame.inflate;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class SerialExecutor implements Executor {
    private static final String TAG = "SerialExecutor";

    final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final ExecutorService executor;
    volatile Runnable active;
    private volatile boolean paused = false;

    public SerialExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    private void startNextIfIdle() {
        if (active == null) {
            scheduleNext();
        }
    }

    public void cancelAll() {
        synchronized (tasks) {
            tasks.clear();
        }
    }

    /**
     * Synchronized on the executor, so two callers can't both see active as null and start two
     * tasks; if executor.execute throws, active is cleared so a later call can start the next
     * task.
     */
    protected synchronized void scheduleNext() {
        if (active != null) return;

        if (paused) return;

        try {
            synchronized (tasks) {
                active = tasks.poll();
            }
            if (active != null) {
                executor.execute(active);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            active = null;
        }
    }

    public int getTaskCount() {
        synchronized (tasks) {
            return tasks.size();
        }
    }

    @Override
    public void execute(final Runnable r) {
        Runnable newTask = new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    active = null;
                    scheduleNext();
                }
            }
        };
        synchronized (tasks) {
            tasks.offer(newTask);
        }
        startNextIfIdle();
    }

    public void resume() {
        paused = false;
        startNextIfIdle();
    }

    public void pause() {
        paused = true;
    }
}
