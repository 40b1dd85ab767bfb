/*
 * A placeholder drawable that keeps an image URL. Once an inner drawable is set, it forwards
 * drawing, alpha, bounds and color filter to it; before that it draws nothing.
 */
package com.tormelin.common.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UrlDrawable extends Drawable {
    private String url;
    private Drawable drawable;

    public UrlDrawable(String url) {
        this.url = url;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if(drawable!=null){
            drawable.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN, reported while no image is set.
        return (drawable!=null)?drawable.getOpacity():0;
    }

    @Override
    public void setAlpha(int i) {
        if(drawable!=null){
            drawable.setAlpha(i);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if(drawable!=null){
            drawable.setBounds(left,top,right,bottom);
        }

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if(drawable != null){
            drawable.setColorFilter(colorFilter);
        }
    }

    public String getUrl() {
        return url;
    }

    public boolean hasDrawable() {
        return drawable != null;
    }

    /**
     * Does not copy this drawable's bounds to the new one, so callers set the inner bounds
     * themselves.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
