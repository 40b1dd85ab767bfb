// Stand-in for the jaygoo RangeSeekBar library, in its single-thumb mode: a track with a thumb the user drags between
// rsb_min and rsb_max (0 and 100 unless the layout sets them); changes go to the OnRangeChangedListener.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private final SeekBar leftSeekBar = new SeekBar();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0f;
    private float max = 100f;
    private int progressDefaultColor = Color.parseColor("#D7D7D7");
    private int progressColor = Color.parseColor("#4BD962");
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            int minId = context.getResources().getIdentifier("rsb_min", "attr", context.getPackageName());
            int maxId = context.getResources().getIdentifier("rsb_max", "attr", context.getPackageName());
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                int id = attrs.getAttributeNameResource(i);
                if (id != 0 && id == minId) {
                    min = attrs.getAttributeFloatValue(i, min);
                } else if (id != 0 && id == maxId) {
                    max = attrs.getAttributeFloatValue(i, max);
                }
            }
        }
        leftSeekBar.progress = min;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public void setProgressDefaultColor(int color) {
        progressDefaultColor = color;
        invalidate();
    }

    public void setProgress(float value) {
        update(value, false);
    }

    private void update(float value, boolean fromUser) {
        leftSeekBar.progress = Math.max(min, Math.min(max, value));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.progress, max, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(Utils.dp2px(getContext(), 24), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float thumbRadius() {
        return getHeight() / 2f;
    }

    private float valueAt(float x) {
        float r = thumbRadius();
        float width = getWidth() - 2 * r;
        float fraction = width <= 0 ? 0 : (x - r) / width;
        return min + Math.max(0f, Math.min(1f, fraction)) * (max - min);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                update(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                update(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                update(valueAt(event.getX()), true);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = thumbRadius();
        float cy = getHeight() / 2f;
        float fraction = max > min ? (leftSeekBar.progress - min) / (max - min) : 0f;
        float thumbX = r + fraction * (getWidth() - 2 * r);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(r / 2f);
        paint.setColor(progressDefaultColor);
        canvas.drawLine(r, cy, getWidth() - r, cy, paint);
        paint.setColor(progressColor);
        canvas.drawLine(r, cy, thumbX, cy, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, cy, r * 0.9f, paint);
    }
}
