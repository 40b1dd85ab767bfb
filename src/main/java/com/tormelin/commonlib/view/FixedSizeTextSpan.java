/*
 * Draws a run of text at a fixed text size, whatever size the surrounding paint has. getSize
 * measures the run's width at that size and stores the matching font metrics in the shared
 * fontMetrics field; draw reads that field to centre the text vertically, so draw depends on
 * getSize having run first. Both methods restore the paint's original text size when they finish.
 */
package com.tormelin.commonlib.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FixedSizeTextSpan extends ReplacementSpan {
    /**
     * Filled by getSize at the fixed size and read by draw to place the baseline.
     */
    Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    float fontSize;

    public FixedSizeTextSpan(float fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        float oldFontSize = paint.getTextSize();
        try {
            paint.setTextSize(fontSize);
            Paint.FontMetricsInt metricsInt = fontMetrics;
            int h = metricsInt.bottom - metricsInt.top;
            // Centres the metrics box between top and bottom: with top 0, bottom 60, metrics top
            // -40 and bottom 10, h is 50 and y = 60 - 5 - 10 = 45.
            y = bottom - ((bottom - top - h) / 2) - metricsInt.bottom;
            canvas.drawText(text, start, end, x, y, paint);
        } catch (Exception e) {
        } finally {
            paint.setTextSize(oldFontSize);
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fontMetricsInt) {
        float oldFontSize = paint.getTextSize();
        try {
            paint.setTextSize(fontSize);
            TextPaint tempPaint = new TextPaint(new Paint(paint)); // 克隆原始的画笔
            Paint.FontMetricsInt metricsInt = tempPaint.getFontMetricsInt();
            paint.getFontMetricsInt(fontMetrics);
            return (int) paint.measureText(text, start, end);
        } catch (Exception e) {
            return (int) fontSize;
        } finally {
            paint.setTextSize(oldFontSize);
        }
    }
}
