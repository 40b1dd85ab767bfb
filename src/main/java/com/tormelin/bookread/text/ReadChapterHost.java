package com.tormelin.bookread.text;

import com.fenberen.pay.base.PayUtils;
import com.tormelin.bookread.text.readfile.BookChapterInfo;

/**
 * A screen that shows chapters: what it shows, and how to load another one.
 */
public interface ReadChapterHost {
    BookChapterInfo getCurrentChapter();

    void loadChapterAsync(int chapterIndex);

    int getReaderType();

    /** A payment went through; the bought chapter is shown. */
    void onPaySuccess(PayUtils.PaySuccessResult result);
}
