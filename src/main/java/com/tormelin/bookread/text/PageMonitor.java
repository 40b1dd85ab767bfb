/*
 * Tracks which page and chapter the text viewer is showing and passes page-switch events on to the
 * activity. onSwitchStart and onSwitchCancel notify the activity and call refreshChapter, which
 * reports chapter changes, may request a preload and schedules a page check 300 ms later. That
 * check compares the current page bitmap's hash with the last one handled and, on a change, runs
 * handlePageChange, which updates the page actions and polls until the page is ready. The activity
 * is held through a WeakReference, so each step returns early once it is gone. lastChapterInfo and
 * lastBitmapHash carry state between calls until reset clears them.
 */
package com.tormelin.bookread.text;

import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.PageSwitchDefaults;
import com.tormelin.bookread.text.textpanel.PageSwitchListener;
import com.tormelin.bookread.text.warehouse.PageBitmapWareHouse;
import com.tormelin.common.ChapterUtils;
import com.tormelin.frame.FrameConst;

import java.lang.ref.WeakReference;

public class PageMonitor implements PageSwitchListener {
    /**
     * Chapter seen by the previous refreshChapter call; while it is null (at start and after
     * reset) the next refresh always counts as a chapter change.
     */
    private BookChapterInfo lastChapterInfo;
    /**
     * hashCode of the last page handled by checkCurrentPage; 0 at start and after reset.
     */
    private int lastBitmapHash;
    private WeakReference<TextViewerActivity> activityRef;
    private Runnable checkTask;

    public PageMonitor(TextViewerActivity activity) {
        activityRef = new WeakReference<>(activity);
        // The task reaches the monitor only through this weak reference, so a posted check does
        // not keep the monitor alive and does nothing once it is collected.
        final WeakReference<PageMonitor> ref = new WeakReference<>(this);
        checkTask = new Runnable() {
            @Override
            public void run() {
                PageMonitor monitor = ref.get();
                if (monitor == null) {
                    return;
                }
                monitor.checkCurrentPage();
            }
        };
    }

    /**
     * Removing any pending checkTask before posting turns a burst of calls into one check, 300 ms
     * after the last call.
     */
    private void scheduleCheck() {
        FrameConst.removeCallbacks(checkTask);
        FrameConst.postDelayed(checkTask, 300);
    }

    private void checkCurrentPage() {
        TextViewerActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        PageBitmap current = activity.getCurrentPageBitmap();
        if (current == null) {
            return;
        }

        // An equal hash means the page has not changed. The hash is only recorded after
        // handlePageChange has run.
        if (current.hashCode() == lastBitmapHash) {
            return;
        }

        handlePageChange(current);
        lastBitmapHash = current.hashCode();
    }

    /**
     * Polls every 300 ms until the activity reports the page ready or retryCount reaches 4, then
     * calls onPageReady. Starting from 0, a page that never becomes ready is retried at counts 1,
     * 2, 3 and 4, so onPageReady runs after about 1200 ms.
     */
    private void waitForPageReady(PageBitmap pageBitmap, int retryCount) {
        if (pageBitmap == null) {
            return;
        }

        TextViewerActivity activity = activityRef.get();
        if( activity == null ){
            return;
        }
        // 页面已就绪或重试次数用尽时直接处理
        if (activity.isPageReady() || retryCount >= 4) {
            pageBitmap.onPageReady();
            return;
        }

        FrameConst.postDelayedWithActivity(activity, new Runnable() {
            public void run() {
                TextViewerActivity a = activityRef.get();
                if (a == null) {
                    return;
                }

                PageBitmap current = a.getCurrentPageBitmap();
                if (current != null) {
                    int currentIndex = current.pageId;
                    // Polling stops without calling onPageReady if no page is current or the
                    // current pageId differs, meaning the reader has moved on.
                    if (currentIndex == pageBitmap.pageId) {       // 如果还在该页面上，继续检测
                        waitForPageReady(pageBitmap, retryCount + 1);
                    }
                }
            }
        }, 300);
    }

    private void handlePageChange(PageBitmap current) {
        if (current == null) {
            return;
        }

        TextViewerActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        // onPageDisplayed and the readiness wait run for every new page, before the chapter checks
        // below can return early.
        activity.onPageDisplayed();

        waitForPageReady(current, 0);

        if (current.getChapterInfo() == null) {
            return;
        }

        if (null == current.getPageChapterInfo()) {
            return;
        }

        // Page actions are shown unless the page hides them. This step is skipped when the page
        // lacks either kind of chapter info.
        activity.updatePageActions(!current.hidesPageActions());
    }

    @Override
    public boolean canSwitch(int direction) {
        return PageSwitchDefaults.canSwitch(this, direction);
    }

    @Override
    public void onSwitchStart(int direction) {
        TextViewerActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        // Direction 0 only schedules a page check. Any other direction counts as a turn and also
        // refreshes the chapter.
        if (direction == 0) {
            scheduleCheck();
            return;
        }

        activity.onPageTurn();
        activity.onPageSwitched();

        // 刷新章节信息
        refreshChapter();
    }

    @Override
    public void onSwitchEnd(int direction) {
        PageSwitchDefaults.onSwitchEnd(this, direction);
    }

    @Override
    public void onSwitchCommit(int direction) {
        PageSwitchDefaults.onSwitchCommit(this, direction);
    }

    @Override
    public void onSwitchCancel() {
        TextViewerActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        // A cancelled switch takes the same notify-and-refresh path as a started turn, with
        // onPageTurnCancelled in place of onPageTurn.
        activity.onPageTurnCancelled();
        activity.onPageSwitched();

        // 刷新章节信息
        refreshChapter();
    }

    /**
     * Compares the activity's current chapter with lastChapterInfo by chapterIndex. On a change it
     * calls onChapterChanged and may start a preload. Whenever info is non-null it records info
     * and schedules a page check. A null activity or null info returns before either.
     */
    public void refreshChapter() {
        TextViewerActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        BookChapterInfo info = activity.getCurrentChapterInfo();
        if (info == null) {
            return;
        }

        // 更新当前阅读章节信息
        if (lastChapterInfo == null || lastChapterInfo.chapterIndex != info.chapterIndex) {
            // 进入新的阅读章节
            activity.onChapterChanged(info);

            // 条件满足时预加载章节
            if (SettingContent.getInstance().getContentMode() == 1) {
                // Preloading needs content mode 1, a preview, enough money, lockType 0 and preload
                // not disabled for the book.
                if (info.hasPreview() && info.hasEnoughMoney() && info.lockType == 0 && !ChapterUtils.isPreloadDisabled(info.bookId)) {
                    PageBitmapWareHouse.State s = new PageBitmapWareHouse.State();
                    s.ready = true;
                    // timestamp is -100 when there was no earlier chapter or the reader moved back
                    // (chapter 12 to 11), and 0 when moving forward (11 to 12).
                    s.timestamp = (lastChapterInfo == null || lastChapterInfo.chapterIndex > info.chapterIndex) ? -100 : 0;
                    activity.preloadChapter(info.chapterIndex, 2, s);
                }
            }
        }

        lastChapterInfo = info;
        scheduleCheck();
    }

    /**
     * Makes the next refresh and check treat the current chapter and page as new. Any check
     * already posted stays scheduled.
     */
    public void reset() {
        lastChapterInfo = null;
        lastBitmapHash = 0;
    }
}
