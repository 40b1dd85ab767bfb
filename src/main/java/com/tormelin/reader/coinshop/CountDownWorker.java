/*
 * Runs a once-per-second countdown on a background executor and reports ticks and completion to a
 * listener on the UI thread. A single AsyncTask field is shared by start and cancel. Each start
 * first cancels any running task, so at most one countdown is live per worker. Callbacks that
 * arrive after cancellation are dropped.
 */
package com.tormelin.reader.coinshop;

import android.os.AsyncTask;

import com.tormelin.commonlib.utils.Log;
import com.tormelin.net.utils.ExecutorUtil;

public class CountDownWorker {

    AsyncTask<Void, Long, Void> task;

    /**
     * Idempotent. Errors from cancelling are swallowed, and the field is cleared so the next start
     * begins fresh.
     */
    public void cancel(){
        if (task != null) {
            try {
                task.cancel(true);
            }catch (Throwable ignore){
            }
            task = null;
        }
    }

    /**
     * Worked example with time=3: onPreExecute ticks 3, then the loop publishes 3, 2 and 1 a
     * second apart, and then onComplete fires. A time of 0 or less skips publishing and completes
     * at once, although the first tick still passes the raw, possibly negative, time.
     */
    public void start(long time, CountDownListener countDownListener) {
        long total = Math.max(time ,0);
        cancel();
        task = new AsyncTask<Void, Long, Void>() {
            long remaining = total;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (countDownListener != null) {
                    countDownListener.onTick(time);
                }
            }

            @Override
            protected Void doInBackground(Void[] objects) {

                while (true) {

                    if (remaining > 0) {
                        publishProgress(remaining);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Log.printStackTrace(e);
                            // cancel(true) interrupts the sleep, and re-setting the flag lets the
                            // isCancelled check right after it end the loop.
                            Thread.currentThread().interrupt();
                        }
                    }

                    if (isCancelled()) {
                        break;
                    }

                    remaining--;

                    if (remaining <= 0) {
                        break;
                    }
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(Long[] values) {
                super.onProgressUpdate(values);

                // Progress already queued before cancellation is ignored, so a stale tick cannot
                // reach the listener.
                if (isCancelled()) {
                    return;
                }

                long currentTime = values[0];

                if (countDownListener != null) {
                    countDownListener.onTick(currentTime);
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A cancelled countdown never reports completion.
                if (isCancelled()) {
                    return;
                }

                if (countDownListener != null) {
                    countDownListener.onComplete();
                }
            }
        };
        task.executeOnExecutor(ExecutorUtil.getExecutor());
    }

    public interface CountDownListener {

        void onTick(long second);

        void onComplete();
    }
}
