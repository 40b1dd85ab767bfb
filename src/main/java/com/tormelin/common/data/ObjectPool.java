package com.tormelin.common.data;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;

/**
 * Keeps up to maxSize released objects for reuse; create() hands one back or makes a new one.
 * Thread safe.
 */
public class ObjectPool<T> {
    private final ObjectFactory<T> factory;
    private final int maxSize;
    private final ArrayDeque<T> idle = new ArrayDeque<>();
    private WeakReference<Context> context;

    public interface ClearJob<T> {
        void doClear(T data);
    }

    public ObjectPool(ObjectFactory<T> factory, int maxSize) {
        this.factory = factory;
        this.maxSize = maxSize;
    }

    /** Pools kept per context create their objects with it. */
    void setContext(Context context) {
        this.context = new WeakReference<>(context);
    }

    public T create() {
        synchronized (idle) {
            T obj = idle.poll();
            if (obj != null) {
                return obj;
            }
        }
        Context ctx = context == null ? null : context.get();
        return ctx != null ? factory.create(ctx) : factory.create();
    }

    /** Readies obj through the factory and keeps it unless the pool is full. */
    public void release(T obj) {
        if (obj == null) {
            return;
        }
        factory.release(obj);
        synchronized (idle) {
            if (idle.size() < maxSize && !idle.contains(obj)) {
                idle.push(obj);
            }
        }
    }

    public void clear() {
        clear(null);
    }

    /** Drops the kept objects, passing each to job first. */
    public void clear(ClearJob<T> job) {
        synchronized (idle) {
            T obj;
            while ((obj = idle.poll()) != null) {
                if (job != null) {
                    job.doClear(obj);
                }
            }
        }
    }
}
