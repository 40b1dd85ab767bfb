/*
 * Draws a single tappable line of author's-note text and works out the rectangle that accepts
 * touches around it. After layoutContent has run through the base typesetting, the character
 * positions give a text bounds box, which is widened by 10 dp on each side into the hit area.
 * Callers test touches with hitTest and report press state with setPressed, which draw2 then shows
 * as a lighter or darker text color.
 */
package com.tormelin.bookread.text.authorword;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.bookread.text.textpanel.NewTypeSet;
import com.tormelin.bookread.util.BookReadUtils;

public class JumpLayout extends AuthorWordTextLayout {

    public JumpLayout(NewTypeSet txTtypeset, String text, float lineSpacing) {
        super(txTtypeset, text, lineSpacing);
    }

    /**
     * 文字所占区域
     */
    private RectF bounds = new RectF();

    /**
     * 可点击区域
     */
    private RectF hitArea = new RectF();

    @Override
    public void draw2(Canvas canvas, Paint paint) {
        int originColor = paint.getColor();
        int originAlpha = paint.getAlpha();
        // The text is drawn at 30% alpha while pressed and 70% otherwise; color and alpha are put
        // back afterwards so later layouts get the paint unchanged.
        paint.setColor(applyAlpha(pressed ? 0.3f : 0.7f, paint));
        super.draw2(canvas, paint);
        paint.setColor(originColor);
        paint.setAlpha(originAlpha);
    }

    @Override
    public float layoutContent(float left, float top, int right) {
        float height = super.layoutContent(left, top, right);
        //底边距
        int dpToPx = BookReadUtils.dpToPx(6);
        // charPositions holds x,y pairs. The box runs from the first character's x to that x plus
        // the first-to-second x step times the character count. Vertically it runs from the first
        // baseline minus the text size and 3 dp, down to the last character's y plus 9 dp.
        bounds.set(charPositions[0],
                charPositions[1] - textSize - dpToPx / 2,
                charPositions[0] + (charPositions[2] - charPositions[0]) * text.length(),
                charPositions[(text.length() * 2)-1] + 1.5F * dpToPx);
        int expand = BookReadUtils.dpToPx(10);
        hitArea.set(this.bounds.left - expand, this.bounds.top - expand, this.bounds.right + expand, this.bounds.bottom + expand);
        // The reported height adds 10 px below the typeset bottom.
        return height + 10;
    }

    @Override
    public boolean isHit(float x, float y, int action) {
        // Tap handling in the base class is switched off here; touches go through hitTest and
        // setPressed instead.
        return false;
    }

    @Override
    public int getLineCount() {
        return 1;
    }

    public boolean hitTest(float x, float y) {
        return this.hitArea.contains(x, y);
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

}
