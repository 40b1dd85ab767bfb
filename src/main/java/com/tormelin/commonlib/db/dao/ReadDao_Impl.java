/*
 * Maps ReadEntry objects to and from rows of the `read` table through Room, implementing ReadDao.
 * The constructor builds three statement adapters (insert, delete, update) that bind entry fields
 * to SQL placeholders in a fixed column order, and each write method runs one adapter inside its
 * own transaction. Each query method acquires a pooled statement, runs it on the shared
 * RoomDatabase, copies each column of the cursor into the fields of a new ReadEntry, then closes
 * the cursor and releases the statement. Java field names differ from column names (key is stored
 * in bookId, offset in chapterIndex, timestamp in offset), and every bind and read path uses the
 * same pairing.
 */
package com.tormelin.commonlib.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tormelin.commonlib.db.base.conver.Converters;
import com.tormelin.commonlib.db.entry.BaseEntry;
import com.tormelin.commonlib.db.entry.ReadEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no mutable state beyond the final fields set in the constructor, so one instance serves
 * every call against the same database.
 */
public final class ReadDao_Impl implements ReadDao {
  /**
   * The database that every adapter, query and transaction in this class runs against.
   */
  private final RoomDatabase database;

  /**
   * Writes a full row from a ReadEntry; shared by every insert call.
   */
  private final EntityInsertionAdapter<ReadEntry> insertAdapter;

  /**
   * Deletes the row whose bookId equals the entry's key; only the key is bound.
   */
  private final EntityDeletionOrUpdateAdapter<ReadEntry> deleteAdapter;

  /**
   * Rewrites all eleven columns of the row matched by the entry's key.
   */
  private final EntityDeletionOrUpdateAdapter<ReadEntry> updateAdapter;

