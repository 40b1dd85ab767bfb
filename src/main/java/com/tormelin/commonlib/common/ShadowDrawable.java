/*
 * A Drawable that paints a rounded rectangle or a circle over a blurred drop shadow, filled with a
 * solid color or a left-to-right gradient. The static apply helpers build one through the nested
 * Builder, put the view on a software layer so the shadow layer on the paint is rendered, and
 * install it as the view's background. setBounds shrinks the view's rectangle by the blur and
 * shifts it against the offsets. This keeps the shadow, which is drawn blurred and displaced by
 * those offsets, inside the view. draw reads the rectangle that setBounds stored, so bounds must
 * be set before the first draw.
 */
package com.tormelin.commonlib.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

public class ShadowDrawable extends Drawable {

    /**
     * Only SHAPE_RECT draws a rounded rectangle. Any other shape value, not just SHAPE_OVAL, draws
     * a circle.
     */
    public static final int SHAPE_RECT = 1;
    public static final int SHAPE_OVAL = 2;
    private int shape;
    /**
     * One entry means a solid fill. Two or more mean a horizontal gradient. With null, fillPaint
     * keeps its default color.
     */
    private int[] colors;
    private Paint fillPaint;
    private int radius;
    /**
     * Assigned only in setBounds, and draw dereferences it.
     */
    private RectF bounds;
    private Paint shadowPaint;

    private int offsetX;
    private int offsetY;
    private int blur;

