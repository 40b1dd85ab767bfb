/*
 * Lays out and draws a chapter title on a page. The constructor strips bookmarks, splits off the
 * first character and lays out the rest with the shared paint, whose text size is restored
 * afterwards. layoutContent turns the per-character offsets into positioned word elements, places
 * the highlight square and underline, and records the block's vertical extent. draw2 paints what
 * layoutContent produced, so it needs a prior layout pass. The word elements come from a shared
 * object pool and go back to it in recycle.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.textpanel.PageDrawHelper;
import com.tormelin.bookread.text.textpanel.TXTtypeset;
import com.tormelin.bookread.text.textpanel.TypesetFactory;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.common.data.ObjectPool;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.commonlib.common.ResourceExtractor;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapter title. The first character is drawn at title size, inside a highlight square when
 * typeset_chinese is set and body text follows it. The rest is laid out at body size on at most two lines, with a line
 * drawn under the title.
 */
public class ChapterTitleParagraph extends OneLineParagraph implements ILayout, ILocation {
    public static int bodyTextSize = 25;
    public static int titleTextSize = 34;

    /**
     * Holds the x position of each body character, filled by layoutLine and read by layoutContent.
     */
    public float[] charOffsets;

    private static int maxLineBreaks = 2;

    /**
     * Holds one x, y pair for drawPosText, which is enough because firstChar is a single char.
     */
    private float[] textPositions;

    public int[] charIndexes;

    /**
     * Holds the body text size in pixels, used both as the paint size and as the line advance.
     */
    float bodyLineHeight;

    private Rect highlightRect;

    public String firstChar;

    public String extraText;

    public StringBuffer bodyText;
    private float titleDrawSize;

    List<PageDrawHelper.WordElement> wordElements;

    private float startY;

    private float endY;

    private float heightDelta = 0;

    private int viewWidth = 0;

    private float paragraphSpacing;

    private float underlineY = 0;

    /**
     * Copies only the vertical extent, which is what getHeight2, getPaddingTop and hitTestPoint
     * report.
     */
    protected ChapterTitleParagraph(ChapterTitleParagraph para) {
        super(para);

        this.startY = para.startY;
        this.endY = para.endY;
        this.heightDelta = para.heightDelta;
    }

    private StringBuffer preprocessTitle(StringBuffer input) {
        return TXTtypeset.stripBookMarks(input);
    }

    protected ChapterTitleParagraph(StringBuffer data, TXTtypeset ts) {
        super(data);
        StringBuffer bodyData = preprocessTitle(data);
        // The stripped title must be at least one char long, otherwise substring throws
        // StringIndexOutOfBoundsException.
        firstChar = bodyData.substring(0, 1);
        bodyText = new StringBuffer(bodyData.substring(1));

        viewWidth = ts.getWidth();

        Paint paint = ts.getPaint();

        float oldTextSize = paint.getTextSize();

        // layoutTitle changes the shared paint's text size, so the finally block puts it back even
        // if layout throws.
        try {
            layoutTitle(paint);
        } finally {
            paint.setTextSize(oldTextSize);
        }
    }

    private static boolean pendingFlag = false;

    private float computeLineSpacing() {
        int lineSpace = 12 + SettingContent.getInstance().getFontSizeLevel();

        float lineSpaceLimit = 30.0f;
        float result = 1.20f;
        // The cap applies only when 1.2 × (12 + level) exceeds 30, that is for a font size level
        // above 13. With a density of 2 and a level of 18, lineSpace is 30 and lineHeight is 60,
        // so the multiplier becomes 60 / 60 = 1.0.
        if (result * lineSpace > lineSpaceLimit)
        {
            //限制倍数
            float scaleSize = BookReadConst.getContext().getResources().getDisplayMetrics().scaledDensity;
            float lineHeight = Float.valueOf(scaleSize * lineSpace + 0.5f).intValue();

            // This guards the division when density × lineSpace rounds to zero.
            if (lineHeight == 0)
                lineHeight = 10;

            result = Float.valueOf(scaleSize * lineSpaceLimit + 0.5f).intValue() / lineHeight;
        }
        return result;
    }

    public void layoutTitle(Paint paint) {
        boolean isChinese = ResourceExtractor.getBoolean(R.bool.typeset_chinese);

        float lineSpaceMult = computeLineSpacing();

        paint.setTextSize(titleDrawSize = BookReadUtils.spToPxDynamic(titleTextSize));
        // The first character's width, plus 5dp when the square is used, is passed as the last
        // layoutLine argument. layoutContent later takes the square's right edge from
        // charOffsets[0].
        float textWidth = paint.measureText(firstChar);

        if (isChinese && bodyText.length() > 0) {
            highlightRect = new Rect();
            textWidth += BookReadUtils.dpToPx(5);
        }

        paint.setTextSize(bodyLineHeight = BookReadUtils.spToPxDynamic(bodyTextSize));
        int margin = SettingContent.getInstance().margin;
        TXTtypeset ts = TypesetFactory.create(paint, viewWidth, margin, true);

        ts.setAlignment(4);

        charIndexes = TXTParagraph.createLineHeads(bodyText, null);

        charOffsets = ts.layoutLine(bodyText, charIndexes, 0, false, (int) textWidth);

        wordElements = new ArrayList<>();

        textPositions = new float[2];

        // The app's line spacing is scaled by the capped multiplier and used both between body
        // lines and above the underline.
        paragraphSpacing = SettingContent.getInstance().getLineSpace() * lineSpaceMult;

    }

