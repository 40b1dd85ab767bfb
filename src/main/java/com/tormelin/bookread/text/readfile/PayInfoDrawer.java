/*
 * Paints a pay view's pixels onto a page canvas at a paragraph's vertical position. It asks
 * ReadControllerHost to copy a cached image of the pay area from srcRect into dstRect.
 * drawParagraph gets the view from a ChapterPayCallbacks and passes the work to drawPayView. Both
 * Rect fields are overwritten on every call.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ReadControllerHost;
import com.tormelin.bookread.text.textpanel.TextPanelUtils;
import com.tormelin.common.PayResultHelper;

public class PayInfoDrawer {

    Rect srcRect = new Rect();

    Rect dstRect = new Rect();


    public void drawPayView(Canvas c, View view, TxtParagraph paragraph) {
        if (paragraph == null) {
            return;
        }

        float top = paragraph.getTop();

        dstRect.set(0, 0, view.getWidth(), view.getHeight());

        c.save();
        // Shifting the canvas to the paragraph top lets a dstRect anchored at 0,0 land on the
        // paragraph; restore undoes the shift.
        c.translate(0, (int)top);

        // 绘制内容
        boolean success = true;
        // In page-turn mode 1, the source is the view's bounds within its parent, moved so that
        // its top equals the paragraph top. For example, with a view top of 100 and a paragraph
        // top of 400, the rect is offset by 300. The canvas is then shifted by the left padding:
        // positive in RTL, negative otherwise.
        if (ReadSettings.getInstance().getPageTurnMode() == 1) {
            srcRect.set(0,view.getTop(),view.getWidth(),view.getTop() + view.getHeight());

            Rect paddingRect = PageTurnHelper.getPaddingRect();

            srcRect.offset(
                    0,
                    (int) (paragraph.getTop() - srcRect.top)
            );

            boolean isRtl = TextPanelUtils.isRtl();

            c.translate((isRtl ? paddingRect.left : -paddingRect.left), 0);

            ReadControllerHost.getInstance().drawPayCache(c,srcRect,dstRect);
        } else {
            // In other modes the source is the view's on-screen visible rect; if no part of the
            // view is visible, nothing is drawn.
            success = view.getGlobalVisibleRect(srcRect);
            view.getLocalVisibleRect(dstRect);
            if(success) {
                // 非全屏时扣除状态栏高度
                int offset = ReadSettings.getInstance().fullScreen ? 0 : PayResultHelper.getStatusBarHeight(view.getContext());
                srcRect.offset(0,-offset);

                ReadControllerHost.getInstance().drawPayCache(c,srcRect,dstRect);
            }
        }

        c.translate(0, -top);
        c.restore();
    }

    public void drawParagraph(Canvas c,ChapterPayCallbacks paragraph) {
        if(paragraph == null) {
            return;
        }

        // A paragraph without a pay view draws nothing.
        View view = paragraph.getPayView();
        if(view != null) {
            drawPayView(c,view,paragraph);
        }
    }
}
