/*
 * Provides shared thread pools: a general pool that queues nothing and overflows into a lazily
 * made fallback pool, a one-thread serial executor, and a one-thread DB executor with a bounded
 * queue. runOnDbThread and callOnDbThread run work inline when the caller is already on the DB
 * thread, detected by thread name, and otherwise queue it; callOnDbThread then waits for the
 * result.
 */
package com.tormelin.net.utils;

import com.tormelin.net.app.NetInit;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorUtil {
    private static final String DB_THREAD_NAME = "CD-DB-THREAD";
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 CPUs, core is min(10, 6) = 6 and max is min(32, 40) = 32; with 1 CPU they are 4 and
     * 8.
     */
    private static final int CORE_POOL_SIZE = Math.min(CPU_COUNT * 2 + 2, 6);
    private static final int MAX_POOL_SIZE = Math.min(8 * CPU_COUNT, 40 );
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            final String threadName = "CD-Thread #" + counter.getAndIncrement();
            if (NetInit.INSTANCE.isDebug()) {
                LogUtil.log("create Thread :" + threadName);
            }
            return new Thread(r, threadName);
        }
    };
    private static final ThreadFactory rejectedThreadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            final String threadName = "CD-Rejected-Thread #" + counter.getAndIncrement();
            return new Thread(r, threadName);
        }
    };
    private static ThreadPoolExecutor fallbackExecutor;
    private static LinkedBlockingQueue<Runnable> fallbackQueue;
    // Rejected tasks go to a lazily created fallback pool.
    private static final RejectedExecutionHandler rejectionHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // The lock, held on the handler object, lets only one rejected task build the fallback
            // pool.
            synchronized (this) {
                if (getFallbackExecutor() == null) {
                    setFallbackQueue(new LinkedBlockingQueue<>());
                    // Its queue is unbounded, so tasks wait behind the core thread instead of
                    // starting more threads, and with core timeout that thread ends after 3 idle
                    // seconds.
                    setFallbackExecutor(
                            new ThreadPoolExecutor(1, 5, 3, TimeUnit.SECONDS, getFallbackQueue(), getRejectedThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy()));
                    getFallbackExecutor().allowCoreThreadTimeOut(true);
                }
            }
            getFallbackExecutor().execute(r);
        }
    };
    /**
     * SynchronousQueue holds nothing, so each task needs an idle or new thread; once MAX_POOL_SIZE
     * threads are busy, the task goes to the rejection handler. Threads above core end after 8
     * idle seconds.
     */
    private static final ExecutorService executor = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAX_POOL_SIZE, 8, TimeUnit.SECONDS, new SynchronousQueue<>(), threadFactory, rejectionHandler);
    private static final ThreadFactory singleThreadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            final String threadName = "CD-Single-Thread #" + counter.getAndIncrement();
            return new Thread(r, threadName);
        }
    };
    private static Executor singleExecutor;

    private static final ThreadFactory dbThreadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, DB_THREAD_NAME);
        }
    };

    /**
     * Every thread it makes is named DB_THREAD_NAME, and the inline checks below rely on that
     * name.
     */
    private static final ThreadPoolExecutor dbExecutor = new ThreadPoolExecutor(1, 1, Integer.MAX_VALUE, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(128), dbThreadFactory, new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                    // When the 128-slot queue is full, the oldest queued task is dropped,
                    // cancelled if it is a Future so anyone waiting on it gets a
                    // CancellationException, and the new task is retried; after shutdown the new
                    // task is dropped silently.
                    if (!e.isShutdown()) {
                        Runnable dropped = e.getQueue().poll();
                        if (dropped instanceof Future) {
                            ((Future<?>) dropped).cancel(false);
                        }
                        e.execute(r);
                    }
                }
            });

    static{
        // One thread and an unbounded queue run tasks one at a time in submission order.
        singleExecutor = new ThreadPoolExecutor(1, 1,
                0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(), singleThreadFactory);
    }

    // Runs inline when already on the DB thread, otherwise queues it there.
    public static void runOnDbThread(Runnable run) {
        if (run == null) {
            return;
        }
        if (DB_THREAD_NAME.equals(Thread.currentThread().getName())) {
            run.run();
            return;
        }

        dbExecutor.execute(run);
    }

    public static <V> V callOnDbThread(Callable<V> callable) throws Exception {

        if (callable == null) {
            return null;
        }

        // Queuing from the DB thread and then waiting would block forever, because that thread is
        // the one that must run the task.
        if (DB_THREAD_NAME.equals(Thread.currentThread().getName())) {
            return callable.call();
        }

        Future<V> future = dbExecutor.submit(callable);
        // Blocks the caller until the task is done; the callable's exception arrives wrapped in
        // ExecutionException, unlike on the inline path above.
        return future.get();
    }

    /**
     * Package-level accessors for the fallback state that the rejection handler reads and sets.
     */
    static ThreadPoolExecutor getFallbackExecutor() {
        return fallbackExecutor;
    }

    static LinkedBlockingQueue getFallbackQueue() {
        return fallbackQueue;
    }

    static ThreadFactory getRejectedThreadFactory() {
        return rejectedThreadFactory;
    }

    static void setFallbackExecutor(ThreadPoolExecutor service) {
        fallbackExecutor = service;
    }

    static void setFallbackQueue(LinkedBlockingQueue queue) {
        fallbackQueue = queue;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static Executor getSingleExecutor() {
        return singleExecutor;
    }

    /**
     * Always queues, even from the DB thread, where waiting on the Future would block forever; a
     * null callable makes submit throw NullPointerException.
     */
    public static <V> Future<V> submitToDbThread(Callable<V> callable) {
        return dbExecutor.submit(callable);
    }

}
