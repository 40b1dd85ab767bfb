/*
 * Builds reading pages on a worker thread and hands them to a PageBitmapHolder through a Handler.
 * Each doWork run calls preparePages, which goes ahead only when needsRefresh is set. It takes the
 * pages a sync left in pageBuffer under lock and clears the buffer. It then generates the missing
 * neighbours of the current page through PageBitmapGenerator, chaining them with prevPage/nextPage
 * links and layoutIndex. Page-turn mode fills five fixed slots, while scroll mode extends a run of
 * pages around the visible one. createAdPage splices in ad pages, and cancel together with
 * dirtyTime keeps an abandoned pass's pages out of the holder.
 */
package com.tormelin.bookread.text.warehouse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.CircularArray;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.commonlib.utils.TestConfig;
import com.tormelin.content.response.ReadPageInsertAdInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 页面生成线程
 */
class PageBitmapPrepareThread extends DestroyableThread {
    public static final boolean DEBUG = false;
    /**
     * Message codes work out to 0x20, 0x21 and 0x22. Scroll mode posts MSG_PAGE_READY, page-turn
     * mode posts MSG_PAGE_READY_DUAL, and unreadable chapters produce MSG_CHAPTER_MISSING.
     */
    public static final int MSG_PAGE_READY = 0x20;
    public static final int MSG_PAGE_READY_DUAL = MSG_PAGE_READY + 1;
    public static final int MSG_CHAPTER_MISSING = MSG_PAGE_READY + 2;
    /**
     * Read only in scroll mode, under lock: its pageIndex picks the visible page in pageBuffer and
     * its offsetY decides whether the pass treats the following page as current.
     */
    public TextDraw.PageInfo pageInfo = new TextDraw.PageInfo();
    PageBitmapGenerator generator;
    /**
     * Five slots. In page-turn mode, with centerIndex 2, they hold pages in the order
     * previous-previous, previous, current, next and next-next at indices 0 to 4. Each pass
     * empties it after reading, and new pages reach the holder only through messages.
     */
    final CircularArray<PageBitmap> pageBuffer = new CircularArray<>(5);
    BookChapterInfo currentChapter;
    /**
     * preparePages reads this without the lock only as a fast exit. takeRefresh then checks and
     * clears it under lock, and cancel clears it too.
     */
    public volatile boolean needsRefresh = false;
    private WeakReference<ChapterPrepareListener> listenerRef;

