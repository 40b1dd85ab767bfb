package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.tormelin.netprotocol.Response_200186;

/**
 * Holds the real views that some paragraphs of a page show (pay panel, chapter-end offers). The
 * page is drawn into a bitmap, so the views are drawn onto that bitmap's canvas too.
 */
public class PagebitmapAttachView extends FrameLayout {
    private Response_200186 chargeInfo;
    private ChargeBuyNowCallBack chargeCallBack;

    public PagebitmapAttachView(Context context) {
        super(context);
    }

    /** Draws the attached views at their places onto the page canvas. */
    public void drawOnCanvas(Canvas canvas) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE || child.getWidth() == 0) {
                continue;
            }
            int save = canvas.save();
            canvas.translate(child.getLeft(), child.getTop());
            child.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    /** Lays the views out again after their content changed. */
    public void refreshViews() {
        requestLayout();
        invalidate();
    }

    /** The offer shown by a chapter-end charge panel, and who hears of the recharge. */
    public void setChargeInfo(Response_200186 info, ChargeBuyNowCallBack callBack) {
        this.chargeInfo = info;
        this.chargeCallBack = callBack;
        refreshViews();
    }

    public Response_200186 getChargeInfo() {
        return chargeInfo;
    }

    public ChargeBuyNowCallBack getChargeCallBack() {
        return chargeCallBack;
    }
}
