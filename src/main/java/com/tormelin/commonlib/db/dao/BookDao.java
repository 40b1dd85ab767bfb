package com.tormelin.commonlib.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.tormelin.commonlib.db.entry.ChapterEntry;

import java.util.List;

/**
 * Where each book was left: one ChapterEntry per book.
 */
@Dao
public interface BookDao extends BaseDao<ChapterEntry> {
    @Override
    @Query("SELECT * FROM chapter_record WHERE bookId = :key")
    ChapterEntry queryByKey(String key);

    @Override
    @Query("SELECT * FROM chapter_record ORDER BY lastUpdateTime DESC")
    List<ChapterEntry> queryAll();

    @Query("SELECT * FROM chapter_record WHERE bookId = :bookId AND chapterIndex = :chapterIndex")
    ChapterEntry queryChapter(String bookId, int chapterIndex);
}
