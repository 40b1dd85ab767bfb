/*
 * Lays out and draws a centered divider bitmap as a clickable paragraph in the reading text. The
 * constructor fixes the horizontal bounds from the panel width, and layoutContent later sets the
 * vertical bounds at the given offset. draw paints the bitmap at those bounds, half transparent
 * while pressed, and a tap inside the bounds reports a paragraph comment event. The copy
 * constructor duplicates the layout state with its own RectF.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ParaCommentReporter;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.bookread.util.DimenUtil;

public class ImageDividerParagraph extends BaseParagraph implements ParagraphLayout, CanvasDrawable {

    private static boolean sFirstDraw = true;
    private Bitmap dividerBitmap;
    private float top;
    private float bottom;
    RectF bounds;
    private float bottomGap = 0;

    public ImageDividerParagraph(StringBuffer content, TextPanel textPanel) {
        super(content);
        dividerBitmap = ReadSettings.getInstance().getDividerBitmap();
        bounds = new RectF();
        int width = textPanel.getWidth();
        int bitmapWidth = dividerBitmap.getWidth();
        // Integer division centers the bitmap: a 1080-wide panel and a 300-wide bitmap give left
        // (1080-300)/2 = 390 and right (1080+300)/2 = 690.
        bounds.left = (width - bitmapWidth) / 2;
        bounds.right = (width + bitmapWidth) / 2;
    }

    @Override
    public float getTop() {
        return top;
    }

    @Override
    protected boolean containsPoint(float x, float y) {
        return bounds.contains(x, y);
    }

    @Override
    public float getBottomGap() {
        return bottomGap;
    }

    @Override
    public boolean isYInRange(int pageNo, float y) {
        // The range includes the 10dp gap below the bitmap, whereas containsPoint tests only the
        // bitmap's own bounds.
        return y >= top && y <= bottom;
    }

    @Override
    protected void onContentClick(int x, int y) {
        ParaCommentReporter.report();
    }

    @Override
    protected void onActionUp() {
        resetPressState();
    }

    @Override
    protected void onActionCancel() {
        resetPressState();
    }

    public ImageDividerParagraph(ImageDividerParagraph paragraph) {
        super(paragraph);
        dividerBitmap = paragraph.dividerBitmap;
        top = paragraph.top;
        bottom = paragraph.bottom;
        this.bottomGap = paragraph.bottomGap;
        // A new RectF is used so that laying out the copy does not move the original's bounds.
        bounds = new RectF(paragraph.bounds);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {

        if (!shouldDraw()) return;

        // The paint is shared, so its alpha is restored after drawing, while dither is left on.
        int oldAlpha = paint.getAlpha();
        paint.setDither(true);

        // pressed state is drawn half transparent
        if (isPressed())
            paint.setAlpha(128);
        canvas.drawBitmap(dividerBitmap, bounds.left, bounds.top, paint);
        paint.setAlpha(oldAlpha);
    }

    @Override
    public float layoutContent(float xOffset, float yOffset, int drawHeight) {
        this.top = yOffset;
        bounds.top = yOffset;
        bounds.bottom = yOffset + dividerBitmap.getHeight();
        // A 10dp gap is added below the bitmap, and bottomGap covers the whole height: a 40px
        // bitmap at density 3 gives 40 + 30 = 70.
        this.bottom = bounds.bottom + DimenUtil.dpToPx(10f);
        bottomGap = this.bottom - this.top;
        return this.bottom;
    }

}
