/*
 * Replaces a text range with the same characters drawn at a fixed text size and centered
 * vertically in the line. getSize measures at that size and stores its font metrics in the shared
 * fontMetrics field, and draw reads them to place the baseline, so draw depends on getSize having
 * run first. Both methods restore the paint's original size afterwards.
 */
package com.tormelin.commonlib.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class VerticalTextSpan extends ReplacementSpan {
    // text Size
    float textSize;
    Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

    public VerticalTextSpan(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        float originalSize = paint.getTextSize();
        try {
            paint.setTextSize(textSize);
            Paint.FontMetricsInt fm = fontMetrics;
            // 重新计算y绘制坐标(垂直居中)
            y = bottom - (bottom - top - (fm.bottom - fm.top)) / 2 - fm.bottom;
            canvas.drawText(text, start, end, x, y, paint);
        } catch (Exception e) {
            // ignore
        } finally {
            paint.setTextSize(originalSize);
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       @Nullable Paint.FontMetricsInt fm) {
        float originalSize = paint.getTextSize();
        // This is the width returned if measuring throws; a text size of 13.5 gives 13.
        int width = (int)textSize;
        try {
            paint.setTextSize(textSize);
            TextPaint textPaint = new TextPaint(new Paint(paint));
            textPaint.getFontMetricsInt();
            paint.getFontMetricsInt(fontMetrics);
            width = (int) paint.measureText(text, start, end);
        } catch (Exception e) {
            //ignore
        }
        finally {
            paint.setTextSize(originalSize);
        }
        return width;
    }
}
