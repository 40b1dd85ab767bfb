package com.tormelin.bookread.text;

import android.app.Activity;
import android.app.AlertDialog;

import com.tormelin.beandata.response.LimitUnlock;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.readfile.BookChapterInfo;

/**
 * Tells the reader that the chapter is free for a limited time only: read it now (unlock) or
 * leave the book (exit).
 */
public final class LimitReadingDialog {

    public interface Callback {
        void onExit();

        void onUnlock();
    }

    private LimitReadingDialog() {
    }

    public static void show(Activity activity, BookChapterInfo chapter, LimitUnlock limitUnlock, final Callback callback) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(chapter == null ? null : chapter.chapterName)
                .setMessage(R.string.limit_reading_tip)
                .setPositiveButton(R.string.continue_read, (dialog, which) -> {
                    if (callback != null) {
                        callback.onUnlock();
                    }
                })
                .setNegativeButton(R.string.back_to_lib, (dialog, which) -> {
                    if (callback != null) {
                        callback.onExit();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
