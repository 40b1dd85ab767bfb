/*
 * Lays out the header title right-aligned within the typeset width and draws a 30 dp background
 * bitmap just left of it. The constructor shifts the character offsets once. layoutContent places
 * the text 15 dp above the given top and builds the bitmap rectangle from the first character's
 * position. draw2 paints the text first, then the bitmap.
 */
package com.tormelin.bookread.text.authorword;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.textpanel.NewTypeSet;
import com.tormelin.bookread.util.BookReadUtils;

/**
 * 头部标题文字
 */
public class TitleTextLayout extends TextLayout {
    float textX;
    float textY;
    RectF barRect;
    Bitmap leftBgBitmap;

    public TitleTextLayout(NewTypeSet authorwordtypeset, String text, float lineSpacing) {
        super(authorwordtypeset, text, lineSpacing);
        //选择文字宽
        int length = text.length();
        //计算文字cell间隔
        float titleWid = (this.charOffsets[length - 1] - this.charOffsets[0]) + this.textSize;
        // For example, with width 1000, padding 40, offsets 40 to 140 and size 20: titleWid is 120
        // and the gap is 960 − 120 − 40 = 800. The first character moves to 840, and the title
        // ends at 960.
        float frontGap = (this.typesetParam.width - this.typesetParam.padding) - titleWid - this.charOffsets[0];
        for (int i = 0; i < length; i++) {
            this.charOffsets[i] += frontGap;
        }
        barRect = new RectF();
        // The bitmap is decoded once here and reused on every draw2.
        leftBgBitmap = BitmapFactory.decodeResource(BookReadConst.getContext().getResources(), R.drawable.title_left_bg);
    }


    @Override
    public void draw2(Canvas canvas, Paint paint) {
        super.draw2(canvas, paint);
        float f = paint.getTextSize();
        int originColor = paint.getColor();
        //绘制bar
        paint.setTextSize(textSize);
        // The bar bitmap is drawn through the paint at 70% alpha of its current color.
        paint.setColor(applyAlpha(0.7f, paint));
        canvas.drawBitmap(leftBgBitmap, null, barRect, paint);
        paint.setTextSize(f);
        paint.setColor(originColor);
    }

    @Override
    public float layoutContent(float left, float top, int right) {
        this.textY = top;
        //垂直方向往上提15
        float height = super.layoutContent(left, textY - BookReadUtils.dpToPx(15), right);
        this.textX = this.charPositions[0];
        // The bar sits to the left of the title, 30 dp wide, from 20 dp above textY to 10 dp below
        // it (integer thirds of dpToPx(30)).
        barRect.set(this.textX - BookReadUtils.dpToPx(30),
                this.textY - 2 * BookReadUtils.dpToPx(30) / 3,
                this.textX, this.textY + BookReadUtils.dpToPx(30) / 3);//宽30 高30
        // The bar may reach below the text, so the larger bottom is returned.
        return Math.max(height, this.textY + BookReadUtils.dpToPx(30) / 3);
    }


    @Override
    public int getLineCount() {
        return 1;
    }

}
