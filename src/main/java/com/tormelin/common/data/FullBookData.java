package com.tormelin.common.data;

import com.tormelin.bookread.text.OnlineHanderObject;
import com.tormelin.chapter.data.ReadChapterData;
import com.tormelin.content.response.ContentResponse;

/** What the buy-the-whole-book prompt shows. needCoin is the price as shown. */
public class FullBookData {
    public String BookId;
    public String author;
    public String bookName;
    public String cover;
    public String needCoin;
    public int chapterIndex;
    /** The reader's pending open of the chapter, resumed once the book is bought. */
    public OnlineHanderObject object;
    public ReadChapterData readChapter;
    public ContentResponse.PandaChapterInfoForBinary chapter;
}
