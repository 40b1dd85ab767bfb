package com.tormelin.beandata.shelf;

import java.io.Serializable;

public class ReadingHistoryItem implements Serializable {
    public int bookId;
    public String bookName;
    public int chapterId;
    public String chapterName;
    public String imgUrl;
    public boolean isInShelf;
}
