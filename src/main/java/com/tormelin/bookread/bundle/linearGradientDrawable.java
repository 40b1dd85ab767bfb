package com.tormelin.bookread.bundle;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle filled with a linear gradient that runs from (x0, y0) to (x1, y1), given as
 * fractions of the bounds' width and height; setPositions places the colours along it.
 */
public class linearGradientDrawable extends Drawable {
    private final float x0, y0, x1, y1;
    private final int[] colors;
    private final float radius;
    private float[] positions;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public linearGradientDrawable(float x0, float y0, float x1, float y1, int[] colors, float radius) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.colors = colors;
        this.radius = radius;
    }

    public void setPositions(float[] positions) {
        this.positions = positions;
        updateShader(getBounds());
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        updateShader(bounds);
    }

    private void updateShader(Rect bounds) {
        rect.set(bounds);
        paint.setShader(new LinearGradient(bounds.left + x0 * bounds.width(), bounds.top + y0 * bounds.height(),
                bounds.left + x1 * bounds.width(), bounds.top + y1 * bounds.height(), colors, positions, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
