/*
 * Looks up chapter info for a view or activity: fromView resolves the view's activity through
 * AndroidCompatUtils, and fromActivity returns getChapterInfo only when the activity implements
 * BookChapterInfoProvider, otherwise null.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.view.View;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.bookread.text.BookChapterInfoProvider;

public class BookChapterInfoProviderHelper {
    public static BookChapterInfo fromActivity(Activity activity) {
        if (activity instanceof BookChapterInfoProvider)
            return ((BookChapterInfoProvider)activity).getChapterInfo();
        else
            return null;
    }

    public static BookChapterInfo fromView(View view) {
        Activity activity = AndroidCompatUtils.getActivity(view);
        return BookChapterInfoProviderHelper.fromActivity(activity);
    }
}
