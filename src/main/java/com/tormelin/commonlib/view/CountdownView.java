package com.tormelin.commonlib.view;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Counts down to zero and shows the time left as HH:MM:SS (with days in front when there are
 * any), ticking every interval; listeners hear each tick and the end.
 */
public class CountdownView extends AppCompatTextView {
    private long endTime;
    private long leftTime;
    private long interval = 1000;
    private boolean running;
    private OnCountdownEndListener<CountdownView> endListener;
    @SuppressWarnings("rawtypes")
    private CountdownListener countdownListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            leftTime = Math.max(0, endTime - SystemClock.elapsedRealtime());
            showTime(leftTime);
            if (leftTime <= 0) {
                running = false;
                notifyEnd();
                return;
            }
            notifyTick(leftTime);
            postDelayed(this, Math.min(interval, leftTime));
        }
    };

    /** Told when the count reached zero. */
    public interface OnCountdownEndListener<T> {
        void onEnd(T view);
    }

    /** Told of each tick (time left in ms) and of the end; implement the names you use. */
    public interface CountdownListener<T> {
        default void onTick(T view, long leftTime) {
            onInterval(view, leftTime);
        }

        default void onInterval(T view, long leftTime) {
            onCountdownTick(view, leftTime);
        }

        default void onCountdownTick(T view, long leftTime) {
        }

        default void onFinish(T view) {
            onEnd(view);
        }

        default void onEnd(T view) {
            onCountdownEnd(view);
        }

        default void onCountdownEnd(T view) {
            onCountdownFinish(view);
        }

        default void onCountdownFinish(T view) {
        }
    }

    public interface CountDownListener<T> extends CountdownListener<T> {
    }

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts down millis from now. */
    public void start(long millis) {
        stop();
        leftTime = Math.max(0, millis);
        endTime = SystemClock.elapsedRealtime() + leftTime;
        running = true;
        showTime(leftTime);
        postDelayed(tick, Math.min(interval, Math.max(leftTime, 1)));
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
    }

    public long getLeftTime() {
        return running ? Math.max(0, endTime - SystemClock.elapsedRealtime()) : leftTime;
    }

    protected void setInterval(long interval) {
        this.interval = interval > 0 ? interval : 1000;
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.endListener = listener;
    }

    @SuppressWarnings("rawtypes")
    protected void setCountdownListener(CountdownListener listener) {
        this.countdownListener = listener;
    }

    /** Shows the time left without counting. */
    public void showTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long days = seconds / 86400;
        String time = String.format(Locale.US, "%02d:%02d:%02d", (seconds / 3600) % 24, (seconds / 60) % 60, seconds % 60);
        setText(days > 0 ? TextUtils.concat(formatDays(days), " ", time) : time);
    }

    protected CharSequence formatDays(long days) {
        return days + "d";
    }

    public float getTimeTextSize() {
        return getTextSize();
    }

    public void setTimeTextSize(float px) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    @SuppressWarnings("unchecked")
    private void notifyTick(long left) {
        if (countdownListener != null) {
            countdownListener.onTick(this, left);
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyEnd() {
        if (countdownListener != null) {
            countdownListener.onFinish(this);
        }
        if (endListener != null) {
            endListener.onEnd(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(tick);
            post(tick);
        }
    }
}
