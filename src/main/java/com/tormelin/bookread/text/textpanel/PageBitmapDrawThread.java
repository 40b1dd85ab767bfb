/*
 * Renders one page off the main thread into a pooled Bitmap, then composites it onto the shared
 * target canvas on the main looper. doWork sets up the shared Paint from the current settings,
 * borrows a Bitmap from ObjectPoolCenter, draws the page into it through drawPage and posts the
 * bitmap to the handler. If no bitmap could be had or drawing threw, it posts null, and the main
 * thread draws the page directly instead. scheduleDraw and cancel stamp lastRequestTime, and the
 * handler only composites results sent after that stamp; stale bitmaps go back to the pool. After
 * compositing, drawPageInMain2 draws the view layouts and the attach view, marks the holder ready
 * and invalidates the page.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.setting.color.TypefaceHelper;
import com.tormelin.bookread.text.TextDrawBackgroundManager;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ILayout;
import com.tormelin.bookread.text.readfile.TXTParagraph;
import com.tormelin.bookread.text.warehouse.BitmapHolder;
import com.tormelin.bookread.text.warehouse.DestroyableThread;
import com.tormelin.common.data.Cancellable;
import com.tormelin.common.data.ObjectPoolCenter;

import java.util.ArrayList;
import java.util.LinkedList;

public class PageBitmapDrawThread extends DestroyableThread implements Cancellable {
    private static final int MSG_DRAW_PAGE = 111;
    private static final int MSG_INTERRUPT_DRAW = 113;

    /**
     * doWork and drawPageInMain2 each read this into a local once, so a setPageBitmap call during
     * a draw cannot swap pages partway through.
     */
    PageBitmap pageBitmap;

    private BitmapHolder bitmapHolder;
    private PageDrawCanvas drawCanvas;
    /**
     * The offscreen canvas is reused for every job; doWork attaches a pooled bitmap to it only
     * while drawPage runs.
     */
    private Canvas canvas = new Canvas();
    /**
     * Set true on the worker in doWork and cleared only in drawPageInMain2 on the main thread;
     * volatile so isDrawing sees the latest value from either thread.
     */
    volatile boolean drawing = false;
    private Paint paint;
    /**
     * Uptime millis of the latest scheduleDraw or cancel; the handler drops any draw result whose
     * message was sent at or before this moment.
     */
    long lastRequestTime;

    /**
     * True when the page bitmap is wider than its content height; the worker then draws rotated,
     * and the main thread applies the opposite turn when blitting.
     */
    boolean landscape = false;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_DRAW_PAGE:
                    Object obj = msg.obj;
                    Bitmap bitmap = null;
                    if (obj instanceof Bitmap) {
                        bitmap = (Bitmap) obj;
                    }
                    // For sendMessage, getWhen is the uptime at send; a result sent at 5000 is
                    // dropped if scheduleDraw ran at 5002, because 5000 <= 5002.
                    if (msg.getWhen() <= lastRequestTime) {
                        // stale result: a newer request was made after this bitmap was queued
                        if (bitmap != null) {
                            ObjectPoolCenter.getInstance(Bitmap.class).release(bitmap);
                        }
                        break;
                    }
                    try {
                        // Any failure while compositing is logged here, so one bad page does not
                        // escape the main looper's message dispatch.
                        drawPageInMain2(bitmap);
                    } catch (Throwable e) {
                        Log.d(e);
                    }

                    break;
                case MSG_INTERRUPT_DRAW:
                    // Because scheduleDraw removes the pending message before posting a new one,
                    // only the last request in a delay window reaches interrupt().
                    interrupt();
                    break;
            }
        }
    };

    public PageBitmapDrawThread(final BitmapHolder bitmapHolder, final PageDrawCanvas drawCanvas, Paint paint) {
        this.bitmapHolder = bitmapHolder;
        this.drawCanvas = drawCanvas;
        this.paint = paint;
    }

    /**
     * With `this` as the cancellable, a cancel() from another thread stops the work between
     * stages; a null cancellable, as on the main-thread fallback, always draws to the end.
     */
    private void drawPage(final PageBitmap aPageBitmap, Canvas temp, Cancellable cancellable) {
        PageDrawHelper drawHelper = aPageBitmap == null ? null : aPageBitmap.getDrawHelper();
        if (drawHelper == null) {
            return;
        }
        // Moves the origin to the bottom-left and turns the canvas -90 degrees, so content laid
        // out for the page's width fits the rotated bitmap.
        if (landscape) {
            temp.translate(0.0f, temp.getHeight());
            temp.rotate(-90.0F);
        }

        if (null != cancellable && cancellable.isCancelled()) {
            return;
        }

        drawHelper.drawBackgroundLayer(temp);

        if (null != cancellable && cancellable.isCancelled()) {
            return;
        }

        drawHelper.drawAll(temp, paint, cancellable);

        if (null != cancellable && cancellable.isCancelled()) {
            return;
        }

        drawHelper.drawDisplayInfo(aPageBitmap, temp);
        // The press-feedback band is drawn last, over the text and the display info.
        drawBackground(aPageBitmap, temp, paint);
    }

    @WorkerThread
    private void drawBackground(PageBitmap aPageBitmap, Canvas temp, Paint aPaint) {
        if (aPageBitmap == null) {
            return;
        }
        LinkedList<TXTParagraph> linkedList = aPageBitmap.getParagraphs();
        if (linkedList == null) {
            return;
        }
        // Fewer than three paragraphs, no preview in the chapter, or a single paragraph at both
        // ends leaves the page without the band.
        if (linkedList.size() < 3) {
            return;
        }
        BookChapterInfo mChapterInfo = aPageBitmap.chapterInfo;
        if (mChapterInfo == null || !mChapterInfo.hasPreview()) {
            return;
        }
        TXTParagraph firstParagraph = linkedList.getFirst();
        TXTParagraph lastParagraph = linkedList.getLast();
        if (firstParagraph == lastParagraph) {
            return;
        }

        int firstParagraphTop = (int) firstParagraph.getHeight2();
        int bookWriteHeight = (int) lastParagraph.getHeight2();
        // Example: a last-paragraph height2 of 1200 with a paragraph space of 20 gives 1240; with
        // shadowWidth 60 and a first top of 100, top is max(1180, 100) = 1180.
        int realHeight = bookWriteHeight + SettingContent.getInstance().getParagraphSpace() * 2; // 单页实际高度

        int top = Math.max(realHeight - TextDrawBackgroundManager.shadowWidth, firstParagraphTop);
        int lineContentLeft = PageTurnHelper.getContentRect().left;
        // The public rect field is reused here, not a new Rect allocated for each draw.
        Rect actionRect = rect;
        actionRect.set(lineContentLeft, top, lineContentLeft + aPageBitmap.getBitmapWidth(), realHeight);

        temp.save();
        // The rect starts at lineContentLeft, so shifting the canvas left by the same amount puts
        // the band at x = 0 across the full bitmap width.
        temp.translate(-lineContentLeft, 0);
        try {
            TextDrawBackgroundManager.getInstance().drawPressFeedback(temp, aPaint, actionRect);
        } catch (Throwable e) {
            AnalyticsSa.reportTypesetErrorNoParams(e);
        } finally {
            // Restoring in finally keeps save and restore paired even when drawPressFeedback
            // throws.
            temp.restore();
        }
    }

    public Rect rect = new Rect();

    @Override
    protected void doWork() {
        final PageBitmap curPageBitmap = this.pageBitmap;
        if (null == curPageBitmap) {
            return;
        }
        drawing = true;

        Paint paint = this.paint;

        // The Paint is shared and settings can change between jobs, so size, color, typeface, bold
        // and skew are all reset on every run.
        paint.setTextSize(TXTParagraph.getFontScale());

        SettingContent settingContent = SettingContent.getInstance();
        paint.setColor(settingContent.getTextColor());

        String typefacePath = settingContent.getTypefacePath();
        long start = System.currentTimeMillis();
        paint.setTypeface(TypefaceHelper.loadTypeface(typefacePath));
        String fakeBold = settingContent.getFakeBold();
        // Any non-null fake-bold setting turns bold on; likewise any non-null fake-italic setting
        // applies a -0.3 skew.
        if (null != fakeBold) {
            paint.setFakeBoldText(true);
        } else {
            paint.setFakeBoldText(false);
        }
        String fakeItalic = settingContent.getFakeItalic();
        if (null != fakeItalic) {
            paint.setTextSkewX(-0.3f);
        } else {
            paint.setTextSkewX(0);
        }
        paint.setAntiAlias(true);

        if (isInterrupted()) {
            return;
        }

        // Up to five create() calls: each null result raises count, and the fifth one (count 5)
        // stops without sleeping, so at most four 100 ms waits.
        int count = 0;
        Bitmap bitmap = null;
        try {
            while (true) {
                bitmap = ObjectPoolCenter.getInstance(Bitmap.class).create();
                if (null != bitmap) {
                    break;
                } else {
                    count++;
                    if (count > 4) {
                        break;
                    }

                    try {
                        Thread.sleep(100); // 防止空转
                    } catch (InterruptedException e) {
                    }

                    if (isInterrupted()) {
                        break;
                    }
                }
            }

            // An interrupt means a newer request exists, so the bitmap goes back to the pool and
            // no result is posted.
            if (isInterrupted()) {
                if (null != bitmap) {
                    ObjectPoolCenter.getInstance(Bitmap.class).release(bitmap);
                }
                return;
            }

            if (null != bitmap) {
                try {
                    Canvas drawCanvas = this.canvas;
                    drawCanvas.setBitmap(bitmap);
                    drawPage(curPageBitmap, drawCanvas, this);
                } finally {
                    // Detaching in finally keeps the reusable canvas from holding a bitmap that
                    // may be released to the pool afterwards.
                    this.canvas.setBitmap(null);
                }

                if (isInterrupted()) {
                    ObjectPoolCenter.getInstance(Bitmap.class).release(bitmap);
                    return;
                }
            }
        } catch (Throwable e) {
            Log.d(e);
            AnalyticsSa.reportTypesetErrorNoParams(e);
            // The bitmap is released and nulled, so the message below carries null and the main
            // thread falls back to direct drawing.
            if (null != bitmap) {
                ObjectPoolCenter.getInstance(Bitmap.class).release(bitmap);
                bitmap = null;
            }
        }

        // Posted even with a null bitmap, because the main thread must still finish the draw,
        // clear drawing and invalidate the page.
        Message msg = Message.obtain();
        msg.what = MSG_DRAW_PAGE;
        msg.obj = bitmap;
        handler.sendMessage(msg);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Any result already queued has an earlier send time than this stamp, so the handler will
        // discard it.
        lastRequestTime = SystemClock.uptimeMillis();
        handler.removeMessages(MSG_INTERRUPT_DRAW);
        // Pending draw results stay queued so the handler can return their bitmaps to the pool.
    }

    public void setPageBitmap(PageBitmap pageBitmap) {
        this.pageBitmap = pageBitmap;
        cancel();
        this.landscape = null != pageBitmap && pageBitmap.getBitmapWidth() > pageBitmap.getContentHeight();
        // Called after cancel so the thread is woken for the new page with the old results already
        // marked stale.
        interrupt();
    }

    protected void drawPageInMain2(Bitmap aTempBitmap) {
        com.tormelin.commonlib.utils.Log.d(this, "drawPageInMain()");

        final PageBitmap curPageBitmap = this.pageBitmap;
        PageDrawHelper drawHelper = curPageBitmap == null ? null : curPageBitmap.getDrawHelper();

        // No offscreen bitmap: the whole page is drawn synchronously on the main thread straight
        // onto the target canvas.
        if (aTempBitmap == null) {
            drawPage(curPageBitmap, this.drawCanvas, null);
        } else {
            try {
                // Turns +90 degrees about the right edge, the opposite of the worker's -90, so the
                // rotated bitmap lands correctly on the target.
                if (this.landscape) {
                    drawCanvas.save();
                    drawCanvas.translate(curPageBitmap.getBitmapWidth(), 0.0f);
                    drawCanvas.rotate(90.0F);
                }

                if (null != drawHelper) {
                    drawHelper.drawBackgroundLayer(drawCanvas);
                }

                drawCanvas.drawBitmap(aTempBitmap, 0, 0, this.paint);

                if (this.landscape) {
                    drawCanvas.restore();
                }
            } finally {
                // The bitmap is returned to the pool in finally, even if the blit throws.
                ObjectPoolCenter.getInstance(Bitmap.class).release(aTempBitmap);
            }
        }

        if (null != drawHelper) {
            try {
                if (null != drawHelper.viewParagraphLayouts && !drawHelper.viewParagraphLayouts.isEmpty()) {
                    // Iterates a copy, so changes to viewParagraphLayouts made during a draw2 call
                    // cannot break the loop; each layout has its own try so one failure does not
                    // skip the rest.
                    ArrayList<ILayout> layouts = new ArrayList<>(drawHelper.viewParagraphLayouts);
                    for (ILayout layout : layouts) {
                        try {
                            layout.draw2(drawCanvas, paint);
                        } catch (Throwable e) {
                            Log.d(e);
                        }
                    }
                }
            } catch (Throwable e) {
                Log.d(e);
            }
        }

        PagebitmapAttachView attachView = curPageBitmap == null ? null : curPageBitmap.attachView;
        if (null != attachView) {
            // The attach view is drawn after the layouts, so it sits on top of all page content.
            attachView.drawOnCanvas(drawCanvas);
        }

        drawing = false;

        if (null != bitmapHolder) {
            // The holder is marked ready before invalidatePage, so the redraw it triggers sees the
            // finished bitmap.
            bitmapHolder.ready = true;
        }

        PageInvalidate invalidate = curPageBitmap == null ? null : curPageBitmap.getPageInvalidate();
        if (null != invalidate) {
            invalidate.invalidatePage(curPageBitmap);
        }
    }

    public void scheduleDraw(boolean force) {
        // Stamping the time here also marks any draw result already queued as stale.
        lastRequestTime = SystemClock.uptimeMillis();

        if (handler.hasMessages(MSG_INTERRUPT_DRAW)) {
            handler.removeMessages(MSG_INTERRUPT_DRAW);
        }
        // A forced request waits 10 ms and a normal one 300 ms; repeated calls within the window
        // collapse into a single interrupt.
        handler.sendEmptyMessageDelayed(MSG_INTERRUPT_DRAW, force ? 10 : 300);
    }

    public boolean isDrawing() {
        return drawing;
    }

    @Override
    public void interrupt() {
        super.interrupt();
    }

    public void requestDraw() {
        // Uses the slower 300 ms delay, so bursts of requests produce one redraw.
        scheduleDraw(false);
    }

    /**
     * Adds nothing to Canvas; it gives a distinct type to the target that finished pages are
     * composited onto.
     */
    public static class PageDrawCanvas extends Canvas {
    }
}
