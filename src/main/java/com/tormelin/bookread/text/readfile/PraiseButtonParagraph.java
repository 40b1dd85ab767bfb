/*
 * Draws a praise button bitmap as one paragraph of the reading page, centred horizontally, and
 * reports a tap on it to BookReadReceiver.onPraiseClick. layoutContent places it at the incoming
 * vertical offset, and drawing is skipped until layout completes. The start and end of a press
 * repaint it, so it dims while pressed.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.TXTtypeset;
import com.tormelin.bookread.util.BookReadUtils;

/**
 * 点赞按钮
 */

public class PraiseButtonParagraph extends OneLineParagraph implements ILayout, ILocation {
    private static boolean isFirstShow = true;

    private Bitmap praiseBitmap;
    private float top;//段落顶部
    private float bottom; //段落底部
    private float offsetHeight = 0;  //段落高度

    RectF bounds;

    public PraiseButtonParagraph(StringBuffer msg, TXTtypeset set) {
        super(msg);

        praiseBitmap = SettingContent.getInstance().getPraiseBitmap();

        bounds = new RectF();
        int width = set.getWidth();
        int bitmapWidth = praiseBitmap.getWidth();
        // Centred in integer math before assignment: width 720 and bitmap width 120 give left 300
        // and right 420.
        bounds.left = (width - bitmapWidth) / 2;
        bounds.right = (width + bitmapWidth) / 2;
    }

    @Override
    public void draw2(Canvas c, Paint paint) {
        if (!isLayoutComplete()) return;
        int oldAlpha = paint.getAlpha();
        paint.setDither(true);
        if (isTouching()) {
            // Half alpha while pressed; the paint's alpha is restored after drawing.
            paint.setAlpha(128);
        }
        c.drawBitmap(praiseBitmap, bounds.left, bounds.top, paint);
        paint.setAlpha(oldAlpha);
    }

    @Override
    public float layoutContent(float lastPageBottomContentHeight, float initialOffset, int pageIndex) {
        // Starts at the given offset and returns the bottom for the next paragraph, which is the
        // bitmap height plus a 10dp margin. Example: offset 500, bitmap height 80 and 10dp as 30px
        // give bounds 500..580 and a bottom of 610.
        top = lastPageBottomContentHeight;
        bounds.top = lastPageBottomContentHeight;
        bounds.bottom = bounds.top + praiseBitmap.getHeight();
        bottom = bounds.bottom + BookReadUtils.dpToPx(10.0F);
        offsetHeight = bottom - top;
        return bottom;
    }

    public PraiseButtonParagraph(PraiseButtonParagraph other) {
        super(other);
        this.praiseBitmap = other.praiseBitmap;
        this.top = other.top;
        this.bottom = other.bottom;
        this.offsetHeight = other.offsetHeight;
        // bounds is copied so that laying out one copy does not move the other, while the bitmap
        // is shared.
        this.bounds = new RectF(other.bounds);
    }

    @Override
    public float getHeight2() {
        return top;
    }

    @Override
    protected boolean hitTest(float x, float y) {
        // Taps count only on the bitmap, while hitTestPoint also accepts the 10dp margin below it.
        return bounds.contains(x, y);
    }

    @Override
    public float getPaddingTop() {
        return offsetHeight;
    }

    @Override
    public boolean hitTestPoint(int x, float y) {
        return y >= top && y <= bottom;
    }


    @Override
    protected void onTap(int x, int y) {
        BookReadReceiver.onPraiseClick();
    }

    @Override
    protected void onPressStart() {
        invalidateView();
    }

    @Override
    protected void onPressEnd() {
        invalidateView();
    }
}
