/*
 * Implements NoteDao on a RoomDatabase by binding SQL parameters by hand and copying cursor rows
 * into NoteEntry fields. The insert adapter and the delete statement are built once in the
 * constructor and reused on every call, while each query borrows a fresh RoomSQLiteQuery. Insert
 * and delete run inside a transaction that commits only if the statement finishes without
 * throwing. The query runs without one. All three methods first assert that the caller is not
 * inside a suspending transaction.
 */
package com.tormelin.bookread.note.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tormelin.bookread.note.db.entry.NoteEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NoteDao_Impl implements NoteDao {
  private final RoomDatabase __db;

  /**
   * Binds the eight NoteEntry fields to the INSERT placeholders in column order, and is reused for
   * every insert.
   */
  private final EntityInsertionAdapter<NoteEntry> __insertionAdapterOfNoteEntry;

  /**
   * Delete statement shared across calls; deleteById must pair every acquire with a release so the
   * compiled statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public NoteDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteEntry = new EntityInsertionAdapter<NoteEntry>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL instead of storing 0; any other id is written as
        // given. OR ABORT makes a constraint clash throw and undoes the statement.
        return "INSERT OR ABORT INTO `read_note` (`id`,`bookId`,`chapterIndex`,`chapterId`,`noteBeginLocation`,`noteEndLocation`,`color`,`noteContent`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final NoteEntry entity) {
        // The id is always bound; the zero case is handled by nullif in the SQL, not here.
        statement.bindLong(1, entity.id);
        if (entity.bookId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.bookId);
        }
        if (entity.chapterIndex == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.chapterIndex);
        }
        if (entity.chapterId == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.chapterId);
        }
        // These fields are bound as longs with no null branch, unlike the string columns above.
        statement.bindLong(5, entity.noteBeginLocation);
        statement.bindLong(6, entity.noteEndLocation);
        statement.bindLong(7, entity.color);
        if (entity.noteContent == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.noteContent);
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "delete  FROM read_note where id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final NoteEntry entry) {
    // Guards against running this blocking call inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; the entry object itself is not changed here, so callers that need
      // the id must copy it back, as NoteDBExecutor.insertNote does.
      final long _result = __insertionAdapterOfNoteEntry.insertAndReturnId(entry);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Ending without setTransactionSuccessful rolls back, so an insert that throws leaves no row
      // behind.
      __db.endTransaction();
    }
  }

  @Override
  public List<NoteEntry> queryByChapter(final String bookId, final String chapterIndex) {
    final String _sql = "SELECT * FROM read_note where bookId = ? and chapterIndex = ?";
    // Borrows a pooled query object sized for two arguments; the finally block below must release
    // it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument binds NULL, and "column = NULL" is never true in SQL, so a null bookId or
    // chapterIndex yields an empty list.
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    _argIndex = 2;
    if (chapterIndex == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chapterIndex);
    }
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor first, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
      final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
      final int _cursorIndexOfNoteBeginLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "noteBeginLocation");
      final int _cursorIndexOfNoteEndLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "noteEndLocation");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfNoteContent = CursorUtil.getColumnIndexOrThrow(_cursor, "noteContent");
      // Presized to the row count; no matches give an empty list, never null.
      final List<NoteEntry> _result = new ArrayList<NoteEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NoteEntry _item;
        _item = new NoteEntry();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        // String columns check isNull so that SQL NULL becomes Java null; the numeric columns
        // below are read without that check.
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _item.bookId = null;
        } else {
          _item.bookId = _cursor.getString(_cursorIndexOfBookId);
        }
        if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
          _item.chapterIndex = null;
        } else {
          _item.chapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
        }
        if (_cursor.isNull(_cursorIndexOfChapterId)) {
          _item.chapterId = null;
        } else {
          _item.chapterId = _cursor.getString(_cursorIndexOfChapterId);
        }
        _item.noteBeginLocation = _cursor.getLong(_cursorIndexOfNoteBeginLocation);
        _item.noteEndLocation = _cursor.getLong(_cursorIndexOfNoteEndLocation);
        _item.color = _cursor.getInt(_cursorIndexOfColor);
        if (_cursor.isNull(_cursorIndexOfNoteContent)) {
          _item.noteContent = null;
        } else {
          _item.noteContent = _cursor.getString(_cursorIndexOfNoteContent);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query object to the pool even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // Binding happens before the transaction starts; executeUpdateDelete reports rows removed,
    // which is 0 when no note has this id.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Hands the statement back whether the delete committed or threw.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because every NoteEntry field maps straight to a string, long or int column.
    return Collections.emptyList();
  }
}