    /**
     * The Builder's default colors array is a single transparent entry, so only the shadow is
     * visible, with no opaque fill.
     */
    public static void applyRectShadow(View view, int radius, int shadowColor, int blur,
    int offsetX, int offsetY) {//圆角阴影
        ShadowDrawable drawable = new Builder()
                .setRadius(radius)
                .setShadowColor(shadowColor)
                .setBlur(blur)
                .setOffsetX(offsetX)
                .setOffsetY(offsetY)
                .build();

        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    /**
     * The color fills the shape drawn over the shadow. With the default SHAPE_RECT the shape is a
     * rounded rectangle, so a radius of half the side gives a round look.
     */
    public static void applyRectShadowWithColor(View view, int color, int radius, int shadowColor,
    int blur, int offsetX, int offsetY) { //带color的圆角阴影， 圆形也行
        ShadowDrawable drawable = new Builder()
                .setColor(color)
                .setRadius(radius)
                .setShadowColor(shadowColor)
                .setBlur(blur)
                .setOffsetX(offsetX)
                .setOffsetY(offsetY)
                .build();

        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    public static void applyShadowWithShape(View view, int shape, int color, int radius, int shadowColor, int blur, int offsetX, int offsetY) {
        ShadowDrawable drawable = new Builder()
                .setShape(shape)
                .setColor(color)
                .setRadius(radius)
                .setShadowColor(shadowColor)
                .setBlur(blur)
                .setOffsetX(offsetX)
                .setOffsetY(offsetY)
                .build();

        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    /**
     * Installs a drawable built elsewhere, with the same software layer that the shadow drawables
     * need.
     */
    public static void applyBackground(View view, Drawable background) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, background);
    }

    /**
     * The colors array should have at least two entries for a gradient. One entry gives a solid
     * fill. An empty array reaches LinearGradient, which requires at least two colors.
     */
    public static void applyGradientShadow(View view, int[] colors, int radius, int shadowColor, int blur, int offsetX, int offsetY) {

        ShadowDrawable drawable = new Builder()
                .setColors(colors)
                .setRadius(radius)
                .setShadowColor(shadowColor)
                .setBlur(blur)
                .setOffsetX(offsetX)
                .setOffsetY(offsetY)
                .build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (colors != null){
            if (colors.length == 1){
                fillPaint.setColor(colors[0]);
            }
            else{
                // Both gradient points share the same y, so the gradient runs only horizontally
                // from the left edge to the right edge, and the exact y value has no effect. A new
                // shader is created on every draw.
                fillPaint.setShader(new LinearGradient(bounds.left, bounds.height() / 2,
                        bounds.right, bounds.height() / 2, this.colors, null, Shader.TileMode.CLAMP));
            }
        }

        // The shadow is drawn first and the fill second, so the fill covers the middle of the
        // shadow and only its blurred rim shows.
        if(shape == SHAPE_RECT){
            canvas.drawRoundRect(bounds, radius, radius, shadowPaint);
            canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        }
        else{
            // The radius is half the shorter side. For bounds of 100×60 it is 30, centered in the
            // rectangle.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, shadowPaint);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, fillPaint);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Keeps the Drawable's own bounds as given. The shrunken rectangle computed below is used
        // only for drawing.
        super.setBounds(left, top, right, bottom);

        int blur = this.blur;
        int horizontalOffset = offsetX;
        // Example: view bounds 0,0,200,100 with blur 18, offsetX 0 and offsetY 4 give the
        // rectangle 18,14,182,78. The shadow layer then moves the shadow down by 4, so it is
        // centered between the view's edges.
        int verticalOffset = offsetY;


        /*
         * left + blur, top + blur, right - blur, bottom - blur, 缩小 blur 像素
         * 缩小其实就是 -blur，我把他抽出来了 这样代码看起来好理解
         */
        bounds = new RectF(
                left + blur - horizontalOffset,
                top + blur - verticalOffset,
                right - blur - horizontalOffset,
                bottom - blur - verticalOffset
        );

    }

    /**
     * Private so that instances come only from Builder.build().
     */
    private ShadowDrawable(int shape, int[] colors, int radius, int shadowColor, int blur,
    int offsetX, int offsetY) {
        this.shape = shape;
        this.colors = colors;
        this.radius = radius;
        this.blur = blur;
        this.offsetX = offsetX;
        this.offsetY = offsetY;


        //绘制阴影的画笔
        shadowPaint = new Paint();
        // 如果要看到效果，画笔颜色不能是透明的，但是我们最终只需要阴影，所以需要将源Drawable隐藏
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAntiAlias(true); // 抗锯齿

        //绘制阴影, 参数分别为：阴影的大小，水平偏移，垂直偏移，颜色
        shadowPaint.setShadowLayer(blur, offsetX, offsetY, shadowColor);
        /*
         * 关于 PorterDuffXfermode
         * 我们拿圆角矩形的白色的背景的 alpha 部分只作为参考
         * 拿铺满的阴影来做要显示的东西
         * 然后两个做 DST_ATOP 那么相交的部分显示下面的阴影
         */
        shadowPaint.setXfermode(
                new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        // The fill paint gets only anti-aliasing here. Its color or shader is set in draw from
        // colors.
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter reach only the shadow paint, so the fill keeps its full opacity
        // and colors.
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the blurred shadow is partly transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Defaults are a rounded rectangle, one transparent color, radius 12, blur 18 and no offset.
     * Each Builder starts with its own default colors array.
     */
    public static class Builder {
        private int shape = SHAPE_RECT;
        private int[] colors = new int[]{Color.TRANSPARENT};
        private int radius = 12;
        private int shadowColor = Color.parseColor("#4d000000"); //alpha = 30%
        private int blur = 18;
        private int offsetX = 0;
        private int offsetY = 0;

        public ShadowDrawable build() {
            return new ShadowDrawable(shape, colors, radius, shadowColor, blur, offsetX, offsetY);
        }
        /**
         * Writes into index 0 of the current array. After setColors, this overwrites the caller's
         * first color, since that array is kept without copying.
         */
        public Builder setColor(int color){
            this.colors[0] = color;
            return this;
        }

        public Builder setColors(int[] colors){
            this.colors = colors;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setBlur(int blur) {
            this.blur = blur;
            return this;
        }

        public Builder setShape(int shape){ this.shape = shape; return this;}

        public Builder setRadius(int radius){ this.radius = radius; return this;}
    }
}
