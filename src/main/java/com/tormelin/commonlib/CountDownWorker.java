package com.tormelin.commonlib;

import android.os.SystemClock;
import android.view.View;

/**
 * Counts a time in milliseconds down on a view's message queue: a tick about every second with the
 * time left, then completion. Starting again replaces the running count; cancel stops it.
 */
public class CountDownWorker {

    private View view;
    private Runnable tick;

    public void start(View view, long millisInFuture, final CountDownListener listener) {
        cancel();
        this.view = view;
        final long end = SystemClock.uptimeMillis() + millisInFuture;
        tick = new Runnable() {
            @Override
            public void run() {
                long left = end - SystemClock.uptimeMillis();
                if (left <= 0) {
                    tick = null;
                    listener.onComplete();
                    return;
                }
                listener.onTick(left);
                if (tick == this) {
                    CountDownWorker.this.view.postDelayed(this, Math.min(1000, left));
                }
            }
        };
        view.post(tick);
    }

    public void cancel() {
        if (view != null && tick != null) {
            view.removeCallbacks(tick);
        }
        tick = null;
    }

    public interface CountDownListener {
        void onTick(long millisUntilFinished);

        void onComplete();
    }
}
