package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * The magnifier of note selection: the crop of the page under the finger (the content bitmap)
 * drawn inside the magnifier frame, which points down (above the finger) or up (below it).
 */
public class ZoomView extends View {

    private BitmapDrawable zoomBitmapDrawable;
    private Bitmap contentBitmap;
    private boolean magnifierDown = true;

    public ZoomView(Context context) {
        super(context);
    }

    public void setZoomBitmapDrawable(BitmapDrawable drawable) {
        this.zoomBitmapDrawable = drawable;
        invalidate();
    }

    public void setContentBitmap(Bitmap bitmap) {
        this.contentBitmap = bitmap;
        invalidate();
    }

    public void setMagnifierDown(boolean down) {
        this.magnifierDown = down;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (contentBitmap != null && !contentBitmap.isRecycled()) {
            // the pointer of the frame takes a tenth of its height, below the lens when it points down
            float top = magnifierDown ? 0 : getHeight() / 10f;
            canvas.drawBitmap(contentBitmap, (getWidth() - contentBitmap.getWidth()) / 2f, top, null);
        }
        if (zoomBitmapDrawable != null) {
            zoomBitmapDrawable.setBounds(0, 0, getWidth(), getHeight());
            zoomBitmapDrawable.draw(canvas);
        }
    }
}
