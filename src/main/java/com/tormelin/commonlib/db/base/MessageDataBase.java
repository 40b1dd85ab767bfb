/*
 * Room database holding only TalkEntry rows at schema version 2, using JSON type converters and
 * exposing them through a single TalkDao.
 */
package com.tormelin.commonlib.db.base;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import data.converter.JsonTypeConverters;

import com.tormelin.commonlib.db.dao.TalkDao;
import com.tormelin.commonlib.db.entry.TalkEntry;

@Database(entities = {TalkEntry.class}, version = 2)
@TypeConverters({JsonTypeConverters.class})
public abstract class MessageDataBase extends RoomDatabase {

    public abstract TalkDao getTalkDao();

}
