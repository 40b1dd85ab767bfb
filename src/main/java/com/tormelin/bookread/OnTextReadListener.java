/*
 * Callback for the reading screen: start of reading, then a chapter ready with its activity,
 * chapter info and viewer state, all non-null.
 */
package com.tormelin.bookread;

import androidx.fragment.app.FragmentActivity;

import com.tormelin.bookread.text.readfile.BookChapterInfo;

import org.jetbrains.annotations.NotNull;

public interface OnTextReadListener {

    void onReadStart();

    void onChapterReady(@NotNull FragmentActivity activity, @NotNull BookChapterInfo bookChapterInfo,
                        @NotNull ReadViewerInfo readViewerInfo);

}
