/*
 * Draws a paragraph's comment-count badge next to the last drawn text position and turns taps on
 * it into a comment broadcast. setParagraph and setLastPosition must be called before draw2. Each
 * draw recomputes the badge bounds and a touch area 20 px wider on every side, and isHit tests
 * touches against that area. Press state changes redraw the paragraph, and a click sends the
 * chapter, paragraph index and up to 60 characters of paragraph text.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.tormelin.beandata.note.Response_31002;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.TypesetConfig;

/**
 * 段评
 */
public class ParaCommentFragment implements ILayout, ILocation {

    static int[] pressedState = {android.R.attr.state_pressed};
    static int[] emptyState = new int[0];
    /**
     * Shared static metrics object, overwritten on every draw2 call.
     */
    static Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    private Rect bounds = new Rect();
    private Rect touchBounds = new Rect();

    boolean pressed = false;
    /**
     * pressed is cleared when the finger leaves the touch area; inside keeps the result from
     * ACTION_DOWN for the whole gesture.
     */
    boolean inside = false;

    private float lastX;
    private float lastY;

    private TXTParagraph paragraph;

    private void sendCommentReport() {
        BookChapterInfo chapterInfo = paragraph.chapterInfo;
        if (chapterInfo == null || StringUtil.isEmpty(chapterInfo.bookId)) {
            return;
        }

        // Only the first 60 characters are sent; for example, a 75-character paragraph is cut to
        // 60.
        String paragraphText = paragraph.getData().toString();
        if (paragraphText.length() > 60) {
            paragraphText = paragraphText.substring(0, 60);
        }
        BookReadReceiver.sendParagraphComment(this.bounds, chapterInfo.getChapterId(), paragraphText, chapterInfo.bookId, paragraph.paraIndex);
    }

    @Override
    public void prepareLayout() {

    }

    @Override
    public float layoutContent(float start, float current, int offset) {
        return 0;
    }

