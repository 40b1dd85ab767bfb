/*
 * Room database over book, chapter, read and user-info tables, with JSON type converters. It
 * exposes one abstract accessor per DAO, and getDao picks a DAO from the runtime type of an entry.
 */
package com.tormelin.commonlib.db.base;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import data.converter.JsonTypeConverters;

import com.tormelin.commonlib.db.dao.BaseDao;
import com.tormelin.commonlib.db.dao.BookDao;
import com.tormelin.commonlib.db.dao.HistoryDao;
import com.tormelin.commonlib.db.dao.ReadDao;
import com.tormelin.commonlib.db.dao.UserDao;
import com.tormelin.commonlib.db.entry.BaseEntry;
import com.tormelin.commonlib.db.entry.BookEntry;
import com.tormelin.commonlib.db.entry.ChapterEntry;
import com.tormelin.commonlib.db.entry.ReadEntry;
import com.tormelin.commonlib.db.entry.UserInfoEntry;

/**
 * Schema version 8 is the version Room checks against the stored database. exportSchema false
 * means no schema file is written.
 */
@Database(entities = {BookEntry.class, ChapterEntry.class, ReadEntry.class, UserInfoEntry.class}, version = 8, exportSchema = false)
@TypeConverters({JsonTypeConverters.class})
public abstract class BookDatabase extends RoomDatabase {

    public abstract BookDao getBookDao();

    public abstract HistoryDao getHistoryDao();

    public abstract ReadDao readDao();

    public abstract UserDao userDao();

    // ChapterEntry maps to BookDao, BookEntry to HistoryDao, ReadEntry to ReadDao and any other
    // UserInfoEntry to UserDao; any other entry type returns null. The casts are unchecked.
    public <T extends BaseEntry> BaseDao<T> getDao(T data) {
        BookDao bookDao = null;
        if (data instanceof ChapterEntry) {
            bookDao = getBookDao();
        }
        HistoryDao historyDao = null;
        if (data instanceof BookEntry) {
            historyDao = getHistoryDao();
        }
        if (data instanceof ReadEntry) {
            return (BaseDao<T>) readDao();
        }
        // The historyDao check lets an object that is both a BookEntry and a UserInfoEntry go to
        // HistoryDao instead of UserDao.
        if (data instanceof UserInfoEntry && historyDao == null) {
            return (BaseDao<T>) userDao();
        }
        // HistoryDao takes precedence over BookDao when both were set. A null argument fails every
        // instanceof test and so also yields null.
        return historyDao != null ? (BaseDao<T>) historyDao : (BaseDao<T>) bookDao;
    }
}
