/*
 * Keeps a background layout thread and a PageBitmapHolder's five page slots in step. Public calls
 * change the chapter, the offset, the view size or the chapter data. They cancel the thread's
 * current work, release or recycle slots, and then call scheduleUpdate. scheduleUpdate posts
 * updateRunnable on the handler's thread about 16 ms later, and syncPrepareThread then copies the
 * thread's page buffer and page info into the holder under the thread's lock and interrupts the
 * thread. chapterInfos is shared with the thread and keyed by chapter index. After destroy nothing
 * more is posted or synced.
 */
package com.tormelin.bookread.text.warehouse;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.TXTParagraph;
import com.tormelin.bookread.text.textpanel.CircularArray;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.TestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageBitmapWareHouse {
    /**
     * Handed to the prepare thread in the constructor, so both sides read and write the same map.
     * Putting a chapter with an index already present replaces the old object.
     */
    Map<Integer, BookChapterInfo> chapterInfos = new HashMap<>();
    PageBitmapPrepareThread prepareThread; //Async Thread

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the warehouse; every scheduled sync runs there.
     */
    private Handler handler;

    private PageBitmapHolder bitmapHolder;

    /**
     * Set only by destroy; scheduleUpdate and syncPrepareThread check it so nothing is posted or
     * synced afterwards.
     */
    private boolean destroyed = false;

    private TextReaderManager readerManager;

    /** Where to open a chapter: the offset, and whether to jump there at once. */
    public static final class PageState {
        public boolean isLoading;
        public long offset;
        public boolean needsReload;
    }

    public static final class State {
        public boolean ready; // 是否可以渲染
        public boolean dirty; // view是否被弄脏了
        public long timestamp; // 最后一次操作
    }

    /**
     * Must run on a thread with a Looper for the Handler. The prepare thread starts here and runs
     * until destroy.
     */
    public PageBitmapWareHouse(final Context context, ChapterPrepareListener listener, PageBitmapHolder bitmapHolder, TextReaderManager readerManager) {
        super();
        this.bitmapHolder = bitmapHolder;
        this.readerManager = readerManager;
        handler = new Handler();
        prepareThread = new PageBitmapPrepareThread(context, listener, bitmapHolder, chapterInfos, readerManager);
        prepareThread.start();
    }

    /**
     * Empty or null index lists do nothing. The thread is cancelled before any slot is cleared. In
     * read mode 0 the whole set is laid out again through refreshPages instead of being recycled
     * slot by slot.
     */
    private void recycleBitmaps(List<Integer> findPageIndex) {
        if (findPageIndex == null || findPageIndex.size() == 0)
            return;
        PageBitmapHolder bitmapHolder = this.bitmapHolder;
        if (bitmapHolder == null)
            return;

        CircularArray<PageBitmap> pageBitmaps = bitmapHolder.getPageBitmaps();
        prepareThread.cancel();
        if (SettingContent.getInstance().getReadMode() == 0) {
            refreshPages();
        } else {
            // 前两页回收从第一页到该页，其余回收从该页到最后一页
            for (int index : findPageIndex) {
                if (index < 2) {
                    for (int i = 0; i <= index; i++) {
                        PageBitmap pageBitmap = pageBitmaps.getAt(i);
                        if (pageBitmap != null) {
                            pageBitmaps.setAt(null, i);
                            this.bitmapHolder.addPageBitmap(pageBitmap);
                        }
                    }
                    continue;
                }
                for (; index < 5; index++) {
                    PageBitmap pageBitmap = pageBitmaps.getAt(index);
                    if (pageBitmap != null) {
                        pageBitmaps.setAt(null, index);
                        this.bitmapHolder.addPageBitmap(pageBitmap);
                    }
                }
            }
        }
        // In mode 0 refreshPages has already posted an update; this call removes that post and
        // adds one again, so still only one sync runs.
        scheduleUpdate();
    }

    /**
     * 上报排版错误
     */
    public static final void reportPrepareError(Throwable e, BookChapterInfo bookChapterInfo) {
        // With a null chapter the error is reported with an empty data map.
        HashMap<String, Object> customData = new HashMap<>();
        if (bookChapterInfo != null)
            customData.put("bookChapterInfo", bookChapterInfo.getLogMessage());
        AnalyticsSa.reportTypesetError(e, customData);
    }

    /**
     * 同步排版结果到pageBitmaps
     */
    private void syncPrepareThread() {
        if (destroyed)
            return;

        // The holder takes the buffer and the page info under the same lock the thread holds, so
        // it gets a matching pair, and needsRefresh is set before the lock is released.
        synchronized (prepareThread.lock) {
            bitmapHolder.setPageBitmaps(prepareThread.pageBuffer);
            bitmapHolder.setPageInfo(prepareThread.pageInfo);
            prepareThread.needsRefresh = true;
        }

        // The time of this sync is stamped before the interrupt. Any exception is logged rather
        // than thrown, so the sync itself still counts as done.
        try {
            if (prepareThread != null) {
                prepareThread.dirtyTime = SystemClock.uptimeMillis();
                prepareThread.interrupt();
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    // 刷新当前显示bitmap
    public void refreshAllBitmaps() {
        // Resets the layout state of each filled slot 0 to 4 without touching the thread or
        // scheduling a sync.
        CircularArray<PageBitmap> pageBitmaps = this.bitmapHolder.getPageBitmaps();
        for (int i = 0; i < 5; i++) {
            PageBitmap pageBitmap = pageBitmaps.getAt(i);
            if (pageBitmap != null)
                pageBitmap.resetLayoutState();
        }
    }

    /**
     * 滑到指定位置
     */
    public void seekToProgress(float progress) {
        // Example: with fileSize 10000, progress 0.5 gives offset 5000, and progress 1.0 is capped
        // at 9900. With fileSize 50 the cap is -50, which the outer max raises to 0.
        BookChapterInfo chapter = getCurrentChapter();
        if (chapter == null)
            return;
        long length = chapter.fileSize;
        updateChapterOffset(chapter, Math.max(0, Math.min((long) (length * progress), length - 100L)));
    }

    public void refreshCurrentBitmap() {
        // Restarts layout from the chapter and start offset of the page on screen. With no page
        // there, only a sync is scheduled.
        PageBitmap pageBitmap = bitmapHolder.getCurrentPageBitmap();
        if (pageBitmap != null)
            prepareThread.setChapterAndOffset(pageBitmap.getChapterInfo(), PageBitmap.resolveStartOffset(pageBitmap));
        scheduleUpdate();
    }

    public void refreshCurrentPage() {
        // Does the same as refreshCurrentBitmap; refreshPages calls this one.
        PageBitmap pageBitmap = bitmapHolder.getCurrentPageBitmap();
        if (pageBitmap != null) {
            prepareThread.setChapterAndOffset(pageBitmap.getChapterInfo(), PageBitmap.resolveStartOffset(pageBitmap));
        }
        scheduleUpdate();
    }


    public BookChapterInfo getChapterByIndex(int chapterIndex) {
        return chapterInfos.get(chapterIndex);
    }

    public BookChapterInfo getCurrentChapter() {
        // Asks the holder in non-strict mode and falls back to the chapter the thread is laying
        // out.
        return getActiveChapter(false);
    }

    public void onPause() {
    }

    // seekbar 拖动
    public void seekCurrentChapter(long offset) {
        // A null current chapter makes updateChapterOffset return without doing anything.
        updateChapterOffset(getCurrentChapter(), offset);
    }

    public void onResume() {
    }

    /**
     * 字体大小改变时重新排版
     */
    public void onFontSizeChanged(float fZoom) {
        // Lays out again from the page on screen. It does nothing when the thread has no current
        // chapter.
        refreshPages();
    }

    public void clearCache() {
        // Empties the shared chapter map and releases every cached reader. The thread is not
        // cancelled.
        chapterInfos.clear();
        readerManager.releaseAll();
    }

    public void restartPrepare() {
        if (prepareThread == null)
            return;
        // Read before stopPrepare, because stopPrepare nulls it and clears the map. Afterwards the
        // chapter is back in chapterInfos, but the thread's currentChapter stays null.
        BookChapterInfo chapterInfo = prepareThread.currentChapter;
        stopPrepare();
        if (chapterInfo != null)
            chapterInfos.put(chapterInfo.chapterIndex, chapterInfo);
        scheduleUpdate();
    }


    /**
     * Kept in one field so removeCallbacks in scheduleUpdate and destroy matches the instance that
     * was posted.
     */
    public Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            syncPrepareThread();
        }
    };

    /**
     * 调用此方法到主线程安排更新（除非在主线程里，否则不要直接调syncPrepareThread）
     */
    public void scheduleUpdate() {
        if (destroyed)
            return;
        // Removing before posting folds many calls within one frame into a single sync. 1000 / 60
        // is 16 ms in integer arithmetic.
        handler.removeCallbacks(updateRunnable);
        handler.postDelayed(updateRunnable, 1000 / 60);
    }

    public BookChapterInfo findChapterById(String id) {
        // Linear search over all cached chapters. id must not be null, since equals is called on
        // it.
        for (BookChapterInfo chapterInfo : chapterInfos.values()) {
            if (id.equals(chapterInfo.getChapterId()))
                return chapterInfo;
        }
        return null;
    }

    public BookChapterInfo getActiveChapter(boolean strict) {
        PageBitmap pageBitmap = bitmapHolder.getAdjacentPage(strict);
        // When the holder has no adjacent page, the chapter the thread is laying out is used.
        return pageBitmap != null ? pageBitmap.getChapterInfo() : prepareThread.currentChapter;
    }

    public void updateChapterOffset(BookChapterInfo chapter, long offset) {
        if (chapter == null)
            return;
        bitmapHolder.release(); // the pages shown go first: refreshPages lays out from the offset, not from them
        prepareThread.setChapterAndOffset(chapter, offset);
        // Recorded by its index, so getChapterByIndex and findChapterById return this object from
        // now on.
        chapterInfos.put(chapter.chapterIndex, chapter);
        refreshPages();
    }

    public void stopPrepare() {
        if (prepareThread == null)
            return;
        // The thread is cancelled before its chapter and the slots are dropped. No sync is
        // scheduled here.
        prepareThread.cancel();
        bitmapHolder.release();
        prepareThread.currentChapter = null;
        chapterInfos.clear();
    }

    public void putChapter(BookChapterInfo info) {
        chapterInfos.put(info.chapterIndex, info);
    }


    /**
     * 章节信息更新后，回收受影响的页面
     */
    public void onChapterChanged(BookChapterInfo toBeChanged) {
        if (prepareThread == null)
            return;

        // In read mode 0 the new object is stored, pages are laid out again and the thread is
        // switched, with no slot-by-slot recycling.
        putChapter(toBeChanged);
        if (SettingContent.getInstance().getReadMode() == 0)
            refreshPages(); // from the page on screen, before the chapter's new object replaces the thread's

        // The thread switches only to a different object with the same index. It keeps its chapter
        // when the thread is on another chapter or already holds this object.
        if (prepareThread.currentChapter != null && prepareThread.currentChapter != toBeChanged && prepareThread.currentChapter.chapterIndex == toBeChanged.chapterIndex) {
            prepareThread.setChapter(toBeChanged);
        }

        if (SettingContent.getInstance().getReadMode() == 0) {
            if (TestConfig.getInstance().isDebug())
                com.tormelin.bookread.lib.util.Log.d(new Throwable("onChapterEndChange" + toBeChanged));

            return;
        }

        // Collects slots 0 to 4 holding this chapter, matched by identity or by index, when the
        // page is valid or still carries the chapter-end paragraph.
        List<Integer> findPageIndex = new ArrayList<>();
        CircularArray<PageBitmap> pageBitmaps = bitmapHolder.getPageBitmaps();
        for (int i = 0; i < 5; i++) {
            PageBitmap pageBitmap = pageBitmaps.getAt(i);
            if (pageBitmap == null || pageBitmap.chapterInfo == null)
                continue;
            if (pageBitmap.chapterInfo == toBeChanged || pageBitmap.chapterInfo.chapterIndex == toBeChanged.chapterIndex) {
                if (pageBitmap.isValid) {
                    findPageIndex.add(i);
                } else if (pageBitmap.hasChapterEndParagraph()) {
                    findPageIndex.add(i);
                }
            }
        }

        if (findPageIndex.size() == 0)
            return;

        prepareThread.cancel();

        // Uses the same freeing rule as recycleBitmaps: a slot below 2 frees slots 0 up to it, any
        // other slot frees itself through slot 4.
        for (int index : findPageIndex) {
            if (index < 2) {
                for (int i = 0; i <= index; i++) {
                    PageBitmap pageBitmap = pageBitmaps.getAt(i);
                    if (pageBitmap != null) {
                        pageBitmaps.setAt(null, i);
                        bitmapHolder.addPageBitmap(pageBitmap);
                    }
                }
                continue;
            }
            for (; index < 5; index++) {
                PageBitmap pageBitmap = pageBitmaps.getAt(index);
                if (pageBitmap != null) {
                    pageBitmaps.setAt(null, index);
                    bitmapHolder.addPageBitmap(pageBitmap);
                }
            }
        }
        scheduleUpdate();
    }

    public void destroy() {
        // The flag goes first and the pending sync is removed, so no sync starts after the thread
        // is destroyed and the holder reset.
        destroyed = true;
        handler.removeCallbacks(updateRunnable);
        prepareThread.destroy();
        PageBitmapHolder bitmapHolder = this.bitmapHolder;
        if (bitmapHolder == null)
            return;
        bitmapHolder.reset();
    }

    // 排版foreground，页面背景大小
    public int viewSize[] = new int[2];

    public void onSizeChanged(int width, int height) {
        // Sizes of zero or below are ignored, and so is a size equal to the last one, so repeated
        // calls do not restart layout.
        if (width <= 0 || height <= 0 || (width == viewSize[0] && height == viewSize[1]))
            return;
        viewSize[0] = width;
        viewSize[1] = height;
        prepareThread.setViewSize(width, height);
        refreshPages();
    }

    /**
     * 所有缓存都失效，重新排版
     */
    public void refreshPages() {
        // Before any chapter reaches the thread, nothing is cancelled or reset.
        if (prepareThread.currentChapter != null) {
            refreshCurrentPage(); // from the page on screen, not from where the chapter was opened
            prepareThread.cancel(); // pages laid out from the old ones stop coming, and those sent are dropped until the next sync
            // All slots are emptied, so the next sync fills them from the thread's new buffer.
            bitmapHolder.reset();
            scheduleUpdate();
        }
    }

    public void recycleByParagraphClass(Class<? extends TXTParagraph> paragraph) {
        List<Integer> findPageIndex = new ArrayList<>();
        CircularArray<PageBitmap> pageBitmaps = bitmapHolder.getPageBitmaps();
        // Marks each slot 0 to 4 whose page holds a paragraph of the given class. recycleBitmaps
        // then also frees the slots the freeing rule adds.
        for (int i = 0; i < 5; i++) {
            PageBitmap pageBitmap = pageBitmaps.getAt(i);
            if (pageBitmap != null && pageBitmap.containsParagraphType(paragraph))
                findPageIndex.add(i);
        }
        recycleBitmaps(findPageIndex);
    }

    /**
     * Collects the page where the given chapter ends (its end items go there), so it is laid out
     * again: a page of the chapter that no page of the same chapter follows. The page on screen
     * stays; when it is that page, it no longer marks the chapter's end and the pages after it are
     * laid out again, so the items follow it.
     */
    public void recycleChapterEnd(BookChapterInfo chapter) {
        List<Integer> findPageIndex = new ArrayList<>();
        CircularArray<PageBitmap> pageBitmaps = bitmapHolder.getPageBitmaps();
        for (int i = 0; i < 5; i++) {
            PageBitmap pageBitmap = pageBitmaps.getAt(i);
            // Slot 4 has no next slot, so a page of the chapter there always counts as that
            // chapter's last page.
            PageBitmap next = i < 4 ? pageBitmaps.getAt(i + 1) : null;
            if (pageBitmap != null && pageBitmap.getChapterInfo() == chapter
                    && (next == null || next.getChapterInfo() != chapter)) {
                if (pageBitmap != bitmapHolder.getCurrentPageBitmap())
                    findPageIndex.add(i);
                else if (i < 4) {
                    pageBitmap.isValid = false;
                    findPageIndex.add(i + 1);
                }
            }
        }
        // With nothing found, pages still coming from the thread are cancelled and a sync is
        // scheduled. recycleBitmaps then returns at once on the empty list.
        if (findPageIndex.isEmpty()) {
            prepareThread.cancel(); // its pages are still on their way, laid out without the items
            scheduleUpdate();
        }
        recycleBitmaps(findPageIndex);
    }

    /**
     * 回收包含指定段落的页面
     */
    public void recycleByParaIndex(int pageAnchorParaIndex) {
        List<Integer> findPageIndex = new ArrayList<>();
        CircularArray<PageBitmap> pageBitmaps = bitmapHolder.getPageBitmaps();
        for (int i = 0; i < 5; i++) {
            PageBitmap pageBitmap = pageBitmaps.getAt(i);
            if (pageBitmap != null && pageBitmap.hasParagraph(pageAnchorParaIndex)) {
                findPageIndex.add(i);
                // Stops at the first page from slot 2 on, because recycling that slot already
                // frees every slot beyond it.
                if (i >= 2)
                    break;
            }
        }
        recycleBitmaps(findPageIndex);
    }
}
