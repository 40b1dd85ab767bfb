package com.tormelin.widgets;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose text can be drawn in a left-to-right gradient between two colours
 * ({@link #setTextColors}); setting a plain text colour ends the gradient.
 */
public class LinearColorTextView extends AppCompatTextView {
    private int startColor;
    private int endColor;
    private boolean gradient;

    public LinearColorTextView(Context context) {
        super(context);
    }

    public LinearColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.gradient = true;
        applyGradient();
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        gradient = false;
        getPaint().setShader(null);
        super.setTextColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyGradient();
    }

    private void applyGradient() {
        if (gradient && getWidth() > 0) {
            getPaint().setShader(new LinearGradient(0, 0, getWidth(), 0, startColor, endColor, Shader.TileMode.CLAMP));
        }
    }
}
