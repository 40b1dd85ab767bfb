/*
 * Draws a comment-count badge next to one paragraph and turns taps on it into a request to show
 * that paragraph's comments. draw places the icon relative to the point given by setLastTouch,
 * stores the drawn rectangle in bounds and keeps a padded copy in touchBounds. onTouchEvent tests
 * events against that padded rectangle and requests a redraw when the pressed look changes; draw
 * then shows it through the drawable's state. touchBounds stays empty until draw first gets past
 * its early returns, so taps are ignored before that.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.tormelin.beandata.note.Response_31002;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ParaCommentReporter;
import com.tormelin.bookread.text.textpanel.TextPanelConfig;

public class ParaCommentView implements ParagraphLayout, CanvasDrawable {
    /**
     * Drawable state sets; draw picks one according to pressed.
     */
    static int[] pressedState = new int[]{android.R.attr.state_pressed};
    static int[] emptyState = new int[]{};
    /**
     * Shared by every instance and overwritten by each getFontMetrics call, so its values are
     * valid only within the current draw.
     */
    static Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    private Rect bounds = new Rect();
    private Rect touchBounds = new Rect();
    boolean pressed = false;

    /**
     * Set on ACTION_DOWN when the press started inside touchBounds, and kept until the next down.
     * onTouchEvent reports handling only while it is true.
     */
    boolean moved = false;
    private float lastX;
    private float lastY;

    private TxtParagraph paragraph;

    /**
     * Copies geometry and the anchor point but not the paragraph or the moved flag, and always
     * starts unpressed.
     */
    public void copyFrom(ParaCommentView view) {
        bounds.set(view.bounds);
        touchBounds.set(view.touchBounds);
        pressed = false;
        lastX = view.lastX;
        lastY = view.lastY;
    }

    @Override
    public View getView() {
        return ParagraphLayoutUtils.getContentView(this);
    }

    public void setLastTouch(float x, float y) {
        this.lastX = x;
        this.lastY = y;
    }

    public void setParagraph(TxtParagraph paragraph) {
        this.paragraph = paragraph;
    }

    @Override
    public float layoutContent(float x, float y, int drawHeight) {
        return 0;
    }

    @Override
    public float getHeight() {
        return ParagraphLayoutUtils.getTopPadding(this);
    }

    @Override
    public float measureHeight(float x, float y, int drawHeight) {
        return ParagraphLayoutUtils.layoutContent(this, x, y, drawHeight);
    }

    @Override
    public void draw(Canvas canvas, Paint perference) {
        // A negative paragraph index, a non-positive anchor, or a missing or invalid book skips
        // drawing and leaves bounds from the previous draw.
        if (paragraph.paragraphIndex < 0)
            return;

        if (lastX <= 0 || lastY <= 0)
            return;

        BookChapterInfo chapterInfo = paragraph.chapterInfo;
        if (chapterInfo == null || BookIdUtil.isInvalid(chapterInfo.bookId))
            return;

        Response_31002.Response_31002_Item paraCommentData = chapterInfo.getParaCommentData(paragraph.paragraphIndex);

        if (paraCommentData == null || paraCommentData.commentCount <= 0) {
            return;
        }

        String countString = null;
        // Counts above 99 show as 99+, so the badge text is at most three characters.
        if (paraCommentData.commentCount > 99) {
            countString = "99+";
        } else {
            countString = String.valueOf(paraCommentData.commentCount);
        }

        // 获取画笔原有的字体和字体颜色
        float originalTextSize = perference.getTextSize();
        // The caller's paint is changed below, so these attributes are saved here and restored
        // before returning.
        boolean originalUnderline = perference.isUnderlineText();
        boolean originalBold = perference.isFakeBoldText();
        float originalSkewX = perference.getTextSkewX();
        int originalTextColor = perference.getColor();

        // 绘制图片
        ReadSettings readSettings = ReadSettings.getInstance();

        Drawable drawable = readSettings.getCommentIcon(originalTextColor);

        // 绘制数字

        perference.setTextSkewX(0);
        perference.setUnderlineText(false);
        perference.setFakeBoldText(false);

        perference.getFontMetrics(fontMetrics);
        float h = (fontMetrics.descent - fontMetrics.ascent);
        // The cast applies to h before the multiply, so the fraction is dropped first. For
        // example, h = 37.6 gives 37 * 4 / 5 = 29.
        int iconSize = (int) h * 4 / 5;

        float v = lastY + fontMetrics.descent;

        // iconTop is the icon's bottom edge, since bounds below run from -iconSize to 0. It starts
        // at the line's descent and moves up by half the spare height, which centres the icon
        // vertically on the text line.
        int iconTop = (int) (v - (h - iconSize) / 2);

        int iconLeft = (int) (lastX + perference.getTextSize());
        int iconWidth = (int) (iconSize * 1.2f);

        boolean pageMode = ReadSettings.getInstance().getPageTurnMode() == 1;
        // The right limit is the canvas width minus the right margin, minus the page's left
        // padding as well when page turn mode is 1.
        float viewWidth = (canvas.getWidth() - TextPanelConfig.rightMargin - (pageMode ? PageTurnHelper.toPixels(PageTurnHelper.getPagePadding().left) : 0));
        float iconRight = iconLeft + iconWidth;
        // Example: viewWidth 1000, iconWidth 36 and iconLeft 990 give iconRight 1026. The icon is
        // pulled back to 964, and because the 26 px overflow exceeds 18 it also drops by one text
        // size.
        if (iconRight > viewWidth) {
            iconLeft = (int) (viewWidth - iconWidth);
            if ((int) (iconRight - viewWidth) > iconWidth / 2) {
                iconTop += originalTextSize;
            }
        }

        // 更新图标位置
        bounds.set(0, -iconSize, iconWidth, 0);
        bounds.offset(iconLeft, iconTop);

        // The touch area extends 20 px past the icon on every side.
        touchBounds.set(bounds.left - 20, bounds.top - 20, bounds.right + 20, bounds.bottom + 20);

        // save pairs with the restore at the end, which undoes the translate below.
        canvas.save();
        drawable.setState(pressed ? pressedState : emptyState);

        drawable.setBounds(bounds);
        drawable.draw(canvas);

        // 绘制评论数
        perference.setTextSize(originalTextSize / 2);

        int length = countString.length();
        float[] widths = new float[length];
        perference.getTextWidths(countString, widths);
        float textWidth = 0.0f;
        for (int index = 0; index < length; index++) {
            textWidth += widths[index];
        }

        // 居中显示数字
        perference.getFontMetrics(fontMetrics);
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;
        // The number is centred horizontally in the icon. tvTop is a baseline measured from the
        // icon's bottom after the translate, capped at 0 so it never falls below that edge.
        int tvLeft = (int) ((bounds.width() - textWidth) / 2);
        int tvTop = (int) Math.min(0, -((bounds.height() - fontHeight) / 2) - fontMetrics.descent);

        canvas.translate(iconLeft, iconTop);
        canvas.drawText(countString, tvLeft, tvTop, perference);

        perference.setTextSize(originalTextSize);
        perference.setColor(originalTextColor);
        perference.setTextSkewX(originalSkewX);
        perference.setUnderlineText(originalUnderline);
        perference.setFakeBoldText(originalBold);
        canvas.restore();
    }

    @Override
    public void release() {

    }

    private void onTapComment() {
        BookChapterInfo chapterInfo = paragraph.chapterInfo;
        if (chapterInfo != null && !BookIdUtil.isInvalid(chapterInfo.bookId)) {
            // Only the first 60 characters of the paragraph text are passed, together with the
            // badge bounds, chapter, book and paragraph index.
            String content = paragraph.getData().toString();
            if (content.length() > 60) {
                content = content.substring(0, 60);
            }
            ParaCommentReporter.showParagraphComments(bounds, chapterInfo.getChapterId(), content, chapterInfo.bookId, paragraph.paragraphIndex);
        }
    }

    private void notifyPressed() {
        paragraph.requestRedraw();
    }

    @Override
    public boolean onTouchEvent(float x, float y, int action) {
        // The hit test uses the padded touchBounds from the last draw.
        boolean pressAT = touchBounds.contains((int) x, (int) y);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressed = pressAT;
                moved = pressAT;
                if (pressAT) {
                    notifyPressed();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A tap needs the press to still be active and the release to land inside.
                // ACTION_CANCEL clears the press without firing a tap.
                boolean clicked = pressed && pressAT;
                if (clicked && action == MotionEvent.ACTION_UP)
                    onTapComment();
                pressed = false;
                if (clicked) {
                    notifyPressed();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Sliding out cancels the press, and sliding back in does not restore it.
                if (pressed && !pressAT) {
                    pressed = false;
                    notifyPressed();
                }
                break;
        }

        // Claims the event only for a gesture that began inside and is currently inside.
        return moved && pressAT;
    }
}
