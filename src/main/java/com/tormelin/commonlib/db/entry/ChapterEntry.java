package com.tormelin.commonlib.db.entry;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Where a book was left: its chapter, the offset in it and how far the book was read.
 */
@Entity(tableName = "chapter_record")
public class ChapterEntry implements BaseEntry {
    @NonNull
    @PrimaryKey
    public String bookId = "";
    public String bookName;
    public int bookType;
    public int chapterIndex;
    public String chapterName;
    public String filePath;
    public long offset;
    public float percent;
    public long readTime;
    public boolean isChapterEnd;
    public long lastUpdateTime = System.currentTimeMillis();

    @Override
    public String getKey() {
        return bookId;
    }
}
