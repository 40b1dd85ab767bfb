/*
 * Lays out a two-column block paragraph with empty prefix and suffix text and extra vertical
 * spacing. It draws its text chunks at lineTextSize and rules a line beneath them. Compression is
 * supported and trims the spacing.
 */
package com.tormelin.bookread.text.readfile;

import textlayout.TextChunk;
import textlayout.TextLine;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.commonlib.utils.DensityUtils;

import java.util.ArrayList;

/*
 * 下划线段落
 * */
public class UnderlinedParagraph extends BlockParagraph implements ParagraphLayout, CanvasDrawable, ChapterPage {

    private boolean compressed;

    public UnderlinedParagraph(StringBuffer buffer, TextPanel panel, ReadSettings settings, int paraEmptyLineState) {
        super(buffer, panel, settings, "", "", paraEmptyLineState);
        compressed = false;
    }

    @Override
    public boolean supportsCompression() {
        return true;
    }

    @Override
    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    @Override
    protected float adjustTop(float top) {
        // Uncompressed, the top moves down by 10dp; compressed, it stays where it is.
        float v = compressed ? 0f : DensityUtils.dipToPx(10.0f);
        return (top + v);
    }

    @Override
    protected float adjustBottom(float bottom) {
        // The bottom grows by 30dp normally and by 10dp when compressed, so compression saves 30dp
        // in total with the top change.
        float v = compressed ? DensityUtils.dipToPx(10.0f) : DensityUtils.dipToPx(30.0f);
        return bottom + v;
    }

    @Override
    protected int getColumnCount() {
        return 2;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        super.draw(canvas, paint);

        // The paint is shared, so its size and colour are saved here and restored after drawing.
        float textSize = paint.getTextSize();
        int color = paint.getColor();

        ArrayList<TextLine> column = textLayout.getLines();
        paint.setTextSize(lineTextSize);

        int size = column.size();
        // Holds the baseline of the last chunk drawn. If no chunk is drawn, it stays 0 and the
        // line lands 5dp below the top.
        float bottomCY = 0;
        for (int i = 0; i < size; i++) {
            ArrayList<TextChunk> lines = column.get(i).getChunks();
            int itemCount = lines.size();
            for (int j = 0; j < itemCount; j++) {
                TextChunk item = lines.get(j);
                float baseline = item.getY();
                if (item.shouldDraw()) {
                    canvas.drawText(item.getText(), item.getX(), baseline, paint);
                    bottomCY = baseline;
                }
            }

        }

        // Underline below the last drawn text.
        bottomCY += DensityUtils.dipToPx(5.0f);
        // The line spans the width minus the left and right padding, drawn 5dp below that last
        // baseline.
        canvas.drawLine(getPaddingLeft(), bottomCY, width - getPaddingRight(), bottomCY, paint);
        paint.setTextSize(textSize);
        paint.setColor(color);
    }
}
