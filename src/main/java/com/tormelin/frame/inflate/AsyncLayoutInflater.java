package com.tormelin.frame.inflate;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.core.util.Pools;

import com.tormelin.analytics.UnitReport;
import com.tormelin.common.data.Recyclable;
import com.tormelin.frame.FrameConst;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

/**
 * Helper class for inflating layouts asynchronously. To use, construct
 * an instance of {@link AsyncLayoutInflater} on the UI thread
 * and call {@link #inflate(int, ViewGroup, OnInflateFinishedListener)}. The
 * {@link OnInflateFinishedListener}
 * will be invoked on the UI thread once inflation is finished.
 * <p>
 * The inflation performed is a "best effort" on a worker thread. If it fails,
 * the layout is inflated again on the UI thread.
 */
public final class AsyncLayoutInflater {
    private static final String TAG = "AsyncLayoutInflater";

    /**
     * Holds at most 10 spare requests; acquire returning null means a new one is created.
     */
    private final Pools.SynchronizedPool<InflateRequest> requestPool = new Pools.SynchronizedPool<>(10);

    LayoutInflater inflater;

    /**
     * Wraps the given service so at most one inflation runs at a time, in submission order.
     */
    final SerialExecutor executor;

    /**
     * 静态类WeakReference，避免内存泄漏
     */
    private static class InflateRunnable implements Runnable {
        private final WeakReference<AsyncLayoutInflater> inflaterRef;
        private final InflateRequest request;

        public InflateRunnable(AsyncLayoutInflater inflater, InflateRequest request) {
            inflaterRef = new WeakReference<>(inflater);
            this.request = request;
        }

        @Override
        public void run() {
            InflateRequest request = this.request;
            try {
                // On failure view stays null, and deliverRequest inflates again on the UI thread.
                request.view = request.inflater.inflater.inflate(request.resId, request.parent, false);
            } catch (RuntimeException ex) {
                // Probably a Looper failure, retry on the UI thread
                UnitReport.getInstance().report(Log.getStackTraceString(ex));
            }

            // 后台线程中的预处理
            try {
                if (request.view != null) {
                    request.callback.inflateInBackground(request.view, request.resId, request.parent);
                }
            } catch (Exception e) {
                UnitReport.getInstance().report(Log.getStackTraceString(e));
            }

            // If the inflater was collected, nothing is delivered and the request does not return
            // to the pool.
            AsyncLayoutInflater inflater = inflaterRef.get();
            if (inflater == null) {
                return;
            }
            FrameConst.postImmediate(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the inflater can be collected between posting and
                    // running.
                    AsyncLayoutInflater inflater = inflaterRef.get();
                    if (inflater == null) {
                        return;
                    }
                    inflater.deliverRequest(request);
                }
            });
        }
    }

    public interface Provider {
        AsyncLayoutInflater getInflater();
    }

    public interface OnInflateFinishedListener {
        /**
         * Called on a background thread after inflating the requested layout.
         * Subclasses may override this method to pre-obtain any data that is needed to display the
         * view, but would need to be retrieved on a non-UI thread for performance or other reasons.
         *
         * @param view   The inflated view.
         * @param resid  The resource identifier of the layout that was inflated.
         * @param parent The parent view used for the layout params, or null if none was passed in.
         */
        @WorkerThread
        void inflateInBackground(@NonNull View view, @LayoutRes int resid, @Nullable ViewGroup parent);

        /**
         * Called on the UI thread with the inflated view.
         * To perform further work with the view once it has been inflated, implement this method
         * and call methods on the view as necessary.
         *
         * @param view   The inflated view.
         * @param resid  The resource identifier of the layout that was inflated.
         * @param parent The parent view passed in for the layout's LayoutParams, or null if none was
         *               passed in.
         */
        void onInflateFinished(@NonNull View view, @LayoutRes int resid, @Nullable ViewGroup parent);
    }

    public AsyncLayoutInflater(@NonNull Context context, ExecutorService executor) {
        inflater = LayoutInflater.from(context);
        this.executor = new SerialExecutor(executor);
    }

    /**
     * 主线程执行的
     */
    private void deliverRequest(InflateRequest request) {
        // Listener exceptions are reported, and the request is released either way.
        try {
            if (request.view == null) {
                request.view = inflater.inflate(request.resId, request.parent, false);
            }
            OnInflateFinishedListener listener = request.callback;
            if (listener != null) {
                listener.onInflateFinished(request.view, request.resId, request.parent);
            }
        } catch (Exception ex) {
            UnitReport.getInstance().report(Log.getStackTraceString(ex));
        }

        // 释放
        if (request != null) {
            releaseRequest(request);
        }
    }


    /**
     * Inflate a new view hierarchy from the specified xml resource.
     *
     * @param resId    layout resource to load
     * @param parent   optional object that provides a set of LayoutParams values for root of
     *                 the returned hierarchy
     * @param callback callback to be called on inflate finished
     */
    @UiThread
    public void inflate(@LayoutRes int resId, @Nullable ViewGroup parent,
                        @NonNull OnInflateFinishedListener callback) {
        InflateRequest request = obtainRequest();
        request.inflater = this;
        request.resId = resId;
        request.parent = parent;
        request.callback = callback;
        // The request travels with the runnable; deliverRequest releases it after delivery.
        executor.execute(new InflateRunnable(this, request));
    }

    public InflateRequest obtainRequest() {
        InflateRequest obj = requestPool.acquire();
        if (obj == null) {
            obj = new InflateRequest();
        }
        return obj;
    }

    public void releaseRequest(InflateRequest obj) {
        if (null != obj) {
            // Clears view, parent and listener so a pooled request holds none of them.
            obj.onRelease();

            requestPool.release(obj);
        }
    }

    public static class InflateRequest implements Recyclable {
        AsyncLayoutInflater inflater;
        ViewGroup parent;
        @LayoutRes
        int resId;
        View view;
        OnInflateFinishedListener callback;

        InflateRequest() {
        }

        @Override
        public void onRelease() {
            callback = null;
            inflater = null;
            parent = null;
            resId = 0;
            view = null;
        }
    }

    /**
     * 取消所有排队中的任务
     */
    public void cancel() {
        // Drops only queued requests; one already running still delivers.
        executor.cancelAll();
    }

    public void pause() {
        // Stops new requests from starting; queued ones wait until resume.
        executor.pause();
    }

    public void resume() {
        executor.resume();
    }
}
