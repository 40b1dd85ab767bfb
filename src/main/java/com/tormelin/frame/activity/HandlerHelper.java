/*
 * Runs tasks on a handler's looper when its message queue goes idle, or forces them after a
 * timeout. postIdle takes a pooled IdleHandleImpl, registers it as a MessageQueue idle handler and
 * inserts it into idleHandles sorted by deadline. Whichever path comes first runs the task, then
 * unlinks and releases the entry: the idle callback does this through onIdleExecuted, or
 * runIdleTasks does it from a check posted about once a second. The handler defaults to a lazily
 * created main-looper one; after destroy, every posting method does nothing.
 */
package com.tormelin.frame.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.tormelin.common.data.ObjectFactory;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.common.data.Recyclable;

import java.util.Iterator;
import java.util.LinkedList;

public class HandlerHelper implements IdleExecuteCallBack {
    public static final String TAG = "HandlerHelper";
    public static final boolean DEBUG = false;
    public static final long IDLE_TIMEOUT = 5000; // 任务未等到空闲时,最多等待多久后强制执行
    private Handler handler;
    private boolean destroyed;

    public interface IHandler {
        HandlerHelper getHandlerHelper();
    }

    /**
     * Pending entries sorted by deadline (queuedTime + delay), earliest first; every access
     * synchronizes on the list itself.
     */
    final LinkedList<IdleHandleImpl> idleHandles = new LinkedList<>();

    static {
        // Gives ObjectPoolCenter the factory it uses to build IdleHandleImpl entries for postIdle.
        ObjectPoolCenter.register(IdleHandleImpl.class, new ObjectFactory() {
            @Override
            public IdleHandleImpl create() {
                return new IdleHandleImpl();
            }
        });
    }

    /**
     * One reused instance, so scheduleIdleCheck can cancel the pending check with removeCallbacks
     * before posting again, keeping at most one check queued.
     */
    private final Runnable idleCheckTask = this::runIdleTasks;

    private void enqueueIdle(IdleHandleImpl idleHandle) {
        if (null == idleHandle) {
            return;
        }
        // Absolute deadline in wall-clock milliseconds; for example, queued at 10000 with delay
        // 5000 gives 15000.
        long checkTime = idleHandle.delay + idleHandle.queuedTime;
        synchronized (idleHandles) {
            int n = idleHandles.size();
            // Only the first entry into an empty list starts the check chain; while entries
            // remain, runIdleTasks keeps rescheduling it.
            boolean onFront = n == 0;
            boolean added = false;
            if (n > 0) {
                for (int i = 0; i < n; i++) {
                    IdleHandleImpl idleHandle2 = idleHandles.get(i);
                    // Inserts before the first entry with a strictly later deadline, so equal
                    // deadlines keep arrival order: with deadlines [12000, 15000], a new 15000
                    // goes last and a new 13000 goes at index 1.
                    if (idleHandle2.queuedTime + idleHandle2.delay > checkTime) {
                        idleHandles.add(i, idleHandle);
                        added = true;
                        break;
                    }
                }
            }

            if (!added) {
                idleHandles.addLast(idleHandle);
            }

            if (onFront) {
                scheduleIdleCheck();
            }
        }
    }

    /**
     * Unregisters the entry from the handler's looper queue so queueIdle won't run it; does
     * nothing after destroy, because getHandler then returns null.
     */
    private void removeIdleHandler2(MessageQueue.IdleHandler idleHandle) {
        Handler handle = getHandler();

        if (handle == null) {
            return;
        }

        handle.getLooper().getQueue().removeIdleHandler(idleHandle);
    }

    private void runIdleTasks() {
        synchronized (idleHandles) {
            if (idleHandles.size() == 0) {
                return;
            }
            long checkTime = System.currentTimeMillis();
            while (!idleHandles.isEmpty()) {
                IdleHandleImpl idleHandle = idleHandles.getFirst();

                // The list is sorted, so the first entry not yet due ends the pass, and every
                // entry before it is forced.
                if (idleHandle.queuedTime + idleHandle.delay <= checkTime) {
                    idleHandles.removeFirst();
                    // 超时强制执行任务，此时也需要移除对应的空闲回调
                    removeIdleHandler2(idleHandle);
                    // Posting instead of running keeps the task outside the list lock and runs it
                    // on a later looper turn; the entry can be released right away because post
                    // already holds the task.
                    post(idleHandle.task);

                    ObjectPoolCenter.getInstance(IdleHandleImpl.class).release(idleHandle);
                } else {
                    // Entries with future deadlines remain, so another check runs in a second; a
                    // forced run can therefore land up to about one check interval after its
                    // deadline.
                    if (!idleHandles.isEmpty()) {
                        // 下次检查
                        scheduleIdleCheck();
                    }

                    break;
                }
            }
        }
    }

    private void scheduleIdleCheck() {
        removeCallbacks(idleCheckTask);
        postDelayed(idleCheckTask, 1000);
    }

    /**
     * Called by queueIdle after the task ran during idle time; unlinking the entry keeps
     * runIdleTasks from forcing it a second time, and then it returns to the pool.
     */
    @Override
    public void onIdleExecuted(IdleHandleImpl idleHandle) {
        if (null == idleHandle) {
            return;
        }

        synchronized (idleHandles) {
            idleHandles.remove(idleHandle);
        }
        ObjectPoolCenter.getInstance(IdleHandleImpl.class).release(idleHandle);
    }