    @Override
    public void draw2(Canvas canvas, Paint paint) {
        // Nothing is drawn until layout has finished.
        if (!isLayoutComplete())
            return;

        float oldTextSize = paint.getTextSize();
        int color = paint.getColor();

        //draw highlight rect
        if (highlightRect != null) {
            // The square is filled, and the paint's previous style is restored. The highlight text
            // colour then applies only to the first character, because the original colour is
            // restored before the body is drawn.
            paint.setColor(SettingContent.getInstance().getTitleHighlightColor());
            Paint.Style style = paint.getStyle();
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(highlightRect, paint);
            paint.setStyle(style);
            paint.setColor(SettingContent.getInstance().getTitleHighlightTextColor());
        }

        //draw first char
        paint.setTextSize(titleDrawSize);
        canvas.drawPosText(firstChar, textPositions, paint);

        paint.setTextSize(bodyLineHeight);
        paint.setColor(color);
        for (int i = 0, size = wordElements.size(); i < size; i++) {
            PageDrawHelper.WordElement e = wordElements.get(i);
            canvas.drawText(e.text, e.positionX, e.positionY, paint);
        }

        if (underlineY > 0) {
            // The underline uses the paint's restored colour and spans the width between the
            // paddings.
            canvas.drawLine(getPaddingLeft(), underlineY, viewWidth - getPaddingRight(), underlineY, paint);
        }

        paint.setTextSize(oldTextSize);
        paint.setColor(color);
    }

    @Override
    public float layoutContent(float baseX, float startY, int maxY) {
        wordElements.clear();

        this.startY = startY;
        // The first baseline sits 30dp plus one body line below startY.
        float yOffset = BookReadUtils.dpToPx(30) + startY;
        float bottom = SettingContent.getInstance().getParagraphSpace();

        yOffset += bodyLineHeight;
        Rect highlightRect = this.highlightRect;
        if (highlightRect != null) {
            highlightRect.left = getPaddingLeft();
            highlightRect.right = (int) charOffsets[0] - SettingContent.getInstance().margin;
            highlightRect.bottom = (int) (BookReadUtils.dpToPx(7) + yOffset);
            // Setting top to bottom minus width makes the highlight a square whose bottom edge is
            // 7dp below the first baseline.
            highlightRect.top = highlightRect.bottom - highlightRect.width();
            // This centres the first character: a square 60px wide with a 40px title size puts it
            // at left + 10.
            textPositions[0] = highlightRect.left + (highlightRect.width() - titleDrawSize) / 2f;// 居中
        } else {
            textPositions[0] = getPaddingLeft();
        }
        textPositions[1] = yOffset;
        int break_count = 0;

        for (int i = 0, size = charOffsets.length; i < size; i++) {
            // count following characters that share this character's offset
            int alpha = 0;
            // Up to three following entries that share this x are merged. With offsets [10, 10,
            // 30], one element is made at 10 and i skips the second entry.
            for (int j = 1; j < 4; j++) {
                int idx = i + j;
                if (idx >= size)
                    break;
                if (charOffsets[idx] == charOffsets[i])
                    alpha++;
                else
                    break;
            }

            String text = String.valueOf(Character.toChars(bodyText.codePointAt(i)));
            PageDrawHelper.WordElement e = ObjectPoolCenter.getInstance(
                    PageDrawHelper.WordElement.class).create();
            e.text = text;
            e.positionX = charOffsets[i];
            e.positionY = yOffset;
            wordElements.add(e);

            i += alpha;
            if (i < (size - 1)) {
                // An offset smaller than the next one's predecessor means the text wrapped. The
                // second wrap ends the loop, so at most two lines are emitted.
                if (charOffsets[i] > charOffsets[i + 1]) {

                    break_count++;
                    if (break_count >= maxLineBreaks)	//最多绘制2行
                        break;
                    yOffset += bodyLineHeight + paragraphSpacing;
                }
            }
        }

        // The block never ends above the highlight square, so the underline cannot cut through it.
        yOffset = Math.max(yOffset, highlightRect == null ? 0 : highlightRect.bottom);

        this.underlineY = yOffset + paragraphSpacing;

        // The bottom gap is at least 10dp, or twice the paragraph space if that is larger, plus
        // one body line.
        yOffset += Math.max(bottom * 2, BookReadUtils.dpToPx(10)) + bodyLineHeight;

        this.endY = yOffset;

        // This is the value getPaddingTop returns.
        heightDelta = this.endY - this.startY;

        return yOffset;
    }

    public boolean isTitle() {
        return true;
    }

    /** Where the title starts on the page. */
    @Override
    public float getHeight2() {
        return startY;
    }

    /** The laid-out height of the title block. */
    @Override
    public float getPaddingTop() {
        return heightDelta;
    }

    @Override
    public void recycle() {
        super.recycle();
        List<PageDrawHelper.WordElement> wordElements = this.wordElements;
        if (wordElements != null) {
            // The field is set to null before the elements are released, so a second recycle call
            // releases nothing.
            this.wordElements = null;
            ObjectPool<PageDrawHelper.WordElement> pool = ObjectPoolCenter.getInstance(PageDrawHelper.WordElement.class);
            for (PageDrawHelper.WordElement element : wordElements) {
                pool.release(element);
            }
        }
    }

    @Override
    public boolean hitTestPoint(int x, float y) {
        // Both ends are inclusive, using the extent recorded by the last layoutContent call.
        return y >= startY && y <= endY;
    }
}
