package com.tormelin.bookread.text.pay;

import com.tormelin.bookread.text.readfile.BookChapterInfo;

/** What a buy from the chapter's pay panel is about: the chapter and how the panel shows it. */
public class PayParagraph {
    public boolean enabled;
    public boolean visible;
    public String message;
    private BookChapterInfo chapterInfo;

    public void bindChapter(BookChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    public BookChapterInfo getChapterInfo() {
        return chapterInfo;
    }
}
