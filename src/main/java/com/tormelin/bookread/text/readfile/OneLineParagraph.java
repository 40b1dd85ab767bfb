/*
 * Base class for a paragraph that is laid out as one unwrapped block. Subclasses supply
 * layoutContent, and can override hitTest and the press and tap hooks. Most line and offset
 * queries return fixed values (0, -1, "" or false). drawContent records in lastLine whether the
 * block ended within the given offset. drawLines reads that value back through getEndLine to
 * decide whether to add paragraph spacing. isHit turns a down and up touch pair into onPressStart,
 * onTap and onPressEnd calls.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Paint;
import android.view.MotionEvent;

import com.tormelin.bookread.lib.readfile.ParagraghData;
import com.tormelin.bookread.lib.util.LanguageHelper;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.textpanel.PageBitmap;

/**
 * 不换行段落
 */
public abstract class OneLineParagraph extends TXTParagraph implements ILayout, ILocation {
    /**
     * Set through setData. Until then getLocationAt falls back to 0, because the resulting
     * exception is caught.
     */
    private ParagraghData paragraphData;
    protected StringBuffer text;

    /**
     * Written by setLastLine and hasLineAt and returned by getLineCount2.
     */
    private int lineIndex = -1;
    /**
     * -1 means the last layout ended at or before the given offset, 0 means it ran past it.
     * setFontSize also writes this field directly.
     */
    private int lastLine = -1;
    /**
     * Starts at 1 and is changed only by the copy constructor; getCharCount returns it.
     */
    private int lineCount = 1;
    private long start;
    private long end;

    /**
     * True while a press that began on a hit is in progress, between ACTION_DOWN and ACTION_UP.
     */
    private transient boolean touching = false;

    public OneLineParagraph(StringBuffer data) {
        // The caller's buffer itself is kept, not a copy, so whatever processBuffer changes in it
        // is what text holds.
        text = data;

        LanguageHelper.processBuffer(data);
    }

    @Override
    public void prepareLayout() {

    }

    protected boolean isLayoutComplete() {
        return lastLine == -1;
    }

    protected boolean hitTest(float x, float y) {
        return false;
    }

    protected boolean isTouching() {
        return touching;
    }

    /**
     * 按下
     */
    protected void onPressStart() {}

    /**
     * 抬起
     */
    protected void onPressEnd() {}

    /**
     * 点击
     */
    protected void onTap(int x, int y) {
    }

    /**
     * 根据触摸点定位取词
     */
    @Override
    public String getTextAt(float x, float y) {
        return null;
    }

    /**
     * 绘制内容
     * @param pos - 绘制的相对坐标
     */
    @Override
    public float drawContent(PageBitmap pageBitmap, Paint mPaint, float pos, boolean draw, int offset, boolean isReboot) {
        // Only lays out; the bitmap, paint and draw flag are not used here. For example, with
        // offset 800, a layout ending at 620 sets lastLine to -1 and a layout ending at 900 sets
        // it to 0.
        pos = layoutContent(0, pos, offset);
        if (pos <= offset) {
            lastLine = -1;
        } else {
            lastLine = 0;
        }
        return pos;
    }

    @Override
    public float drawLines(PageBitmap pageBitmap, Paint mPaint, float pos, int offset, boolean isReboot) {
        // The block always calls drawContent with draw set to false. Paragraph spacing is added
        // only when the block finished within the offset (end line -1). For example, 620 becomes
        // 620 plus the spacing from the settings, while 900 is returned unchanged.
        final float displayEnd = drawContent(pageBitmap, mPaint, pos, false, offset, isReboot);
        if (getEndLine() == -1) {
            // 是该段落最后一段
            return displayEnd + SettingContent.getInstance().getParagraphSpacing();
        }
        return displayEnd;
    }

    public boolean hitTestPoint(int x, float y) {
        return false;
    }

    /**
     * @return 是否命中
     */
    @Override
    public boolean isHit(float x, float y, int action) {
        // On ACTION_DOWN, records whether the press began on a hit and, if so, calls onPressStart.
        // ACTION_UP is handled only if a press is in progress: onTap fires when the up point is
        // still a hit, and onPressEnd always follows. Only a completed tap returns true; DOWN,
        // MOVE and other actions return false. With the default hitTest, which always returns
        // false, no press ever starts.
        final boolean hit = hitTest(x, y);
        if (action == MotionEvent.ACTION_DOWN) {
            touching = hit;
            if (hit) {
                onPressStart();
            }
        }
        if (touching) {
            if (action == MotionEvent.ACTION_UP) {
                boolean ret;
                if (hit && touching) {
                    onTap((int) x, (int) y);
                    ret = true;
                } else {
                    ret = false;
                }
                if (touching) {
                    touching = false;
                    onPressEnd();
                }
                touching = false;
                return ret;
            }
        }

        return false;
    }

