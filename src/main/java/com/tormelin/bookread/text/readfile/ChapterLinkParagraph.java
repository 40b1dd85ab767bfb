/*
 * Lays out and draws a centred chapter link text with an optional icon to its left, and sends
 * chapterLink.action when tapped. The constructor measures each character's x with the
 * typesetter's paint at 16sp and shifts them all to centre the text. layoutContent places the
 * characters vertically through VerticalTypeset and sets the icon and touch rectangles. draw2
 * paints the text at half alpha while touched. Both the constructor and draw2 change the paint's
 * text size only for the time they need it and then put the old size back.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tormelin.bookread.lib.readfile.ParagraghData;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.NewTypeSet;
import com.tormelin.bookread.text.textpanel.TXTtypeset;
import com.tormelin.bookread.util.BookReadUtils;

public class ChapterLinkParagraph extends OneLineParagraph implements ILayout, ILocation {
    private static boolean enabled;
    /**
     * iconSize and padding keep these starting values even in copies; only textSize is copied.
     */
    private float textSize = BookReadUtils.spToPxDynamic(16F), iconSize = BookReadUtils.dpToPx(25F), padding = BookReadUtils.dpToPx(14F);

    private int lineSpacing ;

    /**
     * 行间距
     */
    float lineGap;

    /**
     * Set by layoutContent: top is the start y, bottom the y after the text and its 10dp margin,
     * and contentHeight the difference.
     */
    private float top, bottom, contentHeight;

    /**
     * Character indexes at which lines start, as returned by TXTParagraph.createLineHeads.
     */
    int[] charIndexes;

    /**
     * X of each character after centring; computed once in the constructor.
     */
    float[] charXs;

    /**
     * Pairs of x and y for drawPosText, filled by layoutContent.
     */
    protected float[] charPositions;
    public boolean pressed;
    ParagraghData.ChapterLink chapterLink;
    private Bitmap iconBitmap;
    /**
     * Horizontal edges are set in the constructor and vertical edges in layoutContent.
     */
    Rect iconRect;
    // 整个段落的点击区域
    private RectF touchRect;

    public ChapterLinkParagraph(StringBuffer text, ParagraghData.ChapterLink chapterLink, TXTtypeset ts) {
        super(text);
        lineSpacing = BookReadUtils.dpToPx(1F);
        lineGap = lineSpacing;
        contentHeight = 0;
        pressed = false;
        this.chapterLink = chapterLink;

        TXTtypeset typeset = ts;
        Paint tp = typeset.getPaint();

        float prevTextSize = tp.getTextSize();
        ts.getLineHeight();
        // Measured at the same size that draw2 uses, so the x positions match the drawn glyphs;
        // the old size is restored at the end of the constructor.
        tp.setTextSize(textSize);

        int viewWidth = typeset.getWidth();
        NewTypeSet.TypesetParam typesetParam = new NewTypeSet.TypesetParam();
        typesetParam.width = viewWidth;
        typesetParam.paddingLeft = getPaddingLeft();
        typesetParam.paddingRight = getPaddingRight();
        typesetParam.lineSpace = lineSpacing;
        typesetParam.indent = 0;
        NewTypeSet newTypeSet = new NewTypeSet(typeset.getPaint(), typesetParam);
        charIndexes = TXTParagraph.createLineHeads(text, charIndexes);
        charXs = newTypeSet.computeCharXs(text, charIndexes, 1);

        float lineMax = 0;
        float lineMin = viewWidth;
        for (int n = 0; n < charXs.length; n++) {
            // The rightmost character's x plus one textSize stands in for the right edge of the
            // text.
            lineMax = Math.max(lineMax, charXs[n] + textSize);
            lineMin = Math.min(lineMin, charXs[n]);
        }
        // Example: in a 1080px view, a last character at x 500 with 48px text gives lineMax 548
        // and an offset of 266 added to every x; a zero or negative offset leaves the positions as
        // they are.
        float offset = (viewWidth - lineMax) / 2;
        // 计算每个字符的偏移量，行内居中
        if (offset > 0) {
            for (int n = 0; n < charXs.length; n++) {
                charXs[n] += offset;
            }
        }

        // Example: first character at x 300, with 42px padding and a 75px icon, gives an icon
        // spanning x 183 to 258.
        int left = (int) (charXs[0] - (padding + iconSize));
        iconRect = new Rect(left, 0, (int) (left + iconSize), 0);

        touchRect = new RectF();
        touchRect.left = 0;
        touchRect.right = viewWidth;

        tp.setTextSize(prevTextSize);
    }

    @Override
    public void draw2(Canvas canvas, Paint paint) {
        if (!isLayoutComplete()) return;

        int prevAlpha = paint.getAlpha();
        int prevColor = paint.getColor();
        float prevSize = paint.getTextSize();

        paint.setTextSize(textSize);
        paint.setColor(SettingContent.getInstance().getTextColor());

        if(isTouching()) {
            paint.setAlpha(128);
        } else {
            paint.setAlpha(255);
        }

        canvas.drawPosText(text.toString(), charPositions, paint);

        Bitmap icon = iconBitmap;
        if (icon != null) {
            canvas.drawBitmap(icon, null, iconRect, paint);
        }

        paint.setAlpha(prevAlpha);
        paint.setColor(prevColor);
        paint.setTextSize(prevSize);
    }

    @Override
    public float layoutContent(float paraStartX, float paraStartY, int maxHeight) {
        // Each new layout clears any pressed state left from before.
        pressed = false;
        top = paraStartY;
        // Leaves a 20dp gap above the text; touchRect starts below it, while hitTestPoint measures
        // from top and so includes the gap.
        paraStartY += BookReadUtils.dpToPx(20F);
        touchRect.top = paraStartY;

        // Room for an x and a y per character, plus one float.
        charPositions = BookReadUtils.ensureFloatArrayCapacity(charPositions, text.length() * 2 + 1);
        float prevTextSize = textSize;

        paraStartY = VerticalTypeset.layoutVertical(paraStartX, paraStartY, maxHeight, text, charXs
                , charIndexes, prevTextSize, lineGap, charPositions, new int[]{0, 0});

        // Example: text ending at y 700 with 48px text gives icon bottom 709 (9.6 truncated) and
        // top 634 for a 75px icon.
        this.iconRect.bottom = (int) (prevTextSize / 5 + paraStartY);
        this.iconRect.top = (int) (iconRect.bottom - iconSize);

        // The 10dp bottom margin is part of both the touch area and the returned bottom.
        paraStartY += BookReadUtils.dpToPx(10F);
        touchRect.bottom = paraStartY;
        bottom = paraStartY;
        contentHeight = bottom - top;
        return paraStartY;
    }

    public ChapterLinkParagraph(ChapterLinkParagraph m) {
        super(m);
        this.top = m.top;
        this.bottom = m.bottom;
        this.contentHeight = m.contentHeight;
        // Arrays and both rectangles are shared by reference, so a layout on either instance also
        // moves the other's touch and icon rectangles.
        this.charIndexes = m.charIndexes;
        this.charXs = m.charXs;
        this.touchRect = m.touchRect;
        this.charPositions = m.charPositions;
        this.lineGap = m.lineGap;
        this.lineSpacing = m.lineSpacing;
        this.textSize = m.textSize;
        this.iconBitmap = m.iconBitmap;
        this.iconRect = m.iconRect;
        this.chapterLink = m.chapterLink;
    }

    @Override
    public float getHeight2() {
        // Returns the top y from the last layout.
        return top;
    }

    @Override
    protected boolean hitTest(float x, float y) {
        // Tap test against touchRect, which leaves out the 20dp gap above the text.
        return touchRect.contains(x, y);
    }

    @Override
    public float getPaddingTop() {
        // Returns the height from the last layout.
        return contentHeight;
    }

    @Override
    public boolean hitTestPoint(int pointX, float y) {
        return y >= top && y <= bottom;
    }

    @Override
    protected void onTap(int relativeX, int relativeY) {
        // The tap position is ignored; any tap sends the link's action.
        String action = chapterLink.action;
        BookReadReceiver.sendNdAction(action);
    }

    @Override
    protected void onPressStart() {
        // A redraw lets draw2 pick the half or full alpha for the new press state.
        invalidateView();
    }

    @Override
    protected void onPressEnd() {
        invalidateView();
    }
}
