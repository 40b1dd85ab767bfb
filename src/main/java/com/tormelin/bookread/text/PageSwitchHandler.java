package com.tormelin.bookread.text;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.PageSwitchListener;
import com.tormelin.bookread.text.textpanel.TextDraw;

import java.lang.ref.WeakReference;

/**
 * Follows the pages the reading surface turns: after each turn the page warehouse lays out the
 * pages that came into reach, the progress is shown again and a new chapter is reported; a turn
 * past the pages laid out opens the next or previous chapter.
 */
public class PageSwitchHandler implements PageSwitchListener {
    private final WeakReference<TextViewerActivity> activityRef;
    private BookChapterInfo lastChapter;

    public PageSwitchHandler(TextViewerActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public boolean canSwitch(int direction) {
        TextViewerActivity activity = activityRef.get();
        return activity != null && !activity.isFinishing();
    }

    @Override
    public void onSwitchStart(int direction) {
    }

    @Override
    public void onSwitchCommit(int direction) {
        TextViewerActivity activity = activityRef.get();
        if (activity == null || activity.textDraw == null) {
            return;
        }
        if (activity.chapterWarehouse != null) {
            activity.chapterWarehouse.scheduleUpdate();
        }
        TextViewerActivity.refreshReadProgress(activity);
        BookChapterInfo chapter = activity.textDraw.getCurrentChapterInfo();
        if (chapter != null && chapter != lastChapter) {
            lastChapter = chapter;
            activity.onChapterChanged(chapter);
        }
    }

    /** A turn found no page laid out in its direction: the chapter before or after is opened. */
    @Override
    public void onSwitchCancel() {
        TextViewerActivity activity = activityRef.get();
        TextDraw draw = activity == null ? null : activity.textDraw;
        if (draw == null || draw.getChapterSwiterState() != TextDraw.SWITCH_PENDING) {
            return;
        }
        if (draw.getPendingDirection() == PageSwitchListener.TURN_NEXT) {
            TextViewerActivity.turnNextChapter(activity, false, false, 0, true, false);
        } else {
            TextViewerActivity.turnPrevChapter(activity, true, false, true, false);
        }
    }

    @Override
    public void onSwitchEnd(int direction) {
    }

    /** After a reset the next chapter made ready or turned to counts as newly entered. */
    public void reset() {
        lastChapter = null;
    }

    /** A chapter is opened: the first one (or the one after a reset) is entered here, as no turn reports it. */
    public void onChapterReady() {
        TextViewerActivity activity = activityRef.get();
        if (activity != null && activity.textDraw != null) {
            activity.textDraw.setWaiting(false);
            BookChapterInfo chapter = activity.getCurrentChapterInfo();
            if (chapter != null && lastChapter == null) {
                lastChapter = chapter;
                activity.onChapterChanged(chapter);
            }
        }
    }
}
