package com.tormelin.commonlib.db.base;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import data.converter.JsonTypeConverters;

import com.tormelin.commonlib.db.dao.BaseDao;
import com.tormelin.commonlib.db.dao.BookDao;
import com.tormelin.commonlib.db.dao.HistoryDao;
import com.tormelin.commonlib.db.entry.BaseEntry;
import com.tormelin.commonlib.db.entry.BookEntry;
import com.tormelin.commonlib.db.entry.ChapterEntry;

/**
 * Any change to the entity list or their columns needs a higher version, or Room fails when
 * opening an existing database.
 */
@Database(entities = {BookEntry.class, ChapterEntry.class}, version = 8)
@TypeConverters({JsonTypeConverters.class})
public abstract class BookDatabase extends RoomDatabase {

    public abstract BookDao getBookDao();

    public abstract HistoryDao getHistoryDao();

    // ChapterEntry maps to BookDao and BookEntry to HistoryDao; any other entry type returns null,
    // so callers must check. The casts are unchecked.
    public <T extends BaseEntry> BaseDao<T> getDao(T data) {
        BookDao bookDao = null;
        if (data instanceof ChapterEntry) {
            bookDao = getBookDao();
        }
        HistoryDao historyDao = null;
        if (data instanceof BookEntry) {
            historyDao = getHistoryDao();
        }
        return historyDao != null ? (BaseDao<T>) historyDao : (BaseDao<T>) bookDao;
    }
}
