package com.tormelin.beandata.shelf;

import java.io.Serializable;

public class ReadingHistoryItem implements Serializable {
    public int bookId;
    public int chapterId;
}