    /**
     * Copies position and layout state. The text buffer and paragraph data are shared with the
     * source object, not duplicated.
     */
    public OneLineParagraph(OneLineParagraph para) {
        super(para);

        this.lineIndex = para.lineIndex;
        this.lastLine = para.lastLine;
        this.lineCount = para.lineCount;
        this.start = para.start;
        this.end = para.end;
        this.paragraphData = para.paragraphData;
        this.text = para.text;
    }

    @Override
    public float measureLine(int width, int paraIndex, float offset, int fontSize,
                           boolean vertical) {
        return 0;
    }

    @Override
    protected boolean hasStartNote() {
        return false;
    }

    @Override
    public void setFirstLine(int lineIndex) {
    }

    @Override
    public void setLastLine(int lineIndex) {
        this.lineIndex = lineIndex;
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    /**
     * 行起始处偏移位置
     */
    @Override
    public int lineStartOffset(int lineIndex) {
        return 0;
    }

    @Override
    public int getOffsetForLine(int lineIndex) {
        return 0;
    }

    @Override
    public boolean hasLineAt(int lineindex) {
        // Remembers the requested index and always reports that the line exists.
        this.lineIndex = lineindex;
        return true;
    }

    @Override
    public void setNightMode(boolean night) {
    }

    @Override
    public void setParagraphTag(String tag) {
    }

    /**
     * 根据排布宽度取得行宽
     */
    @Override
    public float lineWidthAt(int lineIndex, float pageWidth) {
        return 0;
    }

    @Override
    protected boolean hasEndNote() {
        return false;
    }

    @Override
    public int getLineCount2() {
        return lineIndex;
    }

    @Override
    public String getLineText(int lineIndex) {
        return "";
    }

    @Override
    public void setData(ParagraghData paraData) {
        this.paragraphData = paraData;
    }

    @Override
    public int getLineForOffset(int offset) {
        return 0;
    }

    @Override
    public int getOffsetAt(int line, float x) {
        // Returns the line number itself, whatever x is.
        return line;
    }

    @Override
    public void recycle() {
    }

    @Override
    public int[] getLineHeads(int startLine) {
        // Sentence bounds are computed over the whole held buffer, starting from startLine.
        return findSentenceBounds(startLine, text, false);
    }

    @Override
    public boolean isNoteLine(int lineIndex) {
        return false;
    }

    @Override
    public int getEndLine() {
        return lastLine;
    }

    /** Bottom of the laid-out block: where it starts plus its height. */
    @Override
    public float getHeight() {
        return getHeight2() + getPaddingTop();
    }

    /** One unit: the layout starts on its first line. */
    @Override
    public int getStartLine() {
        return 0;
    }

    public int getExtraLineCount() {
        return 0;
    }

    @Override
    public long getLocationAt(int offset, boolean aboveOffset) {
        try {
            // Any Throwable, including the one raised before setData has supplied the data, gives
            // location 0.
            return paragraphData.getLocation(offset);
        } catch (Throwable throwable) {
        }
        return 0;
    }

    @Override
    public long getLocationForLine(int lineIndex) {
        // Every line maps to the block's start location, since the block is treated as a single
        // line.
        return start;
    }

    @Override
    public ParagraghData getParagraphData() {
        return paragraphData;
    }


    @Override
    public int getCharCount() {
        return lineCount;
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public StringBuffer getData() {
        return text;
    }

    @Override
    public long getStart() {
        return start;
    }

    @Override
    public long getEnd() {
        return end;
    }

    @Override
    public int getLineIndexAt(int top) {
        return 0;
    }

    @Override
    public float getLineWidth(int lineIndex) {
        return 0;
    }

    @Override
    public float getLineTop(int lineIndex) {
        return 0;
    }

    @Override
    public boolean isFirstLine() {
        return lastLine == -1;
    }

    @Override
    public boolean isLastPage() {
        return false;
    }

    @Override
    public void setStartLocation(long start) {
        this.start = start;
    }

    @Override
    public void setEndLocation(long end) {
        this.end = end;
    }

    @Override
    public float lineTop(int index) {
        return -1;
    }

    @Override
    public int lineEndOffset(int lineIndex) {
        return 0;
    }

    @Override
    public int getPageEndLine() {
        return 0;
    }

    @Override
    public boolean isTwoColumn() {
        return false;
    }

    @Override
    public void setFontSize(int layer) {
        // Stores the argument in lastLine rather than in a font setting, so it changes what
        // getEndLine and isFirstLine report.
        lastLine = layer;
    }

    @Override
    public int indexOfText(int index, String keyword) {
        return 0;
    }


}