    /**
     * One pending idle task, pooled for reuse; it sits both in the looper's idle handlers and in
     * idleHandles until one of the two paths runs it.
     */
    public static class IdleHandleImpl implements MessageQueue.IdleHandler, Recyclable {
        // 待执行的任务
        private Runnable task;
        // 加入队列的时间戳
        private long queuedTime;
        // 加入队列之后等待多久才强制开始执行此任务,单位毫秒
        public long delay;
        // 运行结束后的回调
        private IdleExecuteCallBack idleCallBack;

        IdleHandleImpl() {
        }

        /**
         *
         * @param delay 如果没有当前没有在空闲的情况下，多久后强制执行
         */
        public void init(Runnable task, long delay, IdleExecuteCallBack callBack) {
            this.task = task;
            this.queuedTime = System.currentTimeMillis();
            this.delay = delay;
            idleCallBack = callBack;
        }

        public void init(Runnable task, IdleExecuteCallBack callBack) {
            init(task, IDLE_TIMEOUT, callBack);
        }

        @Override
        public void onRelease() {
            task = null;
            delay = 0;
            queuedTime = 0;
            idleCallBack = null;
        }

        @Override
        public boolean queueIdle() {
            if (null != task) {
                task.run();
            }
            if (null != idleCallBack) {
                idleCallBack.onIdleExecuted(this);
            }

            return false;
        }
    }

    public HandlerHelper() {
        this(null);
    }

    public HandlerHelper(Handler handler) {
        this.handler = handler;
        this.destroyed = false;
    }

    public void postDelayed(final Runnable task, long delay) {
        if (null == task) {
            return;
        }

        Handler handle = getHandler();
        if (null == handle) {
            return;
        }

        handle.postDelayed(task, delay);
    }

    public void post(final Runnable task) {
        if (null == task) {
            return;
        }

        Handler handler = getHandler();
        if (null == handler) {
            return;
        }

        handler.post(task);
    }

    public void removeCallbacks(Runnable task) {
        if (null == task) {
            return;
        }

        Handler handle = getHandler();
        if (null == handle) {
            return;
        }

        handle.removeCallbacks(task);
    }

    /**
     * removeCallbacksAndMessages(null) also cancels the pending idle check; each entry is
     * unregistered before release so queueIdle can't run a recycled entry.
     */
    public void destroy() {
        destroyed = true;
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);

            synchronized (idleHandles) {
                Iterator<IdleHandleImpl> iterator = idleHandles.iterator();
                IdleHandleImpl handle;
                while (iterator.hasNext()) {
                    handle = iterator.next();
                    if (null != handle) {
                        handler.getLooper().getQueue().removeIdleHandler(handle);
                        ObjectPoolCenter.getInstance(IdleHandleImpl.class).release(handle);
                    }
                    iterator.remove();
                }
            }

            handler = null;
        }
    }

    public Handler getHandler() {
        if (destroyed) {
            return null;
        }

        if (null == handler) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Forces the task after IDLE_TIMEOUT (5000 ms) if the queue hasn't gone idle by then.
     */
    public void postIdle(final Runnable task) {
        this.postIdle(task, IDLE_TIMEOUT);
    }

    public void postIdle(final Runnable task, long delay) {
        if (null == task) {
            return;
        }

        Handler handle = getHandler();
        if (null == handle) {
            return;
        }

        IdleHandleImpl idleHandle = ObjectPoolCenter.getInstance(IdleHandleImpl.class).create();
        Looper threadLooper = handle.getLooper();
        MessageQueue threadQueue = threadLooper.getQueue();
        // 空闲任务除加入消息队列的空闲回调外，还按强制执行时间单独维护一个有序队列
        idleHandle.init(task, delay, this);
        // Registering and enqueuing under the list lock makes an idle run on the looper thread
        // wait in onIdleExecuted until the entry is in the list, so the removal there finds it.
        synchronized (idleHandles) {
            threadQueue.addIdleHandler(idleHandle);
            enqueueIdle(idleHandle);
        }
    }

    /**
     * Matches by reference. Null entries are pruned. Every entry with this task is unlinked,
     * earlier ones are also unregistered and released, and the last one found is returned.
     */
    public IdleHandleImpl removeIdleHandleFor(Runnable task) {
        if (null == task) {
            return null;
        }

        IdleHandleImpl currentHandle = null;

        synchronized (idleHandles) {
            Iterator<IdleHandleImpl> iterator = idleHandles.iterator();
            IdleHandleImpl handle;
            while (iterator.hasNext()) {
                handle = iterator.next();
                if (null == handle) {
                    iterator.remove();
                    continue;
                }
                if (handle.task == task) {
                    if (null != currentHandle) {
                        removeIdleHandler2(currentHandle);
                        ObjectPoolCenter.getInstance(IdleHandleImpl.class).release(currentHandle);
                    }
                    currentHandle = handle;
                    iterator.remove();
                }
            }
        }

        return currentHandle;
    }

    public void removeIdle(final Runnable task) {
        Handler handle = getHandler();
        if (null == handle) {
            return;
        }

        // 遍历当前所有的空闲任务队列，删除之
        IdleHandleImpl currentHandle = removeIdleHandleFor(task);

        if (null != currentHandle) {
            // Only the returned match is still registered with the queue; unregistering it before
            // release keeps a recycled entry from being run by queueIdle.
            removeIdleHandler2(currentHandle);
            ObjectPoolCenter.getInstance(IdleHandleImpl.class).release(currentHandle);
        }
    }
}