    /**
     * @return true:处理手势; false:放行
     */
    @Override
    public boolean isHit(float x, float y, int action) {
        // Returns true whenever the gesture began inside the touch area and the current point is
        // still inside it, so those events are consumed. Moving out on ACTION_MOVE clears the
        // pressed look and triggers a redraw.
        boolean hit = touchBounds.contains((int) x, (int) y);
        if (action == MotionEvent.ACTION_DOWN) {
            pressed = hit;
            inside = hit;
            if (inside) {
                resetPressState();
            }
            if (inside && hit) {
                return true;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (pressed && !hit) {
                pressed = false;
                resetPressState();
            }
            if (inside && hit) {
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A click fires only on UP, if the press is still held and the point is over the icon.
            // CANCEL releases the press without a click.
            boolean click = pressed && hit;
            if (click && action == MotionEvent.ACTION_UP) {
                sendCommentReport();
            }
            pressed = false;
            if (click) {
                resetPressState();
            }
            if (inside && hit) {
                return true;
            }
        } else {
            if (inside && hit) {
                return true;
            }

        }

        return false;
    }

    /**
     * Copies geometry and last position but always clears pressed; inside and the paragraph are
     * not copied.
     */
    public void copyFrom(ParaCommentFragment other) {
        bounds.set(other.bounds);
        touchBounds.set(other.touchBounds);
        pressed = false;
        lastX = other.lastX;
        lastY = other.lastY;
    }

    @Override
    public void draw2(Canvas canvas, Paint paint) {
        // Nothing is drawn until a positive last position is set, the paragraph has an index of 0
        // or more, the book id is known and the count is above 0.
        if (paragraph.paraIndex < 0 || lastX <= 0 || lastY <= 0) {
            return;
        }

        BookChapterInfo chapterInfo = paragraph.chapterInfo;
        if (chapterInfo == null || StringUtil.isEmpty(chapterInfo.bookId)) {
            return;
        }

        Response_31002.Response_31002_Item paraData = chapterInfo.getParaCommentData(paragraph.paraIndex);
        if (paraData == null || paraData.commentCount <= 0) {
            return;
        }

        // Counts above 99 are capped in the label; for example, 150 shows as "99+".
        String text = paraData.commentCount > 99 ? "99+" : String.valueOf(paraData.commentCount);

        // Saves the caller's paint settings so they can be restored after drawing the badge.
        float textSize = paint.getTextSize();
        boolean underLine = paint.isUnderlineText();
        boolean bold = paint.isFakeBoldText();
        float skewX = paint.getTextSkewX();
        int paintColor = paint.getColor();

        Drawable drawable = SettingContent.getInstance().getParaCommentDrawable(paintColor);

        paint.setTextSkewX(0);
        paint.setUnderlineText(false);
        paint.setFakeBoldText(false);

        paint.getFontMetrics(fontMetrics);
        // The badge is four fifths of the font height, with the cast applied before scaling. For
        // example, ascent -40 and descent 10 give a height of 50, so iconSize is 40, iconWidth is
        // 48, and top is lastY + 10 - 5.
        float iconHeight = fontMetrics.descent - fontMetrics.ascent;
        int iconSize = (int) iconHeight * 4 / 5;
        int top = (int) (lastY + fontMetrics.descent - (iconHeight - iconSize) / 2);

        int left = (int) (lastX + paint.getTextSize());
        int iconWidth = (int) (iconSize * 1.2f);

        boolean rtl = SettingContent.getInstance().getLayoutDirection() == 1;
        // In right-to-left layout the left screen inset is also subtracted from the right limit.
        float maxRight = canvas.getWidth() - TypesetConfig.marginRight - (rtl ? PageTurnHelper.toScreenOffset(PageTurnHelper.getInsets().left) : 0);
        float right = left + iconWidth;
        if (right > maxRight) {
            // 右版心放不下
            left = (int) (maxRight - iconWidth);
            // The badge is moved left to fit inside the right limit. It also moves down one text
            // line only when it overflowed by more than half its width; for example, more than 24
            // px for a 48 px badge.
            if ((int) (right - maxRight) > iconWidth / 2) {
                // 文字过多，跟着偏移字体高度
                top += textSize;
            }
        }

        bounds.set(0, -iconSize, iconWidth, 0);
        bounds.offset(left, top);

        // The touch area is the badge bounds widened by 20 px on each side, so small icons are
        // easier to hit.
        touchBounds.set(bounds.left - 20, bounds.top - 20, bounds.right + 20, bounds.bottom + 20);

        canvas.save();

        drawable.setState(pressed ? pressedState : emptyState);
        drawable.setBounds(bounds);
        drawable.draw(canvas);

        // The count is drawn at half the paragraph text size.
        paint.setTextSize(textSize / 2f);

        float textLength = 0;

        int textLen = text.length();
        float[] textWidth = new float[textLen];
        paint.getTextWidths(text, textWidth);

        for (int i = 0; i < textLen; i++) {
            textLength += textWidth[i];
        }

        paint.getFontMetrics(fontMetrics);


        float textHeight = fontMetrics.descent - fontMetrics.ascent;

        int x = (int) ((bounds.width() - textLength) / 2);
        // Centers the text vertically in the badge, and the min with 0 keeps the baseline at or
        // above the badge bottom. The coordinates are relative to the translated origin at (left,
        // top).
        int y = (int) Math.min(0, -((bounds.height() - textHeight) / 2 + fontMetrics.descent));

        canvas.translate(left, top);
        canvas.drawText(text, x, y, paint);
        // Restores every paint property changed above, so text drawn after the badge keeps its
        // style.
        paint.setTextSize(textSize);
        paint.setColor(paintColor);
        paint.setTextSkewX(skewX);
        paint.setUnderlineText(underLine);
        paint.setFakeBoldText(bold);

        canvas.restore();
    }

    public void setParagraph(TXTParagraph paragraph) {
        this.paragraph = paragraph;
    }

    public void setLastPosition(float x, float y) {
        this.lastX = x;
        this.lastY = y;
    }

    private void resetPressState() {
        // Asks the owning paragraph to redraw so the drawable's pressed state is shown; this needs
        // setParagraph to have been called.
        this.paragraph.invalidateView();
    }

}
