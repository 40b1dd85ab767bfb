package com.tormelin.bookread.text.readfile;

/**
 * What the chapter pay panels tell their hosts: a list or card whose content or size changed
 * (ViewUpdateListener), and what a panel asks of the page that shows it (PageListener). Every step
 * has a default so a host overrides only those it handles.
 */
public final class ChapterPayCallbacks {

    private ChapterPayCallbacks() {
    }

    public interface ViewUpdateListener {
        /** The content changed; force lays the host out again even when its size looks the same. */
        default void onViewUpdate(boolean force) {
        }

        default void onViewUpdate() {
            onViewUpdate(false);
        }

        default void onContentChanged() {
            onViewUpdate(true);
        }
    }

    /** A panel whose views follow the reader's skin (SkinViewUtil lists them). */
    public interface Skinnable {
    }

    public interface PageListener extends ViewUpdateListener {
        /** The panel's data is (re)loading; initializing on its first load. */
        default void onRefresh(boolean initializing) {
        }

        /** The panel wants its data loaded again. */
        default void onRefreshRequested() {
        }

        /** The panel is done and its page (popup, dialog) can close. */
        default void dismiss() {
        }
    }
}
