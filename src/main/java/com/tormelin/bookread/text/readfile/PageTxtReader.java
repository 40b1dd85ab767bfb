/*
 * Paged text reader for one chapter file that carries that chapter's info and an appendix
 * arranger. The constructors chain so that each ends in the three-argument form. That form opens
 * the file at the cursor and then builds the arranger around this reader.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.lib.readfile.TXTReader;

/**
 * 翻页TxtBook
 */
public class PageTxtReader extends TXTReader implements IChapter {

    BookChapterInfo chapterInfo;

    ChapterAppendixArranger appendixArranger;


    public PageTxtReader(String filePath, long cursor, String realChapterId, String bookId, String bookName, int chapterIndex, String chapterName) {
        // Builds the chapter info from the separate fields, then uses its filePath as the file to
        // read.
        this(new BookChapterInfo(filePath, bookId, bookName, realChapterId, chapterIndex, chapterName), cursor);
    }

    public PageTxtReader(BookChapterInfo chapterInfo, long cursor) {
        this(chapterInfo, chapterInfo.filePath, cursor);
    }

    public PageTxtReader(BookChapterInfo chapterInfo, String filePath, long cursor) {
        super(filePath, cursor);
        this.chapterInfo = chapterInfo;
        // Created after chapterInfo is assigned, so getChapterInfo already returns it when the
        // arranger receives this reader.
        appendixArranger = new ChapterAppendixArranger(this);
    }

    public ChapterAppendixArranger getAppendixArranger() {
        return appendixArranger;
    }

    @Override
    public BookChapterInfo getChapterInfo() {
        return chapterInfo;
    }
}
