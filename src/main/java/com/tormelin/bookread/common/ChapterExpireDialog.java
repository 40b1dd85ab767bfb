package com.tormelin.bookread.common;

import android.app.Activity;
import android.app.AlertDialog;

import com.tormelin.bookread.R;
import com.tormelin.content.response.GetBuyChaptersInfoResponse;

/** Tells the reader that a chapter unlocked by watching an ad has expired. */
public final class ChapterExpireDialog {

    private ChapterExpireDialog() {
    }

    public static void show(Activity activity, GetBuyChaptersInfoResponse.BuyChapterFromAd chapter, String tag) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || chapter == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.chapter_ad_expired)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }
}