    /**
     * Guards the handoff of pageBuffer, needsRefresh and the cancelled flag, and the sending of
     * page messages, so that a cancel and a send cannot interleave.
     */
    public Object lock = new Object();
    private static int centerIndex = 2;
    AdvertisePageInjectHelper adHelper;
    private PageBitmapHolder holder;
    private Map<Integer, BookChapterInfo> chapterMap;
    /**
     * 当前章节的开始偏移量，读取时需要指定此偏移量为起点
     */
    long currentOffset = 0;
    /**
     * 早于此时间发送的页面消息视为脏数据
     */
    public volatile long dirtyTime = 0L;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * object. handleMessage runs there, so the holder and listener are touched only on that
     * thread, never on the worker.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAGE_READY: {
                    int index = msg.arg1;
                    PageBitmap pageBitmap = (PageBitmap) msg.obj;
                    // sendMessage stamps getWhen with the uptime clock at send time. Any page sent
                    // before dirtyTime is stale, so it goes back to the pool rather than into the
                    // holder.
                    if (msg.getWhen() < dirtyTime) {
                        if (TestConfig.getInstance().isDebug()) {
                            Log.d("dirty pageBitmap occur!!!!!!!!!" + pageBitmap.chapterInfo.chapterIndex);
                        }
                        ObjectPoolCenter.getInstance(PageBitmap.class).release(pageBitmap);
                    } else {
                        holder.setPageBitmapAt(index, pageBitmap);
                    }
                }
                break;
                case MSG_PAGE_READY_DUAL:
                    int index = msg.arg1;
                    PageBitmap pageBitmap = (PageBitmap) msg.obj;
                    if (msg.getWhen() < dirtyTime) {
                        if (TestConfig.getInstance().isDebug()) {
                            Log.d("dirty pageBitmap occur!!!!!!!!!" + pageBitmap.chapterInfo.chapterIndex);
                        }
                        ObjectPoolCenter.getInstance(PageBitmap.class).release(pageBitmap);
                    } else {
                        // Page-turn pages go through putPageBitmap with their slot index (0 to 4),
                        // while scroll pages use setPageBitmapAt with 1 or -1.
                        holder.putPageBitmap(index, pageBitmap);
                    }
                    break;
                case MSG_CHAPTER_MISSING:
                    final int chapterIndex = msg.arg1;
                    // The listener may already have been collected or cleared by destroy, in which
                    // case the notice is dropped.
                    final ChapterPrepareListener listener1 = getListener();
                    if (listener1 != null) {
                        listener1.onChapterPrepared(chapterIndex);
                    }
                    break;
                default:
            }
        }
    };

    public PageBitmapPrepareThread(Context context, ChapterPrepareListener listener, PageBitmapHolder holder, Map<Integer, BookChapterInfo> chapterMap, TextReaderManager readerManager) {
        // Holding the listener weakly means this thread does not keep it reachable, so getListener
        // can return null at any time.
        listenerRef = new WeakReference<>(listener);
        this.holder = holder;
        this.chapterMap = chapterMap;
        generator = new PageBitmapGenerator(context);
        generator.readerManager = readerManager;
        adHelper = new AdvertisePageInjectHelper();
    }

    public void setViewSize(int width, int height) {
        // destroy sets generator to null, so a late size change is ignored instead of failing.
        if (generator != null) {
            this.generator.setViewSize(width, height);
        }
    }

    public void setChapter(BookChapterInfo chapter) {
        // Replaces the chapter but keeps the last offset, so the next regeneration of the current
        // page starts from that offset in the new chapter.
        setChapterAndOffset(chapter, currentOffset);
    }

    public void setChapterAndOffset(BookChapterInfo chapter, long offset) {
        this.currentChapter = chapter;
        this.currentOffset = offset;
    }

    @Override
    public void interrupt() {
        super.interrupt();
    }

    /** The pages it already sent are dropped too, until the next sync hands it the window again. */
    @Override
    public void cancel() {
        synchronized (lock) {
            super.cancel();
            // The existing comment on this line already covers why needsRefresh is cleared here.
            needsRefresh = false; // a pass not begun yet (its round would clear the cancel) waits for the next sync too
        }
        // With Long.MAX_VALUE, every page message still dequeued is released as dirty, whatever
        // its send time, until dirtyTime is lowered again.
        dirtyTime = Long.MAX_VALUE;
        handler.removeMessages(MSG_PAGE_READY); // those queued already: sent in the next sync's millisecond they would pass it
        handler.removeMessages(MSG_PAGE_READY_DUAL);
    }

    private BookChapterInfo getNextChapter(BookChapterInfo cur) {
        return findChapter(cur, 1);
    }

    private BookChapterInfo getPrevChapter(BookChapterInfo cur) {
        return findChapter(cur, -1);
    }

    /**
     * Looks up the chapter diff steps away in chapterMap. For example, from chapter 0 with diff -1
     * the index becomes -1, and the method returns null without any message. From chapter 4 with
     * diff 1, if entry 5 is absent, has no filePath or its file is not on disk, the method posts
     * MSG_CHAPTER_MISSING with arg1 5 and returns null.
     */
    private BookChapterInfo findChapter(BookChapterInfo cur, int diff) {
        if (cur == null) {
            return null;
        } else {
            int chapterIndex = cur.chapterIndex;
            chapterIndex += diff;
            if (chapterIndex < 0) {
                return null;
            } else {
                BookChapterInfo chapter = chapterMap.get(chapterIndex);
                if (chapter == null || chapter.filePath == null || !new File(chapter.filePath).exists()) {
                    //消息都通知到UI线程
                    final Message m = handler.obtainMessage();
                    m.what = MSG_CHAPTER_MISSING;
                    m.arg1 = chapterIndex;
                    handler.sendMessage(m);
                    return null;
                }
                return chapter;
            }
        }
    }

    private ChapterPrepareListener getListener() {
        return listenerRef != null ? listenerRef.get() : null;
    }

    /**
     * Returns an ad page to place after prePage (isNext) or before it, or null when no ad belongs
     * there. The chapter's readPageInsertAdInfo must allow ads, adHelper must report the spot free
     * for everyNum, and the generated page must have paragraphs.
     */
    private PageBitmap createAdPage(PageBitmap prePage, boolean isNext) {
        if (prePage == null) {
            return null;
        }
        BookChapterInfo chapterInfo = prePage.chapterInfo;
        if (chapterInfo == null) {
            return null;
        }
        if (chapterInfo.hasPreview()) {
            return null;
        }
        if (!isNext && prePage.isDirty && chapterInfo.chapterIndex == 0) {
            return null;
        }
        ReadPageInsertAdInfo pageInsertAdInfo = chapterInfo.readPageInsertAdInfo;
        boolean isCurrentCanInsert = false;
        if (pageInsertAdInfo != null) {
            int type = pageInsertAdInfo.chapterType;
            // With chapterType 1, any chapter can take ads. Type 2 allows only chapters without
            // isCharge, type 3 only those with isCharge, and any other type allows none.
            if (type == 1
                    || (type == 2 && !chapterInfo.isCharge)
                    || (type == 3 && chapterInfo.isCharge)
                    ) {
                isCurrentCanInsert = true;
            }
        }
        if (!isCurrentCanInsert) {
            return null;
        }
        // A zero or negative everyNum is treated as 1.
        int everyNum = Math.max(1, pageInsertAdInfo.everyNum);
        int layoutIndex = prePage.layoutIndex;
        boolean isValid = adHelper.isRangeFree(layoutIndex, isNext, everyNum);
        if (isValid) {
            if (isNext) {
                long endOffset = prePage.getEndOffset();
                // Forward ads are skipped near the chapter end. For example, with fileSize 10000
                // the limit is 9500, so a prePage ending at offset 9600 gets no ad after it.
                if (endOffset > prePage.chapterInfo.fileSize * 0.95f) {
                    isValid = false;
                }
            } else {
                // A backward ad is allowed only when prePage is not dirty.
                isValid = !prePage.isDirty;
            }
        }
        if (isValid) {
            PageBitmap adPage = generator.createAdPage(prePage, chapterInfo);
            if (adPage.hasParagraphs()) {
                return adPage;
            } else {
                // An ad page with no paragraphs is returned to the pool, not handed out.
                ObjectPoolCenter.getInstance(PageBitmap.class).release(adPage);
            }
        }
        return null;
    }


    /**
     * Produces the page after start: an ad page if createAdPage gives one, otherwise the next text
     * page from the generator. Returns null when start is null, no anchor page is found, the pass
     * is cancelled, or the chapter is unavailable.
     */
    private PageBitmap loadNextPage(PageBitmap start) {
        if (start == null) {
            return null;
        }
        PageBitmap adPage = createAdPage(start, true);
        if (adPage != null) {
            return adPage;
        }

        //回溯一下,查找开始特征点
        PageBitmap cur = start;
        // Walks back through prevPage links to the nearest page carrying a start offset, which the
        // generator needs as its anchor. Ad pages and other pages without one are skipped.
        while (cur != null && !cur.hasStartOffset()) {
            cur = cur.prevPage;
        }
        if (cur == null) {
            return null;
        }
        BookChapterInfo currentChapter = cur.chapterInfo;
        // fetchNextPage sets isValid on a page whose following page came out empty. Such an anchor
        // means the chapter has nothing more, so loading moves to the next chapter.
        if (cur.isValid) {
            //改为从下一章开头加载
            currentChapter = getNextChapter(currentChapter);
            if (currentChapter == null) {
                return null;
            }
            // A null anchor makes the generator lay out the new chapter from its beginning instead
            // of continuing after cur.
            cur = null;
        }
        if (isCancelled()) {
            return null;
        }
        if (currentChapter == null || StringUtil.isEmpty(currentChapter.filePath)) {
            return null;
        }
        // Reported on the handler thread like findChapter does, so the listener hears of a chapter
        // whose file disappeared.
        if (!new File(currentChapter.filePath).exists()) {
            //消息都通知到UI线程
            final Message m = handler.obtainMessage();
            m.what = MSG_CHAPTER_MISSING;
            m.arg1 = currentChapter.chapterIndex;
            handler.sendMessage(m);
            return null;
        }
        return generator.getNextPage(cur, currentChapter, 0);
    }

    /**
     * Mirrors loadNextPage backwards. It anchors on the nearest page with a start offset found by
     * following nextPage links, and moves to the previous chapter when that anchor is dirty. The
     * anchor is still passed to getPreviousPage even after the chapter changes.
     */
    private PageBitmap loadPrevPage(PageBitmap start) {
        if (start == null) {
            return null;
        }
        PageBitmap adPage = createAdPage(start, false);
        if (adPage != null) {
            return adPage;
        }

        PageBitmap cur = start;
        while (cur != null && !cur.hasStartOffset()) {
            cur = cur.nextPage;
        }
        if (cur == null) {
            return null;
        }
        BookChapterInfo currentChapter = cur.chapterInfo;
        if (cur.isDirty) {
            currentChapter = getPrevChapter(currentChapter);
            if (currentChapter == null) {
                return null;
            }
        }
        if (isCancelled()) {
            return null;
        }
        if (currentChapter == null || StringUtil.isEmpty(currentChapter.filePath)) {
            return null;
        }
        if (!new File(currentChapter.filePath).exists()) {
            //消息都通知到UI线程
            final Message m = handler.obtainMessage();
            m.what = MSG_CHAPTER_MISSING;
            m.arg1 = currentChapter.chapterIndex;
            handler.sendMessage(m);
            return null;
        }
        return generator.getPreviousPage(cur, currentChapter);
    }


    /**
     * Runs on the worker thread. needsRefresh is cleared as the pages are taken (under the lock a
     * sync hands them in with), so a request that arrives during this pass triggers another pass.
     * Chapter and offset are copied to locals so a concurrent setChapterAndOffset cannot change
     * them mid-pass.
     */
    public void preparePages() {
        //首先判断view 尺寸是否合法
        boolean validViewSize = generator.isViewSizeValid();
        if (!validViewSize) {
            return;
        }
        BookChapterInfo currentChapter = this.currentChapter;
        long offset = currentOffset;
        if (currentChapter == null) {
            return;
        }

        if (isDestroyed()) {
            return;
        }
        if (isCancelled()) {
            return;
        }

        //无需刷新时直接退出
        if (!needsRefresh) {
            return;
        }

        long s = System.currentTimeMillis();

        PageBitmap prevPageBitmap = null, currentPageBitmap = null, nextPageBitmap = null;
        int pageBufferSize = -1;
        int pageIndex = 2;
        float offsetY = 0;
        generator.updateTextStyle();

        // Any turn mode other than 0 uses the five-slot page-turn layout; mode 0 uses the scroll
        // run that follows the else.
        if (SettingContent.getInstance().getTurnMode() != 0) {
            int prevIndex = centerIndex - 1;
            int nextIndex = centerIndex + 1;
            int nextNextIndex = centerIndex + 2;
            int prevPrevIndex = centerIndex - 2;
            PageBitmap centerPageBitmap, nextP, nextNextP, prevP, prevPrevP;
            synchronized (lock) {
                // A false result means no refresh was requested, or it was already taken, so this
                // pass does nothing.
                if (!takeRefresh()) {
                    return;
                }
                //取出当前页面
                int pageIndexTemp = centerIndex;
                centerPageBitmap = pageBuffer.getAt(pageIndexTemp);
                //取出下一个页面
                int nextPageIndexTemp = nextIndex;
                nextP = pageBuffer.getAt(nextPageIndexTemp);
                int nextNextPageIndexTemp = nextNextIndex;
                nextNextP = pageBuffer.getAt(nextNextPageIndexTemp);
                //取出上一个页面
                int prevPageIndexTemp = prevIndex;
                prevP = pageBuffer.getAt(prevPageIndexTemp);
                int prevPrevPageIndexTemp = prevPrevIndex;
                prevPrevP = pageBuffer.getAt(prevPrevPageIndexTemp);

                //清空现有页面
                pageBuffer.clear();
            }
            if (isCancelled()) {
                return;
            }

            currentPageBitmap = centerPageBitmap;
            if (currentPageBitmap == null) {
                // With no current page, layout restarts from offset. adHelper's record of placed
                // ads is reset, and the new page gets layoutIndex 0 with no links.
                adHelper.reset();
                currentPageBitmap = generator.getNextPage(null, currentChapter, offset);
                if (isCancelled() || isDestroyed()) {
                    ObjectPoolCenter.getInstance(PageBitmap.class).release(currentPageBitmap);
                    return;
                }
                if (currentPageBitmap != null) {
                    // A current page without paragraphs ends the pass, so no neighbours are built
                    // around it.
                    if (currentPageBitmap.hasParagraphs()) {
                        currentPageBitmap.prevPage = null;
                        currentPageBitmap.nextPage = null;
                        currentPageBitmap.layoutIndex = 0;
                        //放入缓冲区
                        postPage(MSG_PAGE_READY_DUAL, currentPageBitmap, centerIndex);
                    } else {
                        ObjectPoolCenter.getInstance(PageBitmap.class).release(currentPageBitmap);
                        return;
                    }
                }
            }

            if (isDestroyed()) {
                return;
            }
            // Pages recovered from the buffer are not posted again; only newly generated ones are
            // sent to the holder.
            nextPageBitmap = nextP;
            if (nextPageBitmap == null) {
                //currentPageBitmap may be null
                nextPageBitmap = fetchNextPage(currentPageBitmap);
                if (isCancelled() || isDestroyed()) {
                    ObjectPoolCenter.getInstance(PageBitmap.class).release(nextPageBitmap);
                    return;
                }

                if (isCancelled() || isDestroyed()) {
                    ObjectPoolCenter.getInstance(PageBitmap.class).release(nextPageBitmap);
                    return;
                }
                if (nextPageBitmap != null) {
                    nextPageBitmap.prevPage = currentPageBitmap;
                    // Links are set both ways and layoutIndex counts from the current page's 0, so
                    // the next page becomes 1 and the previous one -1. Ad placement in
                    // createAdPage reads these indices.
                    currentPageBitmap.nextPage = nextPageBitmap;
                    nextPageBitmap.layoutIndex = currentPageBitmap.layoutIndex + 1;
                    //放入缓冲区
                    postPage(MSG_PAGE_READY_DUAL, nextPageBitmap, nextIndex);
                }
            }

            prevPageBitmap = prevP;
            if (prevPageBitmap == null) {
                prevPageBitmap = loadPrevPage(currentPageBitmap);//currentPageBitmap may be null
                if (isCancelled() || isDestroyed()) {
                    ObjectPoolCenter.getInstance(PageBitmap.class).release(prevPageBitmap);
                    return;
                }

                if (prevPageBitmap != null) {
                    prevPageBitmap.nextPage = currentPageBitmap;
                    currentPageBitmap.prevPage = prevPageBitmap;
                    prevPageBitmap.layoutIndex = currentPageBitmap.layoutIndex - 1;
                    //放入缓冲区
                    postPage(MSG_PAGE_READY_DUAL, prevPageBitmap, prevIndex);
                }
            }

            if (nextNextP == null) {
                // currentChapter is reused here for the next page's chapter. No next-next page is
                // built when there is no next page or its chapter has a preview.
                currentChapter = nextPageBitmap == null ? null : nextPageBitmap.chapterInfo;

                PageBitmap nextNextPageBitmap;
                if (currentChapter != null && !currentChapter.hasPreview()) {
                    nextNextPageBitmap = fetchNextPage(nextPageBitmap);//nextPageBitmap may be null
                } else {
                    nextNextPageBitmap = null;
                }
                if (isCancelled() || isDestroyed()) {
                    ObjectPoolCenter.getInstance(PageBitmap.class).release(nextNextPageBitmap);
                    return;
                }

                if (nextNextPageBitmap != null) {
                    nextNextPageBitmap.prevPage = nextPageBitmap;
                    nextPageBitmap.nextPage = nextNextPageBitmap;
                    nextNextPageBitmap.layoutIndex = nextPageBitmap.layoutIndex + 1;
                    //放入缓冲区
                    postPage(MSG_PAGE_READY_DUAL, nextNextPageBitmap, nextNextIndex);
                }
            }

            if (prevPrevP == null) {
                // Same rule backwards: no previous-previous page when the previous page is missing
                // or belongs to a preview chapter.
                currentChapter = prevPageBitmap == null ? null : prevPageBitmap.chapterInfo;

                PageBitmap prevPrevPageBitmap;
                if (currentChapter != null && !currentChapter.hasPreview()) {
                    prevPrevPageBitmap = loadPrevPage(prevPageBitmap);//prevPageBitmap may be null
                } else {
                    prevPrevPageBitmap = null;
                }
                if (isCancelled() || isDestroyed()) {
                    ObjectPoolCenter.getInstance(PageBitmap.class).release(prevPrevPageBitmap);
                    return;
                }

                if (prevPrevPageBitmap != null) {
                    prevPageBitmap.prevPage = prevPrevPageBitmap;
                    prevPrevPageBitmap.nextPage = prevPageBitmap;
                    prevPrevPageBitmap.layoutIndex = prevPageBitmap.layoutIndex - 1;
                    //放入缓冲区
                    postPage(MSG_PAGE_READY_DUAL, prevPrevPageBitmap, prevPrevIndex);
                }
            }
            if (isDestroyed()) {
                return;
            }
        } else {
            synchronized (lock) {
                if (!takeRefresh()) {
                    return;
                }
                pageBufferSize = pageBuffer.getSize();
                // pageIndex and offsetY come from pageInfo in the same locked section as the
                // buffer read, so they describe the same buffer state.
                pageIndex = pageInfo.pageIndex;
                offsetY = pageInfo.offsetY;
                PageBitmap pageBitmap = pageBuffer.get(pageIndex);
                if (pageBitmap != null) {
                    // Once the view has scrolled two thirds into the visible page, the following
                    // page counts as current. For example, with a draw height of 900, an offsetY
                    // of 600 meets 600 and pageIndex moves up by one.
                    if (pageBufferSize > 0 && offsetY >= 2f * pageBitmap.getDrawHeight() / 3f) {
                        pageIndex++;
                    }
                    if (pageBufferSize != 0) {
                        int pageIndexTemp = pageIndex;
                        currentPageBitmap = pageBuffer.get(pageIndexTemp);
                    }
                }
                if (pageBufferSize != 0) {
                    // The first and last buffered pages are the ends from which the run is
                    // extended backwards and forwards.
                    prevPageBitmap = pageBuffer.getFirst();
                    nextPageBitmap = pageBuffer.getLast();
                }
                pageBuffer.clear();
            }

            // An empty buffer, or no page at pageIndex, means the run is rebuilt from offset
            // around a single fresh page.
            if (currentPageBitmap == null) {
                adHelper.reset();
                currentPageBitmap = generator.getNextPage(null, currentChapter, offset);
                if (isCancelled() || isDestroyed()) {
                    ObjectPoolCenter.getInstance(PageBitmap.class).release(currentPageBitmap);
                    return;
                }
                if (currentPageBitmap == null) {
                    return;
                }
                if (!currentPageBitmap.hasParagraphs()) {
                    ObjectPoolCenter.getInstance(PageBitmap.class).release(currentPageBitmap);
                    return;
                }
                currentPageBitmap.prevPage = null;
                currentPageBitmap.nextPage = null;
                currentPageBitmap.layoutIndex = 0;
                //放入缓冲区
                postPage(MSG_PAGE_READY, currentPageBitmap, 1);
                // The run is now that one page, serving as both the front and back end for
                // extension.
                pageBufferSize = 1;
                nextPageBitmap = currentPageBitmap;
                prevPageBitmap = currentPageBitmap;
            }


            //缓冲区中连第一页都没有时,直接退出
            if (prevPageBitmap == null) {
                return;
            }

            // Aims to keep two pages beyond the current one. For example, a buffer of 5 with
            // pageIndex 2 gives 3 - 3 = 0, so nothing is added. A buffer of 1 with pageIndex 0
            // gives 3 - 1 = 2 pages to add.
            int nextRequired = 1 + 2 - (pageBufferSize - pageIndex);
            if (nextRequired > 0) {
                for (int i = 0; i < nextRequired; i++) {
                    if (isCancelled() || isDestroyed()) {
                        return;
                    }
                    if (nextPageBitmap.chapterInfo != null && nextPageBitmap.chapterInfo.hasPreview()) {
                        break; // as in page-turn mode, nothing follows a preview chapter's page (its pay panel)
                    }
                    PageBitmap nextPageBitmap1 = fetchNextPage(nextPageBitmap);
                    if (nextPageBitmap1 == null) {
                        // A null next page (end of book or unavailable chapter) stops extension
                        // forwards but still lets pages be added before.
                        break;
                    }
                    if (isCancelled() || isDestroyed()) {
                        ObjectPoolCenter.getInstance(PageBitmap.class).release(nextPageBitmap1);
                        return;
                    }
                    nextPageBitmap1.prevPage = nextPageBitmap;
                    nextPageBitmap.nextPage = nextPageBitmap1;
                    nextPageBitmap1.layoutIndex = nextPageBitmap.layoutIndex + 1;
                    //放入缓冲区
                    postPage(MSG_PAGE_READY, nextPageBitmap1, 1);
                    nextPageBitmap = nextPageBitmap1;
                }
            }
            // Aims to keep one page before the current one. pageIndex 0 gives 2 pages, pageIndex 1
            // gives 1, and pageIndex 2 or more gives none.
            int posRequired = 1 - (pageIndex - 1);
            if (posRequired > 0) {
                for (int i = 0; i < posRequired; i++) {
                    if (isCancelled() || isDestroyed()) {
                        return;
                    }
                    PageBitmap prevPageBitmap1 = loadPrevPage(prevPageBitmap);
                    if (prevPageBitmap1 == null) {
                        // Backward extension is the last step, so a missing previous page simply
                        // ends the pass.
                        return;
                    }
                    if (isCancelled() || isDestroyed()) {
                        ObjectPoolCenter.getInstance(PageBitmap.class).release(prevPageBitmap1);
                        return;
                    }
                    prevPageBitmap1.nextPage = prevPageBitmap;
                    prevPageBitmap.prevPage = prevPageBitmap1;
                    prevPageBitmap1.layoutIndex = prevPageBitmap.layoutIndex - 1;
                    //放入缓冲区
                    postPage(MSG_PAGE_READY, prevPageBitmap1, -1);
                    prevPageBitmap = prevPageBitmap1;
                }
            }
        }
    }

    /**
     * Pages without paragraphs never reach the holder and are released. Every other page is
     * recorded in adHelper and then sent, unless a cancel has come first.
     */
    private void postPage(int messageWhat, PageBitmap pageBitmap, int pageIndex) {
        if (!pageBitmap.hasParagraphs()) {//无段落
            ObjectPoolCenter.getInstance(PageBitmap.class).release(pageBitmap);
            return;
        }
        // Recording happens before the cancelled check, so adHelper also sees pages that a cancel
        // keeps from being sent.
        adHelper.recordPage(pageBitmap);
        final Message m = handler.obtainMessage();
        m.what = messageWhat;
        m.arg1 = pageIndex;
        m.obj = pageBitmap;
        synchronized (lock) { // a cancel takes the lock too: a cancelled pass sends no page after it
            if (!isCancelled()) {
                handler.sendMessage(m);
            }
        }
    }

    /**
     * Called under lock as a pass takes the pages the last sync handed in: false when a cancel
     * came since (the next sync hands the pages in again). A later sync asks for another pass, and
     * a cancel before the sync taken is done with.
     */
    private boolean takeRefresh() {
        if (!needsRefresh) {
            return false;
        }
        needsRefresh = false;
        // Clearing the inherited cancelled flag lets this pass run after an earlier cancel. A
        // cancel that arrives later sets it again, and the pass stops at its next isCancelled
        // check.
        cancelled = false;
        return true;
    }

    /**
     * If the next page comes out empty and flagged isValid, it is released. start is then marked
     * so that the second loadNextPage moves on to the following chapter, and at most one retry is
     * made.
     */
    private PageBitmap fetchNextPage(PageBitmap start) {
        PageBitmap next = loadNextPage(start);
        if (next != null && !next.hasParagraphs() && next.isValid) {
            //得到的页面无段落时,标记起始页后改为加载下一章
            ObjectPoolCenter.getInstance(PageBitmap.class).release(next);
            start.isValid = true;
            next = loadNextPage(start);
        }
        return next;
    }

    @Override
    public void doWork() {
        // Any Throwable from a pass, errors included, is reported through AnalyticsSa instead of
        // leaving doWork.
        try {
            preparePages();
        } catch (Throwable e) {
            AnalyticsSa.reportException(e);
        }
    }

    @Override
    public void destroy() {
        // Drops all collaborators and removes every pending message, so nothing queued is handled
        // after destruction. Only setViewSize checks for the nulled generator.
        super.destroy();
        listenerRef = null;
        holder = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
        chapterMap = null;
        generator = null;
    }
}
