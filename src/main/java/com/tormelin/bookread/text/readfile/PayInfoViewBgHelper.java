/*
 * Draws the reader's page background behind a view-backed paragraph. The canvas is shifted to the
 * paragraph's top, and the rectangles passed to TextDrawBackgroundManager depend on the background
 * mode.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.TextDrawBackgroundManager;
import com.tormelin.common.SmartBarUtils;

public class PayInfoViewBgHelper {

    /**
     * Both rectangles are reused and overwritten on every draw call.
     */
    Rect globalRect = new Rect();
    Rect localRect = new Rect();

    /**
     * 绘制章节区域的背景
     */
    public void drawViewBackground(Canvas canvas, View view, TXTParagraph paragraph) {
        if (paragraph == null) {
            return;
        }

        // 计算绘制背景相关
        float h = paragraph.getHeight2();
        localRect.set(0, 0, view.getWidth(), view.getHeight());
        int dx = 0;
        int dy = (int) h;
        canvas.save();
        canvas.translate(dx, dy);
        if (SettingContent.getInstance().getBackgroundMode() == 1) {
            globalRect.set(0, view.getTop(), view.getWidth(), view.getTop() + view.getHeight());
            // Moves the rect right by the page's left edge and sets its top to the paragraph top;
            // for a view top of 30 and a paragraph top of 400 the offset is 370.
            globalRect.offset(PageTurnHelper.getPageRect().left, (int) (paragraph.getHeight2() - globalRect.top));
            TextDrawBackgroundManager.getInstance().drawBackground(canvas, globalRect, localRect);
        } else {
            // In other modes the view's real on-screen rect is used, raised by the smart bar
            // height unless the navigation bar is hidden, and nothing is drawn when the view is
            // off screen.
            boolean visible = view.getGlobalVisibleRect(globalRect);
            view.getLocalVisibleRect(localRect);
            if (visible) {
                int offset = SettingContent.getInstance().hideNavigationBar ?
                        0 : SmartBarUtils.getSmartBarHeight(view.getContext());
                globalRect.offset(0, -offset);
                TextDrawBackgroundManager.getInstance().drawBackground(canvas, globalRect, localRect);
            }
        }
        canvas.translate(dx, -h);
        canvas.restore();
    }

    public void drawParagraphBackground(Canvas canvas, ViewParagraph paragraph) {
        if (paragraph == null) {
            return;
        }

        View view = paragraph.getView();

        if (view == null) {
            return;
        }

        drawViewBackground(canvas, view, paragraph);

    }
}
