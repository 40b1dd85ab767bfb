package com.tormelin.commonlib.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Query;

import com.tormelin.commonlib.db.entry.ReadEntry;

import java.util.List;

/**
 * The "read" table: one row per read book, newest first.
 */
@Dao
public interface ReadDao extends BaseDao<ReadEntry> {
    @Override
    @Query("SELECT * FROM `read` WHERE `key` = :key")
    ReadEntry queryByKey(String key);

    @Override
    @Query("SELECT * FROM `read` ORDER BY timestamp DESC")
    List<ReadEntry> queryAll();

    @Query("SELECT * FROM `read` WHERE `key` = :key")
    ReadEntry getReadByKey(String key);

    @Query("SELECT * FROM `read` ORDER BY timestamp DESC")
    List<ReadEntry> getReadList();

    /** The row at index (0 = newest) of the books whose key starts with uid. */
    @Query("SELECT * FROM `read` WHERE `key` LIKE :uid || '%' ORDER BY timestamp DESC LIMIT 1 OFFSET :index")
    ReadEntry getRecentRead(String uid, int index);

    @Delete
    void deleteRead(ReadEntry entry);
}
