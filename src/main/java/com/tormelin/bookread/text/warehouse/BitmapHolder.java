/*
 * Owns one display-sized Bitmap and a draw thread that renders the bound PageBitmap into it. The
 * bitmap is built on an executor, installed on the main handler, and then a forced redraw is
 * requested. bindPage registers this holder as the page's paragraph group, so page changes return
 * through onParagraphChanged to requestRedraw, and it clears ready. The draw methods copy the
 * bitmap onto a main canvas only when ready, the bitmap and a page are all present. defer holds
 * unforced redraws and clearDeferred replays one; destroy and recreateBitmap release the bitmap.
 */
package com.tormelin.bookread.text.warehouse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tormelin.bookread.common.BitmapHelper;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.PageBitmapDrawThread;
import com.tormelin.bookread.text.textpanel.ParagraphGroup;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.net.utils.ExecutorUtil;

import java.lang.ref.WeakReference;

/**
 * 持有一个页面Bitmap，并由绘制线程把绑定的PageBitmap画到上面
 */
public class BitmapHolder implements ParagraphGroup {
    public Bitmap bitmap;
    public PageBitmapDrawThread drawThread;
    public volatile boolean ready = false; //是否处于可用状态
    private Rect clipRect;                  //绘制时裁剪整个Bitmap的Rect
    private PageBitmap pageBitmap;          //绑定的 PageBitmap
    private Paint paint;                    //绘制时的 Paint

    private boolean deferred = false, redrawQueued = false; //为正确避免不必要的重绘，增加一个defer flag
    /**
     * Set by destroy and read on the main thread, so a bitmap finished after destruction is
     * recycled instead of installed.
     */
    private boolean destroyed;

    /**
     * Shared with drawThread; whatever bitmap it holds is where the thread draws, so it is cleared
     * before that bitmap is recycled.
     */
    PageBitmapDrawThread.PageDrawCanvas drawCanvas;

    /**
     * The thread starts before any bitmap exists; requestRedraw returns early while bitmap is
     * null, and setBitmap forces the first draw.
     */
    public BitmapHolder() {
        clipRect = new Rect();
        drawCanvas = new PageBitmapDrawThread.PageDrawCanvas();
        paint = new Paint();
        drawThread = new PageBitmapDrawThread(this, drawCanvas, paint);
        drawThread.start();
        createBitmapAsync2();
    }

    /**
     * Replays at most one queued redraw as a forced request, so the isDrawing check can't drop it.
     */
    private void flushRedraw() {
        if (redrawQueued) {
            requestRedraw(true);
            redrawQueued = false;
        }
    }

