package com.tormelin.commonlib.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

/**
 * The count-down of offers: days shown with a word of their own size, ticks reported to a
 * listener at a chosen interval.
 */
public class CustomCountDowView extends CountdownView {
    private int wordDayTextSize;
    private int wordTextColor;

    public CustomCountDowView(Context context) {
        super(context);
    }

    public CustomCountDowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown(long millis) {
        start(millis);
    }

    public void stopCountDown() {
        stop();
    }

    /** Ticks every intervalMs to the listener, which also hears the end. */
    public void setCountDownListener(int intervalMs, CountdownListener<CustomCountDowView> listener) {
        setInterval(intervalMs);
        setCountdownListener(listener);
    }

    public void setItemPadding(int horizontal, int vertical) {
        setPadding(horizontal, vertical, horizontal, vertical);
    }

    public void setTimeBgWidth(int width) {
        setMinWidth(width);
    }

    public void setWordTextColor(int color) {
        this.wordTextColor = color;
    }

    public void setTimeTextColor(int color) {
        setTextColor(color);
    }

    public void setTimeBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setWordDayTextSize(int px) {
        this.wordDayTextSize = px;
    }

    @Override
    protected CharSequence formatDays(long days) {
        String text = days + "d";
        if (wordDayTextSize <= 0 && wordTextColor == 0) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        if (wordDayTextSize > 0) {
            span.setSpan(new AbsoluteSizeSpan(wordDayTextSize), text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (wordTextColor != 0) {
            span.setSpan(new ForegroundColorSpan(wordTextColor), text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
