/*
 * Base layout for author's-note content, sharing one path between text, title, user and jump
 * layouts. The constructor splits the text into line heads and computes per-character offsets from
 * the typeset. layoutContent then turns these into absolute x,y positions inside the given bounds
 * and records the vertical band that was used. draw2 paints the text at those positions, so
 * layoutContent must run before draw2 and before isHit. Subclasses shift the positions or add
 * decorations by overriding these calls.
 */
package com.tormelin.bookread.text.authorword;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.tormelin.bookread.text.readfile.ILayout;
import com.tormelin.bookread.text.readfile.ILocation;
import com.tormelin.bookread.text.readfile.TXTParagraph;
import com.tormelin.bookread.text.readfile.VerticalTypeset;
import com.tormelin.bookread.text.textpanel.NewTypeSet;
import com.tormelin.bookread.util.BookReadUtils;

/**
 * 作者的话 母亲类，文字和跳转
 */
public class TextLayout implements ILayout, ILocation {
    private final float lineSpacing;
    /**
     * Line-head indexes from TXTParagraph; getLineCount counts the entries that are not -1.
     */
    protected int[] paragraphIndexes;
    protected float[] charOffsets;
    /**
     * Filled by layoutContent as x,y pairs for each character, in the form drawPosText expects.
     */
    protected float[] charPositions;
    protected int lineCount;
    protected StringBuffer text;
    protected float textSize;
    protected NewTypeSet.TypesetParam typesetParam;
    protected float layoutTop;
    protected float layoutBottom;
    /**
     * -1 means not laid out yet; layoutContent then starts from index 0.
     */
    protected int startIndex = -1;
    protected int endIndex = -1;
    protected int textColor;

    boolean pressed = false;


    public TextLayout(NewTypeSet txTtypeset, String text, float lineSpacing) {
        this.text = new StringBuffer(text);
        this.lineSpacing = lineSpacing;
        // Line heads must exist before computeCharOffsets, which takes them as input.
        this.paragraphIndexes = TXTParagraph.createLineHeads(this.text, this.paragraphIndexes);
        this.charOffsets = txTtypeset.computeCharOffsets(this.text, this.paragraphIndexes, 1);
        this.typesetParam = txTtypeset.getTypesetParam();
        this.textSize = txTtypeset.getPaint().getTextSize();
    }

    @Override
    public boolean isHit(float x, float y, int action) {
        // A tap counts only inside the vertical band from the last layout. DOWN inside the band
        // arms pressed. A later UP inside the band returns true once and disarms it. UP outside
        // the band, or without an armed press, returns false.
        boolean hitted = y > this.layoutTop && y < this.layoutBottom;
        if (action == MotionEvent.ACTION_DOWN) {
            this.pressed = hitted;
        }
        if (!this.pressed || action != MotionEvent.ACTION_UP) {
            return false;
        }
        if (hitted) {
            this.pressed = false;
            return true;
        }
        return false;
    }


    @Override
    public void draw2(Canvas canvas, Paint paint) {
        // Text size and color are saved so the shared paint is returned unchanged after drawing.
        float f = paint.getTextSize();
        int originColor = paint.getColor();
        //绘制文字
        if (this.textColor == 0){//没设置过画笔颜色，用默认颜色
            paint.setColor(originColor);
        }else {//用自己设定的颜色
            paint.setColor(this.textColor);
        }
        paint.setTextSize(this.textSize);
        if (this.textColor == 0){//没设置过画笔颜色，用默认颜色
            paint.setColor(originColor);
        }else {//用自己设定的颜色
            paint.setColor(this.textColor);
        }
        canvas.drawPosText(this.text.toString(), charPositions, paint);
        paint.setTextSize(f);
        paint.setColor(originColor);
    }

    public int getLineCount() {
        // The count is cached. If no line head is set it stays 0, so it is counted again on every
        // call.
        if (this.lineCount == 0) {
            for (int i = 0; i < this.paragraphIndexes.length; ++i) {
                if (this.paragraphIndexes[i] != -1) {
                    ++this.lineCount;
                }
            }
        }
        return this.lineCount;
    }

    @Override
    public float layoutContent(float left, float top, int right) {
        this.layoutTop = top;
        // Two floats per character plus one spare.
        this.charPositions = BookReadUtils.ensureFloatArrayCapacity(this.charPositions, this.text.length() * 2 + 1);
        if (this.startIndex == -1){
            this.startIndex = 0;
        }
        this.endIndex = this.startIndex;
        // Passed in and out: layoutVertical reads the start index and writes back the first and
        // end indexes it placed.
        int[] indexRef = new int[]{this.startIndex, this.startIndex};
        float ret = VerticalTypeset.layoutVertical(left, top, right, this.text, this.charOffsets, this.paragraphIndexes, this.textSize,
                this.lineSpacing, this.charPositions, indexRef);
        this.startIndex = indexRef[0];
        this.endIndex = indexRef[1];
        this.layoutBottom = ret;
        return ret;
    }

    @Override
    public void prepareLayout() {

    }

    /**
     * Keeps the paint's RGB and replaces its alpha. For example, 0.7 gives (int)178.5 = 178, so
     * the result is 0xB2000000 plus the paint's low 24 bits.
     */
    public int applyAlpha(float alpha, Paint paint) {
        int alphaColor = (int) (alpha * 255);
        return (alphaColor << 24 & 0xFF000000) + (paint.getColor() & 0xffffff);
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public int getEndIndex() {
        return this.endIndex;
    }


}
