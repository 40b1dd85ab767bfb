package com.tormelin.commonlib.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.tormelin.commonlib.db.entry.BookEntry;

import java.util.List;

/**
 * The stored record of the signed-in user, newest first.
 */
@Dao
public interface HistoryDao extends BaseDao<BookEntry> {
    @Override
    @Query("SELECT * FROM user_record WHERE userId = :key")
    BookEntry queryByKey(String key);

    @Override
    @Query("SELECT * FROM user_record ORDER BY lastUpdateTime DESC")
    List<BookEntry> queryAll();
}
