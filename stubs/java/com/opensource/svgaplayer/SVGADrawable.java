// Stand-in for the SVGA player: the drawable of an animation. The SVGA renderer is not rebuilt, so it draws nothing;
// its player (SVGAImageView) still runs the animation's frames and callbacks (f = its video, a = clear).
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity videoItem;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public SVGAVideoEntity f() {
        return videoItem;
    }

    /** clear: there are no frames or sounds held to release; the view is redrawn. */
    public void a() {
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) videoItem.t().b();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) videoItem.t().a();
    }
}
