package com.tormelin.commonlib.db.dao;

import androidx.room.Insert;
import androidx.room.Update;

import com.tormelin.commonlib.db.entry.BaseEntry;

import java.util.List;

/**
 * What DbExecutor does with any table: look a row up by its key, list all, insert, update.
 */
public interface BaseDao<T> {
    BaseEntry queryByKey(String key);

    List<T> queryAll();

    @Insert
    void insert(T entry);

    @Update
    void update(T entry);
}