  /**
   * Builds the three adapters once against the given database, so the SQL strings and bind logic
   * are fixed for the life of this instance.
   */
  public ReadDao_Impl(@NonNull final RoomDatabase database) {
    this.database = database;
    // Binds eleven placeholders in the column order of the INSERT below; moving a bind without
    // moving its column would store a field in the wrong column.
    this.insertAdapter = new EntityInsertionAdapter<ReadEntry>(database) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final ReadEntry value) {
        // Null strings must go through bindNull, because bindString does not accept null; the same
        // pattern repeats for each nullable text field.
        if (value.key == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.key);
        }
        // Primitive fields cannot be null, so they are bound directly; offset fills chapterIndex
        // and timestamp fills offset.
        statement.bindLong(2, value.offset);
        statement.bindLong(3, value.timestamp);
        if (value.title == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.title);
        }
        if (value.author == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.author);
        }
        if (value.coverUrl == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.coverUrl);
        }
        // Converters turns createdAt into a nullable Long; a null result is stored as SQL NULL in
        // lastUpdateTime rather than as zero.
        final Long createdAtValue = Converters.toTimestamp(value.createdAt);
        if (createdAtValue == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, createdAtValue);
        }
        // SQLite has no boolean type, so isSynced is stored in isEnd as 1 for true and 0 for
        // false.
        final int isSyncedValue = value.isSynced ? 1 : 0;
        statement.bindLong(8, isSyncedValue);
        if (value.chapter == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.chapter);
        }
        if (value.category == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.category);
        }
        if (value.remark == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.remark);
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // Column pairing for all bind and read paths: key to bookId, offset to chapterIndex,
        // timestamp to offset, title to chapterName, author to filePath, coverUrl to chapterId,
        // createdAt to lastUpdateTime, isSynced to isEnd, chapter to bookName, category to
        // chapterNameToShow, remark to bookCoverUrl. With OR ABORT, a constraint violation aborts
        // this statement and raises an error, which then rolls back the enclosing transaction in
        // insert.
        return "INSERT OR ABORT INTO `read` (`bookId`,`chapterIndex`,`offset`,`chapterName`,`filePath`,`chapterId`,`lastUpdateTime`,`isEnd`,`bookName`,`chapterNameToShow`,`bookCoverUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // The delete adapter binds only the key, so every other field of the passed entry is ignored
    // when matching the row.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ReadEntry>(database) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final ReadEntry value) {
        // A null key binds NULL, and `bookId = NULL` is never true in SQL, so deleting an entry
        // with a null key removes no row.
        if (value.key == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.key);
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // Every row whose bookId equals the key is removed.
        return "DELETE FROM `read` WHERE `bookId` = ?";
      }
    };
    // The update adapter binds twelve placeholders: the eleven SET values in the same order as the
    // insert adapter, then the key again for the WHERE clause.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ReadEntry>(database) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final ReadEntry value) {
        // Placeholder 1 writes the key into bookId in the SET clause; placeholder 12 below uses
        // the same key to find the row, so the bookId itself is rewritten with the value it
        // already has.
        if (value.key == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.key);
        }
        statement.bindLong(2, value.offset);
        statement.bindLong(3, value.timestamp);
        if (value.title == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.title);
        }
        if (value.author == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.author);
        }
        if (value.coverUrl == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.coverUrl);
        }
        final Long createdAtValue = Converters.toTimestamp(value.createdAt);
        if (createdAtValue == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, createdAtValue);
        }
        final int isSyncedValue = value.isSynced ? 1 : 0;
        statement.bindLong(8, isSyncedValue);
        if (value.chapter == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.chapter);
        }
        if (value.category == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.category);
        }
        if (value.remark == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.remark);
        }
        // Placeholder 12 is the WHERE match; as with delete, a null key matches no row, so the
        // update changes nothing.
        if (value.key == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.key);
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT means a constraint violation aborts this statement and raises an error instead
        // of silently skipping the row.
        return "UPDATE OR ABORT `read` SET `bookId` = ?,`chapterIndex` = ?,`offset` = ?,`chapterName` = ?,`filePath` = ?,`chapterId` = ?,`lastUpdateTime` = ?,`isEnd` = ?,`bookName` = ?,`chapterNameToShow` = ?,`bookCoverUrl` = ? WHERE `bookId` = ?";
      }
    };
  }

  /**
   * Delegates to findByBookId, so the id passed here is compared against the bookId column and the
   * result is null when no row matches.
   */
  @Override
  public BaseEntry findEntry(final String accessId) {
    return findByBookId(accessId);
  }

  @Override
  public List<ReadEntry> getAll() {
    // Has no WHERE or ORDER BY, so every row is returned in whatever order SQLite yields them.
    final String _sql = "SELECT * FROM read ";
    // Acquires a pooled statement with zero argument slots; it must be released after use, which
    // the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room throws here if a blocking call is made while a suspending transaction is in progress.
    this.database.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal, so the cursor
    // stays backed by the database until closed.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop; getColumnIndexOrThrow throws if
      // SELECT * no longer returns a column with that name.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnd");
      final int _cursorIndexOfChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterNameToShow");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCoverUrl");
      // Presized to the row count so the list does not grow while rows are added; an empty table
      // yields an empty list, never null.
      final List<ReadEntry> _result = new ArrayList<ReadEntry>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits each row once and ends when the
      // cursor runs out.
      while (_cursor.moveToNext()) {
        final ReadEntry _item;
        _item = new ReadEntry();
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _item.key = null;
        } else {
          _item.key = _cursor.getString(_cursorIndexOfKey);
        }
        // chapterIndex is read back as an int into offset, and offset as a long into timestamp,
        // mirroring the bind order above.
        _item.offset = _cursor.getInt(_cursorIndexOfOffset);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _item.author = null;
        } else {
          _item.author = _cursor.getString(_cursorIndexOfAuthor);
        }
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _item.coverUrl = null;
        } else {
          _item.coverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        // A NULL lastUpdateTime is passed to Converters as null rather than read with getLong,
        // which would turn it into zero.
        final Long createdAtValue;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          createdAtValue = null;
        } else {
          createdAtValue = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        // Converters turns the nullable Long back into the createdAt type; what it returns for
        // null is decided there.
        _item.createdAt = Converters.fromTimestamp(createdAtValue);
        final int isSyncedValue;
        isSyncedValue = _cursor.getInt(_cursorIndexOfIsSynced);
        // Any nonzero stored value reads back as true, so a stored 2 becomes true just like 1.
        _item.isSynced = isSyncedValue != 0;
        if (_cursor.isNull(_cursorIndexOfChapter)) {
          _item.chapter = null;
        } else {
          _item.chapter = _cursor.getString(_cursorIndexOfChapter);
        }
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _item.category = null;
        } else {
          _item.category = _cursor.getString(_cursorIndexOfCategory);
        }
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _item.remark = null;
        } else {
          _item.remark = _cursor.getString(_cursorIndexOfRemark);
        }
        _result.add(_item);
      }
      // Returned from inside try, so the finally block still closes the cursor and releases the
      // statement before the caller gets the list.
      return _result;
    } finally {
      // Closing the cursor before releasing the statement frees the query's resources; the
      // statement must not be reused after release returns it to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ReadEntry findByBookIdAndChapterIndex(final String bookId, final int chapterIndex) {
    // Matches rows on both bookId and chapterIndex; only the first matching row is returned.
    final String _sql = "SELECT * FROM read where bookId = ? and chapterIndex =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null bookId binds NULL, which no row equals in SQL, so the method then returns null.
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    // chapterIndex goes into slot 2 as a long; an int widens without loss.
    _argIndex = 2;
    _statement.bindLong(_argIndex, chapterIndex);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnd");
      final int _cursorIndexOfChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterNameToShow");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCoverUrl");
      final ReadEntry _result;
      // moveToFirst returns false on an empty result, which selects the null branch; when several
      // rows match, the rest are ignored.
      if (_cursor.moveToFirst()) {
        _result = new ReadEntry();
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _result.key = null;
        } else {
          _result.key = _cursor.getString(_cursorIndexOfKey);
        }
        _result.offset = _cursor.getInt(_cursorIndexOfOffset);
        _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _result.title = null;
        } else {
          _result.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _result.author = null;
        } else {
          _result.author = _cursor.getString(_cursorIndexOfAuthor);
        }
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _result.coverUrl = null;
        } else {
          _result.coverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        final Long createdAtValue;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          createdAtValue = null;
        } else {
          createdAtValue = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _result.createdAt = Converters.fromTimestamp(createdAtValue);
        final int isSyncedValue;
        isSyncedValue = _cursor.getInt(_cursorIndexOfIsSynced);
        _result.isSynced = isSyncedValue != 0;
        if (_cursor.isNull(_cursorIndexOfChapter)) {
          _result.chapter = null;
        } else {
          _result.chapter = _cursor.getString(_cursorIndexOfChapter);
        }
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _result.category = null;
        } else {
          _result.category = _cursor.getString(_cursorIndexOfCategory);
        }
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _result.remark = null;
        } else {
          _result.remark = _cursor.getString(_cursorIndexOfRemark);
        }
      } else {
        // No matching row gives null, so callers must check the result before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReadEntry> findLatestList() {
    // Sorts by lastUpdateTime newest first and keeps one row, so the list holds at most one entry;
    // an empty table gives an empty list.
    final String _sql = "SELECT * FROM read ORDER BY lastUpdateTime DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnd");
      final int _cursorIndexOfChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterNameToShow");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCoverUrl");
      // Built like getAll, but LIMIT 1 means this list never has more than one element.
      final List<ReadEntry> _result = new ArrayList<ReadEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReadEntry _item;
        _item = new ReadEntry();
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _item.key = null;
        } else {
          _item.key = _cursor.getString(_cursorIndexOfKey);
        }
        _item.offset = _cursor.getInt(_cursorIndexOfOffset);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _item.author = null;
        } else {
          _item.author = _cursor.getString(_cursorIndexOfAuthor);
        }
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _item.coverUrl = null;
        } else {
          _item.coverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        final Long createdAtValue;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          createdAtValue = null;
        } else {
          createdAtValue = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _item.createdAt = Converters.fromTimestamp(createdAtValue);
        final int isSyncedValue;
        isSyncedValue = _cursor.getInt(_cursorIndexOfIsSynced);
        _item.isSynced = isSyncedValue != 0;
        if (_cursor.isNull(_cursorIndexOfChapter)) {
          _item.chapter = null;
        } else {
          _item.chapter = _cursor.getString(_cursorIndexOfChapter);
        }
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _item.category = null;
        } else {
          _item.category = _cursor.getString(_cursorIndexOfCategory);
        }
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _item.remark = null;
        } else {
          _item.remark = _cursor.getString(_cursorIndexOfRemark);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ReadEntry findEntryByBookId(final String bookId) {
    // Same SQL and mapping as findByBookId: the first row whose bookId equals the argument, or
    // null.
    final String _sql = "SELECT * FROM read where bookId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnd");
      final int _cursorIndexOfChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterNameToShow");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCoverUrl");
      final ReadEntry _result;
      if (_cursor.moveToFirst()) {
        _result = new ReadEntry();
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _result.key = null;
        } else {
          _result.key = _cursor.getString(_cursorIndexOfKey);
        }
        _result.offset = _cursor.getInt(_cursorIndexOfOffset);
        _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _result.title = null;
        } else {
          _result.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _result.author = null;
        } else {
          _result.author = _cursor.getString(_cursorIndexOfAuthor);
        }
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _result.coverUrl = null;
        } else {
          _result.coverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        final Long createdAtValue;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          createdAtValue = null;
        } else {
          createdAtValue = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _result.createdAt = Converters.fromTimestamp(createdAtValue);
        final int isSyncedValue;
        isSyncedValue = _cursor.getInt(_cursorIndexOfIsSynced);
        _result.isSynced = isSyncedValue != 0;
        if (_cursor.isNull(_cursorIndexOfChapter)) {
          _result.chapter = null;
        } else {
          _result.chapter = _cursor.getString(_cursorIndexOfChapter);
        }
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _result.category = null;
        } else {
          _result.category = _cursor.getString(_cursorIndexOfCategory);
        }
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _result.remark = null;
        } else {
          _result.remark = _cursor.getString(_cursorIndexOfRemark);
        }
      } else {
        // Reached when no row has this bookId, including when bookId is null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final ReadEntry shelfEntry) {
    // Checked before the transaction opens, so a misplaced call fails without starting a
    // transaction.
    this.database.assertNotSuspendingTransaction();
    // Each write runs in its own transaction, so the statement either fully applies or is rolled
    // back.
    this.database.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is discarded here, so deleting an entry
      // with no matching row completes silently.
      deleteAdapter.handle(shelfEntry);
      // Only reached when handle did not throw; without this call, endTransaction rolls back.
      this.database.setTransactionSuccessful();
    } finally {
      // Always runs, committing when the transaction was marked successful and rolling back
      // otherwise, for example after a thrown exception.
      this.database.endTransaction();
    }
  }

  @Override
  public void insert(final ReadEntry shelfEntry) {
    this.database.assertNotSuspendingTransaction();
    // Wraps the insert so an abort from OR ABORT leaves the table unchanged.
    this.database.beginTransaction();
    try {
      // Binds the entry through the insert adapter and runs it once; a conflict throws here and
      // skips setTransactionSuccessful.
      insertAdapter.insert(shelfEntry);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void update(final ReadEntry shelfEntry) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // The affected-row count is discarded, so updating an entry whose key matches no row changes
      // nothing and raises no error.
      updateAdapter.handle(shelfEntry);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public ReadEntry findByBookId(final String bookId) {
    // Queries by bookId, the same column that delete and update match on, so a found entry's key
    // can be passed back to those methods.
    final String _sql = "SELECT * FROM read where bookId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null binds NULL, which matches no row, so a null bookId always returns null.
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnd");
      final int _cursorIndexOfChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterNameToShow");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCoverUrl");
      final ReadEntry _result;
      if (_cursor.moveToFirst()) {
        _result = new ReadEntry();
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _result.key = null;
        } else {
          _result.key = _cursor.getString(_cursorIndexOfKey);
        }
        _result.offset = _cursor.getInt(_cursorIndexOfOffset);
        _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _result.title = null;
        } else {
          _result.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _result.author = null;
        } else {
          _result.author = _cursor.getString(_cursorIndexOfAuthor);
        }
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _result.coverUrl = null;
        } else {
          _result.coverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        }
        final Long createdAtValue;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          createdAtValue = null;
        } else {
          createdAtValue = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _result.createdAt = Converters.fromTimestamp(createdAtValue);
        final int isSyncedValue;
        isSyncedValue = _cursor.getInt(_cursorIndexOfIsSynced);
        _result.isSynced = isSyncedValue != 0;
        if (_cursor.isNull(_cursorIndexOfChapter)) {
          _result.chapter = null;
        } else {
          _result.chapter = _cursor.getString(_cursorIndexOfChapter);
        }
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _result.category = null;
        } else {
          _result.category = _cursor.getString(_cursorIndexOfCategory);
        }
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _result.remark = null;
        } else {
          _result.remark = _cursor.getString(_cursorIndexOfRemark);
        }
      } else {
        // No row with this bookId gives null rather than an empty entry.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list; the Converters calls in this class are made directly as static methods.
   */
  @NonNull
  public static List<Class<?>> getConverterClasses() {
    return Collections.emptyList();
  }
}
