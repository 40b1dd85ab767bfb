/*
 * Keeps the chapters currently in play in a map keyed by chapter index and drives a ChapterLayout
 * that fills the five page slots held by PageBitmapHolder. The constructor registers this object
 * as the holder's listener, so recycled pages come back through recyclePage, which tells the
 * layout and then returns the page to the object pool. Most changes follow one order: stop the
 * layout, drop pages, then call ensureLayoutUpdated to restart layout from the current start
 * position. When the read mode is 0, any partial invalidation becomes a full refreshPages. In
 * other modes only the affected slot and every slot beyond it toward the nearer end are freed.
 */
package com.tormelin.bookread.text.warehouse;

import android.app.Activity;

import com.tormelin.bookread.lib.util.ErrorLogger;
import com.tormelin.analytics.Analytics;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.bookread.text.textpanel.PageSlots;
import com.tormelin.bookread.text.textpanel.PageView;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.commonlib.utils.SystemInfo;
import com.tormelin.frame.DensityUtils;
import com.tormelin.frame.kotlin.KotlinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterPageManager implements PageBitmapHolder.PageBitmapListener {

    private final PageBitmapHolder pageBitmapHolder;
    private final ReaderCache readerCache;
    // 阅读视图尺寸
    public int[] pageSize = new int[2];

    /**
     * This is the same map instance handed to ChapterLayout, so clearing or filling it here
     * changes what the layout sees.
     */
    Map<Integer, BookChapterInfo> chapterInfos = new HashMap<Integer, BookChapterInfo>();
    ChapterLayout chapterLayout;

    /**
     * The ChapterLayout must be built before setViewSize runs, because setViewSize passes the
     * screen size straight to chapterLayout.
     */
    public ChapterPageManager(Activity context, ReadListener listener, PageBitmapHolder pageBitmapHolder, ReaderCache textReaderManager) {
        this.pageBitmapHolder = pageBitmapHolder;
        this.readerCache = textReaderManager;
        pageBitmapHolder.setPageBitmapListener(this);

        chapterLayout = new ChapterLayout(context, listener, pageBitmapHolder, chapterInfos, textReaderManager);
        int[] screenSize = DensityUtils.getScreenSize();
        setViewSize(screenSize[0], screenSize[1]);
    }

    public static final class PageState {
        public boolean isLoading;
        public long offset;
        public boolean needsReload;
    }

    /**
     * 释放viewIndexs中的页面对应的缓存
     */
    private void releasePages(List<Integer> viewIndexs) {
        if (viewIndexs == null || viewIndexs.size() == 0)
            return;

        PageBitmapHolder pageBitmapHolder = this.pageBitmapHolder;
        if (pageBitmapHolder == null)
            return;

        PageSlots<PageView> pageBitmaps = pageBitmapHolder.getPageBitmaps();
        // 中断布局
        chapterLayout.stopLayout();
        // Mode 0 frees no single slot: it recycles every page and restarts layout through
        // refreshPages.
        if (ReadSettings.getInstance().getReadMode() == 0) {
            refreshPages();
        } else {
            // 释放页面
            for (int index : viewIndexs) {
                // Slots 0 and 1 free toward the start and slots 2 to 4 free toward the end. For
                // example, index 1 frees slots 0 and 1, and index 3 frees slots 3 and 4. Index 2
                // counts with the later side and frees slots 2, 3 and 4.
                if (index < 2) {
                    // 往前，释放0~N馆
                    for (int i = 0; i <= index; i++) {
                        PageView tmpPage = pageBitmaps.get(i);
                        if (tmpPage != null) {
                            pageBitmaps.set(null, i);
                            this.pageBitmapHolder.releasePage(tmpPage);
                        }
                    }
                } else {
                    // 往后，释放N~len - 1馆
                    for (int i = index; i < 5; i++) {
                        PageView tmpPage = pageBitmaps.get(i);
                        if (tmpPage != null) {
                            pageBitmaps.set(null, i);
                            this.pageBitmapHolder.releasePage(tmpPage);
                        }
                    }
                }
            }
        }
        // 启动布局
        ensureLayoutUpdated();
    }

    /**
     * The chapter's log message is attached only when a chapter is given. Otherwise the exception
     * is reported with empty metadata.
     */
    public static void logError(Throwable throwable, BookChapterInfo chapterInfo) {
        HashMap<String, Object> metadata = new HashMap<>();
        if (chapterInfo != null)
            metadata.put("bookChapterInfo", chapterInfo.getLogMessage());

        Analytics.reportException(throwable, metadata);
    }

    @Override
    public void recyclePage(final PageView page) {
        if (page == null)
            return;
        // The layout hears about the recycled page right away. The return to the pool is posted,
        // so it runs after this call has finished.
        ChapterLayout chapterLayout = this.chapterLayout;
        if (chapterLayout != null) {
            chapterLayout.onPageRecycled(page);
        }

        // 归还到对象池
        KotlinUtils.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                ObjectPoolCenter.getInstance(PageView.class).release(page);
            }
        });
    }

    /**
     * Anchors the layout at the current page's chapter and start offset, then restarts layout if
     * it is idle. With no current page, layout only resumes from its existing start.
     */
    public void relayoutCurrent() {
        PageView pv = pageBitmapHolder.getCurrentPage();
        if (pv != null) {
            chapterLayout.setStartPosition(pv.getChapter(), PageView.getStartOffset(pv));
        }
        ensureLayoutUpdated();
    }

    /**
     * Takes the same steps as relayoutCurrent.
     */
    public void reflowCurrent() {
        PageView pv = pageBitmapHolder.getCurrentPage();
        if (pv != null) {
            chapterLayout.setStartPosition(pv.getChapter(), PageView.getStartOffset(pv));
        }
        ensureLayoutUpdated();
    }

    /**
     * Empties the chapter map and closes the cached readers in the background. Pages and the
     * layout's head chapter are left as they are.
     */
    public void clearChapters() {
        this.chapterInfos.clear();
        readerCache.releaseAllReaders();
    }

    public void restoreCurrentChapter() {
        if (this.chapterLayout == null)
            return;
        // The head must be read before resetLayout, which sets it to null and clears the chapter
        // map. It is then put back so the restarted layout can find it by index.
        BookChapterInfo head = this.chapterLayout.headChapter;
        resetLayout();
        if (head != null)
            this.chapterInfos.put(head.chapterIndex, head);
        ensureLayoutUpdated();
    }

    public void ensureLayoutUpdated() {
        // startLayout is skipped while a pass is already running, so repeated calls never start a
        // second pass.
        if (chapterLayout != null && !chapterLayout.isLayouting())
            chapterLayout.startLayout();
    }

    public BookChapterInfo getChapterInfo(int chapterIndex) {
        return this.chapterInfos.get(chapterIndex);
    }

    /**
     * Scans the map's values in HashMap order and returns the first chapter whose id matches, or
     * null. chapterId must not be null.
     */
    public BookChapterInfo findChapterById(String chapterId) {
        for (BookChapterInfo chapterInfo : this.chapterInfos.values()) {
            if (chapterId.equals(chapterInfo.getChapterId()))
                return chapterInfo;
        }

        return null;
    }

    public BookChapterInfo getCurrentChapter() {
        return getCurrentChapterInfo(false);
    }

    public BookChapterInfo getCurrentChapterInfo(boolean udCheckCenter) {
        PageBitmapHolder pageBitmapHolder = this.pageBitmapHolder;
        PageView pageView = pageBitmapHolder.findCurrentPage(udCheckCenter);
        if (pageView != null)
            return pageView.getChapter();
        // Falls back to the layout's head chapter when no page is current. This result is null
        // before any chapter has been opened.
        return chapterLayout.headChapter;
    }

    public void seekTo(long offset) {
        // Reopens the current chapter at a new offset. Nothing happens if there is no current
        // chapter.
        openChapter(getCurrentChapter(), offset);
    }

    public void openChapter(BookChapterInfo chapter, long offset) {
        if (chapter == null)
            return;

        // The start position is set before refreshPages, so the restarted layout begins at this
        // chapter and offset.
        chapterLayout.setStartPosition(chapter, offset);
        this.chapterInfos.put(chapter.chapterIndex, chapter);
        refreshPages();
    }

    // 重置布局
    public void resetLayout() {
        if (this.chapterLayout == null)
            return;
        // Unlike refreshPages, this also forgets the head chapter and every cached chapter, and it
        // does not restart layout.
        chapterLayout.stopLayout();
        pageBitmapHolder.clearPages();

        this.chapterLayout.headChapter = null;
        this.chapterInfos.clear();
    }

    public void onChapterEndChanged(BookChapterInfo chapterInfo) {
        if (this.chapterLayout == null) {
            return;
        }
        // The new chapter object replaces any cached entry with the same chapter index.
        cacheChapter(chapterInfo);
        // 若当前页面新预览也得更新
        BookChapterInfo headChapter = this.chapterLayout.headChapter;
        // A different object with the same index means the layout is holding an older copy of this
        // chapter, so the head is swapped for the new one.
        if (headChapter != null && headChapter != chapterInfo && headChapter.chapterIndex == chapterInfo.chapterIndex) {
            this.chapterLayout.updateHeadChapter(chapterInfo);
        }

        if (ReadSettings.getInstance().getReadMode() == 0) {
            if (SystemInfo.getInstance().isDebug())
                ErrorLogger.log(new Throwable("onChapterEndChange" + chapterInfo));
            refreshPages();
            return;
        }

        List<Integer> invalidViewIndexs = new ArrayList<>();

        PageSlots<PageView> pageBitmaps = pageBitmapHolder.getPageBitmaps();

        // 收集属于该章节且需要刷新的页面
        for (int i = 0; i < 5; i++) {
            PageView op = pageBitmaps.get(i);
            if (op != null) {
                BookChapterInfo tmpChapterInfo = op.chapter;

                if (tmpChapterInfo == null)
                    continue;

                // A page belongs to the chapter if it holds either the same object or one with the
                // same chapter index.
                if (tmpChapterInfo != chapterInfo && tmpChapterInfo.chapterIndex != chapterInfo.chapterIndex)
                    continue;

                // Only pages that show the chapter's end, or that carry chapter-end items, depend
                // on the changed end data.
                if (op.isEndPage) {
                    invalidViewIndexs.add(i);
                } else if (op.hasChapterEndItems()) {
                    invalidViewIndexs.add(i);
                }
            }
        }

        // Uses the same slot rule as releasePages, but layout is stopped and restarted only when
        // at least one slot is affected.
        if (invalidViewIndexs.size() != 0) {
            chapterLayout.stopLayout();
            // 释放页面
            for (int index : invalidViewIndexs) {
                if (index < 2) {
                    // 往前，释放0~N馆
                    for (int i = 0; i <= index; i++) {
                        PageView tmpPage = pageBitmaps.get(i);
                        if (tmpPage != null) {
                            pageBitmaps.set(null, i);
                            pageBitmapHolder.releasePage(tmpPage);
                        }
                    }
                } else {
                    // 往后，释放N~len - 1馆
                    for (int i = index; i < 5; i++) {
                        PageView tmpPage = pageBitmaps.get(i);
                        if (tmpPage != null) {
                            pageBitmaps.set(null, i);
                            pageBitmapHolder.releasePage(tmpPage);
                        }
                    }
                }
            }
            ensureLayoutUpdated();
        }
    }

    public void release2() {
        // The layout is released first. The holder's pages are then recycled while this object is
        // still its listener, and only then is the listener cleared.
        chapterLayout.release();

        if (pageBitmapHolder == null)
            return;

        pageBitmapHolder.recyclePages();
        this.pageBitmapHolder.setPageBitmapListener(null);
    }

    public void setViewSize(int width, int height) {
        // Non-positive sizes and repeated sizes are ignored, so only a real change triggers a full
        // refresh. For example, 1080x1920 followed by 1920x1080 refreshes, but 1080x1920 twice
        // refreshes once.
        if (width <= 0 || height <= 0)
            return;
        // 尺寸发生变化
        if (width == this.pageSize[0] && height == this.pageSize[1])
            return;
        this.pageSize[0] = width;
        this.pageSize[1] = height;
        // 通知底层布局的尺寸
        chapterLayout.setViewSize(width, height);
        // 刷新图纸
        refreshPages();
    }

    /**
     * 刷新页面
     */
    public void refreshPages() {
        BookChapterInfo headChapter = this.chapterLayout.headChapter;
        // With no head chapter there is nothing to lay out again, so the existing pages are kept.
        if (headChapter == null)
            return;

        chapterLayout.stopLayout();
        pageBitmapHolder.recyclePages();
        ensureLayoutUpdated();
    }

    public void invalidatePages() {
        // Only marks pages as invalid. Nothing is removed from the slots, and layout is not
        // restarted.
        PageSlots<PageView> pageBitmaps = pageBitmapHolder.getPageBitmaps();
        // 将缓存的页面标记为无效页
        for (int i = 0; i < 5; i++) {
            PageView op = pageBitmaps.get(i);
            if (op != null) {
                op.markInvalid();
            }
        }
    }

    /**
     * 释放包含指定段落类型的页面
     */
    public void releaseParagraphPages(Class<? extends TxtParagraph> paragraphClass) {
        // Collects every slot whose page holds a paragraph of the given class, then hands the
        // whole list to releasePages.
        List<Integer> invalidViewIndexs = new ArrayList<>();

        PageSlots<PageView> pageBitmaps = pageBitmapHolder.getPageBitmaps();

        for (int i = 0; i < 5; i++) {
            PageView page = pageBitmaps.get(i);
            if (page == null)
                continue;

            if (page.containsParagraph(paragraphClass)) {
                invalidViewIndexs.add(i);
            }
        }

        releasePages(invalidViewIndexs);
    }

    /**
     * 释放指定段落排版的页面
     */
    public void releasePageWithParagraph(int paraIndex) {
        List<Integer> invalidViewIndexs = new ArrayList<>();

        PageSlots<PageView> pageBitmaps = pageBitmapHolder.getPageBitmaps();

        for (int i = 0; i < 5; i++) {
            PageView page = pageBitmaps.get(i);
            if (page == null)
                continue;

            if (page.containsParagraphIndex(paraIndex)) {
                invalidViewIndexs.add(i);
                // Stops at the first match from slot 2 on, because releasing that slot already
                // frees every slot beyond it on the same side.
                if (i >= 2)
                    break;
            }
        }

        releasePages(invalidViewIndexs);
    }

    /**
     * The chapter index is the key, so a later chapter object replaces an earlier one with the
     * same index.
     */
    public void cacheChapter(BookChapterInfo chapterInfo) {
        this.chapterInfos.put(chapterInfo.chapterIndex, chapterInfo);
    }

    public void seekToProgress(float progress) {
        BookChapterInfo chapterInfo = getCurrentChapter();
        // progress is scaled by the chapter's fileSize and then clamped to between 0 and fileSize
        // minus 100. For example, progress 0.995 on a fileSize of 10000 gives 9950, which is cut
        // to 9900. With a fileSize of 50, the upper bound is -50, so the offset ends at 0. A
        // current chapter must exist.
        long newFileOffset = (long) (progress * chapterInfo.fileSize);
        long fileRangeEnd = chapterInfo.fileSize - 100;

        newFileOffset = Math.min(newFileOffset, fileRangeEnd);
        newFileOffset = Math.max(0, newFileOffset);

        openChapter(chapterInfo, newFileOffset);
    }
}
