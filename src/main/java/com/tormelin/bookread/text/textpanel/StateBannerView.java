package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.view.View;

import com.tormelin.bookread.util.DimenUtil;

import java.util.Date;
import java.util.Locale;

/**
 * The line below the page: the battery at the left with the time, the progress at the right.
 */
public class StateBannerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float battery = 1f;
    private float percent;
    private String time = "";

    public StateBannerView(Context context) {
        super(context);
        paint.setTextSize(DimenUtil.dpToPxFloat(11));
        refreshTime();
    }

    /** The battery level, 0..1. */
    public void setBattery(float battery) {
        this.battery = Math.max(0f, Math.min(1f, battery));
        invalidate();
    }

    public float getBattery() {
        return battery;
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void refreshTime() {
        time = DateFormat.getTimeFormat(getContext()).format(new Date());
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(paint.getFontMetrics().descent - paint.getFontMetrics().ascent)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float baseline = getPaddingTop() - paint.getFontMetrics().ascent;
        float left = getPaddingLeft();
        float w = DimenUtil.dpToPxFloat(20);
        float h = DimenUtil.dpToPxFloat(9);
        float top = baseline - h;
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, left + w, baseline, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left + 2, top + 2, left + 2 + (w - 4) * battery, baseline - 2, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(time, left + w + DimenUtil.dpToPxFloat(6), baseline, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(String.format(Locale.US, "%.1f%%", percent), getWidth() - getPaddingRight(), baseline, paint);
    }
}