    /**
     * 只创建空Bitmap
     */
    private Bitmap createBitmap() {
        // Turn mode 1 uses RGB_565, half the bytes per pixel of ARGB_8888 and without alpha.
        int[] size = BookReadUtils.getDisplaySize();
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1],
                SettingContent.getInstance().getTurnMode() == 1 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    /**
     * 异步创建bitmap
     */
    private void createBitmapAsync2() {
        Log.d(this, "createBitmapAsync()");
        // The runnables hold only a weak reference, so pending creation doesn't keep a dropped
        // holder alive.
        final WeakReference<BitmapHolder> weakHolder = new WeakReference<BitmapHolder>(this);
        ExecutorUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BitmapHolder holder = weakHolder.get();
                if (holder == null) return;
                final Bitmap bitmap = holder.createBitmap();
                if (bitmap != null) {
                    FrameLibConst.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            final BitmapHolder holder = weakHolder.get();
                            if (holder == null) return;
                            if (holder.destroyed) {//如果destroy被调用了
                                BitmapHelper.recycleBitmap(bitmap);
                                return;
                            }
                            holder.setBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    /**
     * 把当前Bitmap按页面区域裁剪后画到canvas上
     */
    private void drawPage(Canvas canvas) {
        // Turn mode 0 clips with content insets, other modes with page insets. The clip runs from
        // 0 to bitmap width minus both side insets, e.g. 1080 - (40 + 40) = 1000, and from the top
        // inset to content height minus the bottom inset.
        PageBitmap data = pageBitmap;
        if (data == null) return;

        Rect r = PageTurnHelper.getPageInsets();
        if (SettingContent.getInstance().getTurnMode() == 0) {
            r = PageTurnHelper.getContentInsets();
        }

        clipRect.left = 0;
        clipRect.top = r.top;
        clipRect.right = data.getBitmapWidth() - (r.left + r.right);
        clipRect.bottom = data.getContentHeight() - r.bottom;

        canvas.clipRect(clipRect);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    /**
     * Recycles the old bitmap only when a different one replaces it.
     */
    private void setBitmap(Bitmap bitmap) {
        if (this.bitmap != null && this.bitmap != bitmap) {
            BitmapHelper.recycleBitmap(this.bitmap);
        }
        this.bitmap = bitmap;
        drawCanvas.setBitmap(bitmap);
        requestRedraw(true);
    }

    //把当前Bitmap和arrange data在对象水平上绑定
    public void bindPage(PageBitmap data) {
        // Detaches the previous page so it stops calling back into this holder.
        PageBitmap prevArrange = pageBitmap;
        if (prevArrange != null)
            prevArrange.setParagraphGroup(null);

        pageBitmap = data;
        if (data != null) {
            data.setParagraphGroup(this);
        }

        if (drawThread != null) {
            // Cleared so the draw methods skip this holder rather than show the previous page's
            // pixels.
            ready = false;
            drawThread.setPageBitmap(data);
        }
    }

    /**
     * 解绑bitmap与page的关系,并停止可能正在进行的绘制线程
     */
    public void unbindPage() {
        // Clears the thread's page and cancels its current round before the page link is removed.
        if (drawThread != null) {
            drawThread.setPageBitmap(null);
            drawThread.cancel();
            ready = false;
        }
        PageBitmap pb = pageBitmap;//保存pb为null前的值
        if (pb!=null)
            pb.setParagraphGroup(null);
        pageBitmap = null;
    }

    /**
     * Order matters: unbinding stops drawing, destroyed is set before the bitmap goes so a late
     * async bitmap is recycled, and the canvas drops the bitmap before it is recycled.
     */
    public void destroy() {
        unbindPage();
        destroyed = true;
        drawCanvas.setBitmap(null);
        BitmapHelper.recycleBitmap(bitmap);
        bitmap = null;
        if (drawThread != null) {
            drawThread.destroy();
            drawThread = null;
        }
    }

    /**
     * 按指定的坐标偏移值，把当前Bitmap贴到主画板上
     *
     * @param yCanvasOffset: Y坐标偏移
     * @param mainCanvas     : 主画板
     */
    public void drawAt(Canvas mainCanvas, float canvasXOffset, float yCanvasOffset, Paint paint) {
        // If any guard fails nothing is drawn. Save and restore keep the translate from leaking
        // into later drawing, and exceptions from drawPage are logged, not rethrown.
        if (!ready) return;
        if (bitmap == null) return;
        PageBitmap arrange = pageBitmap;
        if (arrange == null) return;

        mainCanvas.save();
        mainCanvas.translate(canvasXOffset, yCanvasOffset);

        try {
            drawPage(mainCanvas);
        } catch (Exception e) {
            Log.s(e);
        }
        mainCanvas.restore();
    }

    /**
     * Same as drawAt without an x offset.
     */
    public void drawAtY(Canvas mainCanvas, float y) {
        if (!ready) return;
        if (bitmap == null) return;
        PageBitmap arrange = pageBitmap;
        if (arrange == null) return;

        mainCanvas.save();
        mainCanvas.translate(0, y);

        try {
            drawPage(mainCanvas);
        } catch (Exception e) {
            Log.s(e);
            // 未知异常，暂时捕获避免奔溃
        }
        mainCanvas.restore();
    }

    /**
     * Draws the bitmap clipped from one pixel above yPixelOnCanvas to the content height, then,
     * after restore, stretches bit over a band from 12 px above to 23 px below that y; e.g. y 500
     * gives 488 to 523.
     */
    public void drawWithOverlay(Bitmap bit, Canvas mainCanvas, float xOffset, float yPixelOnCanvas, Paint paint) {
        if (!ready) return;
        if (bitmap == null) return;
        PageBitmap arrange = pageBitmap;
        if (arrange == null) return;

        mainCanvas.save();

        mainCanvas.translate(xOffset, 0);
        Rect r = PageTurnHelper.getPageInsets();
        mainCanvas.clipRect(new RectF(0, yPixelOnCanvas - 1,
                arrange.getBitmapWidth() - r.left - r.right,
                arrange.getContentHeight()));
        mainCanvas.drawBitmap(bitmap, 0f, 0, paint);

        mainCanvas.restore();

        int canvasY = (int) yPixelOnCanvas;
        mainCanvas.drawBitmap(bit, null, new android.graphics.Rect(0, canvasY - 12, (int) (bitmap.getWidth() + xOffset), canvasY + 23), null);
    }

    //恢复对bitmap的重绘，并执行被暂缓的重绘
    public void clearDeferred() {
        deferred = false;
        flushRedraw();
    }

    //暂缓对bitmap的重绘
    public void defer() {
        deferred = true;
    }

    public void onDetach() {
    }

    //重新请求绘制bitmap
    public void requestRedraw(boolean actuallyRequested) {
        // Forced requests bypass the isDrawing and deferred checks; unforced ones are dropped
        // while drawing and queued while deferred. Nothing is queued without a thread, page or
        // bitmap.
        if (drawThread == null) return;
        if (!actuallyRequested && drawThread.isDrawing()) return;
        if (pageBitmap == null) return;
        if (bitmap == null) return;
        if (deferred && !actuallyRequested) {
            redrawQueued = true;
            return;
        }

        if (redrawQueued) {
            redrawQueued = false;
        }
        if (drawThread != null)
            drawThread.requestDraw();
    }

    /**
     * 释放当前bitmap并重新创建
     */
    public void recreateBitmap() {
        // Unbinds first so the thread stops using the old bitmap; the new one is installed later
        // through setBitmap.
        unbindPage();

        //保存待释放图片的引用
        Bitmap bitmap = this.bitmap;
        this.bitmap = null;
        drawCanvas.setBitmap(null);
        BitmapHelper.recycleBitmap(bitmap);
        createBitmapAsync2();
    }


    @Override
    public void onParagraphChanged(boolean force) {
        requestRedraw(force);
    }

    public PageBitmap getPageBitmap() {
        return pageBitmap;
    }

    /**
     * Looks only at the bound page and its paragraphs, not at ready or the bitmap.
     */
    public boolean isPageReady() {
        PageBitmap pageBitmap = getPageBitmap();
        if (pageBitmap == null || !pageBitmap.hasParagraphs()) {
            return false;
        }
        return true;
    }
}
