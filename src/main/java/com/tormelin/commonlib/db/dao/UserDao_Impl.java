/*
 * Maps UserInfoEntry objects to and from rows of the SQLite table `user` through Room, with one
 * insert, one delete, two updates that do the same thing, and four reads. Writes go through three
 * adapters built once in the constructor; each pairs an SQL string with a bind method that copies
 * entity fields into numbered placeholders, and each public write wraps its adapter call in its
 * own transaction. Reads acquire a pooled RoomSQLiteQuery, look up every column index by name,
 * then copy each row field by field into a new UserInfoEntry, turning 0/1 integers into booleans
 * and passing time, vip and bonus link values through Converters. Field names differ from column
 * names (name is stored in `account`, avatarUrl in `nickName`, level in `sex`, and so on), so the
 * bind order in the writers and the column lookups in the readers must be changed together. Every
 * method runs blocking on the calling thread after asserting it is not inside a suspending
 * transaction.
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
import com.tormelin.commonlib.db.entry.UserInfoEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements UserDao against a single RoomDatabase; all state is the database reference and three
 * adapters, none of which change after construction.
 */
public final class UserDao_Impl implements UserDao {
  /**
   * Shared by every method here, both to run queries and to begin, mark and end the transactions
   * around writes.
   */
  private final RoomDatabase database;

  /**
   * Adapter for insertUser; its bind method fills the 24 placeholders of an INSERT OR ABORT in the
   * same order as the column list in its createQuery.
   */
  private final EntityInsertionAdapter<UserInfoEntry> insertAdapter;

  /**
   * Adapter for deleteUser; binds only the entity's userId, so no other field of the entity
   * affects which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<UserInfoEntry> deleteAdapter;

  /**
   * Adapter for updateUser and updateUserInfo; binds 25 values, the 24 SET columns followed by
   * userId again for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<UserInfoEntry> updateAdapter;

  /**
   * Builds the three write adapters up front so each public write method only has to open a
   * transaction and hand the entity to the matching adapter.
   */
  public UserDao_Impl(@NonNull final RoomDatabase database) {
    this.database = database;
    // Placeholder numbers in this bind method follow the column order in createQuery below: 1 is
    // `account` (field name), 2 is `userId`, 3 is `nickName` (field avatarUrl), 4 is `sex` (field
    // level), and so on through 24, `teenMode` (field rank).
    this.insertAdapter = new EntityInsertionAdapter<UserInfoEntry>(database) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final UserInfoEntry entity) {
        // A null String field is bound as SQL NULL so the column stores NULL and the readers below
        // turn it back into null; every reference-typed field that follows uses the same check.
        if (entity.name == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.name);
        }
        // userId is a primitive, so it is bound directly with no null branch; int fields such as
        // level, gender and age are likewise widened to long by bindLong.
        statement.bindLong(2, entity.userId);
        if (entity.avatarUrl == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.avatarUrl);
        }
        statement.bindLong(4, entity.level);
        if (entity.signature == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.signature);
        }
        if (entity.location == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.location);
        }
        if (entity.email == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.email);
        }
        if (entity.phone == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.phone);
        }
        statement.bindLong(9, entity.gender);
        statement.bindLong(10, entity.age);
        // Booleans are stored as 1 for true and 0 for false; the readers treat any non-zero value
        // as true, so a stored 1 comes back as true and a stored 0 as false.
        final int _tmp = entity.isFollowed ? 1 : 0;
        statement.bindLong(11, _tmp);
        if (entity.token == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.token);
        }
        if (entity.birthday == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.birthday);
        }
        if (entity.nationality == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.nationality);
        }
        statement.bindLong(15, entity.score);
        if (entity.nickname == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.nickname);
        }
        // lastUpdateTime is turned into a Long by Converters.timeToLong; when that gives null the
        // column gets NULL, and this stored number is what getRecentUsers sorts on.
        final Long _tmp_1 = Converters.timeToLong(entity.lastUpdateTime);
        if (_tmp_1 == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, _tmp_1);
        }
        final int _tmp_2 = entity.isVerified ? 1 : 0;
        statement.bindLong(18, _tmp_2);
        if (entity.remark == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.remark);
        }
        final int _tmp_3 = entity.isBlocked ? 1 : 0;
        statement.bindLong(20, _tmp_3);
        // vip is stored as text in `vipData` via Converters.vipToString, and read back with
        // stringToVip; a null string from the converter becomes SQL NULL.
        final String _tmp_4 = Converters.vipToString(entity.vip);
        if (_tmp_4 == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, _tmp_4);
        }
        statement.bindLong(22, entity.coins);
        // bonusLink is likewise stored as text through Converters.bonusLinkToString and restored
        // with stringToBonusLink when rows are read.
        final String _tmp_5 = Converters.bonusLinkToString(entity.bonusLink);
        if (_tmp_5 == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, _tmp_5);
        }
        // Placeholder 24 is the last one, so the number of question marks in createQuery must stay
        // at 24; adding a column means adding both a bind call and a placeholder in the same
        // position.
        statement.bindLong(24, entity.rank);
      }

      @Override
      @NonNull
      protected String createQuery() {
        // With OR ABORT, a row that breaks a table constraint (for example a duplicate unique key)
        // aborts this statement and the insert throws, which leaves the transaction in insertUser
        // ended without being marked successful.
        return "INSERT OR ABORT INTO `user` (`account`,`userId`,`nickName`,`sex`,`money`,`giftMoney`,`userHeadImg`,`payUrl`,`vipLv`,`acc`,`isAutoAccount`,`province`,`city`,`eMail`,`expLv`,`phone`,`lastUpdateTime`,`singed`,`MonthCardExpireTime`,`isVip`,`vipData`,`defaultPage`,`bonusLink`,`teenMode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Deletes by key alone: an entity with only userId filled in removes the same row as a fully
    // populated one, and a userId with no matching row removes nothing without raising an error.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<UserInfoEntry>(database) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final UserInfoEntry entity) {
        // The only placeholder, matching the single question mark in the WHERE clause below.
        statement.bindLong(1, entity.userId);
      }

      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `user` WHERE `userId` = ?";
      }
    };
    // Overwrites every one of the 24 columns of the matched row with the entity's current values,
    // so fields left null or zero on the entity replace whatever was stored before.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<UserInfoEntry>(database) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final UserInfoEntry entity) {
        // Placeholders 1 to 24 are bound exactly as in the insert adapter above; the two bind
        // methods must be kept in step whenever a column is added or reordered.
        if (entity.name == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.name);
        }
        // userId is written back into its own column here and also used as the WHERE key at
        // placeholder 25, so an update rewrites the row under the same id and cannot move it to a
        // different userId.
        statement.bindLong(2, entity.userId);
        if (entity.avatarUrl == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.avatarUrl);
        }
        statement.bindLong(4, entity.level);
        if (entity.signature == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.signature);
        }
        if (entity.location == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.location);
        }
        if (entity.email == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.email);
        }
        if (entity.phone == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.phone);
        }
        statement.bindLong(9, entity.gender);
        statement.bindLong(10, entity.age);
        final int _tmp = entity.isFollowed ? 1 : 0;
        statement.bindLong(11, _tmp);
        if (entity.token == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.token);
        }
        if (entity.birthday == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.birthday);
        }
        if (entity.nationality == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.nationality);
        }
        statement.bindLong(15, entity.score);
        if (entity.nickname == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.nickname);
        }
        final Long _tmp_1 = Converters.timeToLong(entity.lastUpdateTime);
        if (_tmp_1 == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, _tmp_1);
        }
        final int _tmp_2 = entity.isVerified ? 1 : 0;
        statement.bindLong(18, _tmp_2);
        if (entity.remark == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.remark);
        }
        final int _tmp_3 = entity.isBlocked ? 1 : 0;
        statement.bindLong(20, _tmp_3);
        final String _tmp_4 = Converters.vipToString(entity.vip);
        if (_tmp_4 == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, _tmp_4);
        }
        statement.bindLong(22, entity.coins);
        final String _tmp_5 = Converters.bonusLinkToString(entity.bonusLink);
        if (_tmp_5 == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, _tmp_5);
        }
        statement.bindLong(24, entity.rank);
        // Placeholder 25 belongs to the WHERE clause; if no row has this userId nothing changes
        // and no error is raised.
        statement.bindLong(25, entity.userId);
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation during the update abort the statement and throw,
        // as with the insert.
        return "UPDATE OR ABORT `user` SET `account` = ?,`userId` = ?,`nickName` = ?,`sex` = ?,`money` = ?,`giftMoney` = ?,`userHeadImg` = ?,`payUrl` = ?,`vipLv` = ?,`acc` = ?,`isAutoAccount` = ?,`province` = ?,`city` = ?,`eMail` = ?,`expLv` = ?,`phone` = ?,`lastUpdateTime` = ?,`singed` = ?,`MonthCardExpireTime` = ?,`isVip` = ?,`vipData` = ?,`defaultPage` = ?,`bonusLink` = ?,`teenMode` = ? WHERE `userId` = ?";
      }
    };
  }

  /**
   * Delegates to getUserInfo, so the same string-keyed lookup and null-on-miss behaviour apply;
   * the UserInfoEntry result is returned under its BaseEntry type.
   */
  @Override
  public BaseEntry getUserByKey(final String key) {
    return getUserInfo(key);
  }

  /**
   * Returns every row of `user`; with no ORDER BY, the order of the list is whatever SQLite
   * returns.
   */
  @Override
  public List<UserInfoEntry> getAllUsers() {
    // SELECT * means the lookup of columns by name below, not their position in the table, decides
    // which value goes to which field.
    final String _sql = "SELECT * FROM user";
    // Acquires a pooled query object with room for zero bind arguments; it is handed back to the
    // pool by release() in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room check that the call is not made inside a suspending transaction, where this blocking
    // query is not allowed.
    database.assertNotSuspendingTransaction();
    // Runs the query directly against the database without copying the cursor and without a
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Indices are resolved once, before the loop, and reused for every row; if any named column
      // is absent from the result, getColumnIndexOrThrow throws and the finally block still closes
      // the cursor.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "giftMoney");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadImg");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "payUrl");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "vipLv");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "acc");
      final int _cursorIndexOfIsFollowed = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoAccount");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfNationality = CursorUtil.getColumnIndexOrThrow(_cursor, "eMail");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "expLv");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "singed");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthCardExpireTime");
      final int _cursorIndexOfIsBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vipData");
      final int _cursorIndexOfCoins = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultPage");
      final int _cursorIndexOfBonusLink = CursorUtil.getColumnIndexOrThrow(_cursor, "bonusLink");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "teenMode");
      // Presizes the list to the row count; an empty table yields an empty list, never null.
      final List<UserInfoEntry> _result = new ArrayList<UserInfoEntry>(_cursor.getCount());
      // Each step of moveToNext maps one row into a fresh UserInfoEntry; the loop ends when the
      // cursor passes the last row.
      while (_cursor.moveToNext()) {
        final UserInfoEntry _item;
        _item = new UserInfoEntry();
        // Nullable text columns are checked with isNull first so a stored NULL becomes a Java null
        // instead of being read as a string.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        // Primitive fields are read with getLong or getInt and no null check, unlike the String
        // fields around them.
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _item.avatarUrl = null;
        } else {
          _item.avatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        _item.level = _cursor.getInt(_cursorIndexOfLevel);
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _item.signature = null;
        } else {
          _item.signature = _cursor.getString(_cursorIndexOfSignature);
        }
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _item.location = null;
        } else {
          _item.location = _cursor.getString(_cursorIndexOfLocation);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.email = null;
        } else {
          _item.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _item.phone = null;
        } else {
          _item.phone = _cursor.getString(_cursorIndexOfPhone);
        }
        _item.gender = _cursor.getInt(_cursorIndexOfGender);
        _item.age = _cursor.getInt(_cursorIndexOfAge);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFollowed);
        // Any non-zero stored value counts as true, so 1 and 2 both give true and only 0 gives
        // false.
        _item.isFollowed = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _item.token = null;
        } else {
          _item.token = _cursor.getString(_cursorIndexOfToken);
        }
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _item.birthday = null;
        } else {
          _item.birthday = _cursor.getString(_cursorIndexOfBirthday);
        }
        if (_cursor.isNull(_cursorIndexOfNationality)) {
          _item.nationality = null;
        } else {
          _item.nationality = _cursor.getString(_cursorIndexOfNationality);
        }
        _item.score = _cursor.getInt(_cursorIndexOfScore);
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _item.nickname = null;
        } else {
          _item.nickname = _cursor.getString(_cursorIndexOfNickname);
        }
        // The Long is kept nullable so a NULL column reaches Converters.longToTime as null rather
        // than as 0.
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastUpdateTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        }
        // Converters.longToTime is the inverse of timeToLong used in the writers, so what is read
        // back is whatever that converter makes of the stored number or null.
        _item.lastUpdateTime = Converters.longToTime(_tmp_1);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsVerified);
        _item.isVerified = _tmp_2 != 0;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _item.remark = null;
        } else {
          _item.remark = _cursor.getString(_cursorIndexOfRemark);
        }
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsBlocked);
        _item.isBlocked = _tmp_3 != 0;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfVip)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfVip);
        }
        // The `vipData` text, or null when the column is NULL, is rebuilt into the vip value by
        // Converters.stringToVip.
        _item.vip = Converters.stringToVip(_tmp_4);
        _item.coins = _cursor.getInt(_cursorIndexOfCoins);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfBonusLink)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfBonusLink);
        }
        // bonusLink is rebuilt the same way from its stored text by Converters.stringToBonusLink.
        _item.bonusLink = Converters.stringToBonusLink(_tmp_5);
        _item.rank = _cursor.getInt(_cursorIndexOfRank);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement happen in finally so both run even
      // when mapping a row throws; the list already returned is unaffected.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserInfoEntry> getRecentUsers() {
    // Same mapping as getAllUsers but sorted by the stored lastUpdateTime number, largest first;
    // SQLite sorts NULL below every number, so with stored values 200, NULL and 100 the order is
    // 200, 100, then the NULL row.
    final String _sql = "SELECT * FROM user ORDER BY lastUpdateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same suspending-transaction check as in getAllUsers, made before the query runs.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column lookups here repeat those in getAllUsers; a renamed column must be changed in each
      // reader.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "giftMoney");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadImg");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "payUrl");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "vipLv");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "acc");
      final int _cursorIndexOfIsFollowed = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoAccount");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfNationality = CursorUtil.getColumnIndexOrThrow(_cursor, "eMail");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "expLv");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "singed");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthCardExpireTime");
      final int _cursorIndexOfIsBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vipData");
      final int _cursorIndexOfCoins = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultPage");
      final int _cursorIndexOfBonusLink = CursorUtil.getColumnIndexOrThrow(_cursor, "bonusLink");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "teenMode");
      final List<UserInfoEntry> _result = new ArrayList<UserInfoEntry>(_cursor.getCount());
      // Row mapping is identical to getAllUsers, field for field, so a change to one reader must
      // be copied to the others.
      while (_cursor.moveToNext()) {
        final UserInfoEntry _item;
        _item = new UserInfoEntry();
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _item.avatarUrl = null;
        } else {
          _item.avatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        _item.level = _cursor.getInt(_cursorIndexOfLevel);
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _item.signature = null;
        } else {
          _item.signature = _cursor.getString(_cursorIndexOfSignature);
        }
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _item.location = null;
        } else {
          _item.location = _cursor.getString(_cursorIndexOfLocation);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.email = null;
        } else {
          _item.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _item.phone = null;
        } else {
          _item.phone = _cursor.getString(_cursorIndexOfPhone);
        }
        _item.gender = _cursor.getInt(_cursorIndexOfGender);
        _item.age = _cursor.getInt(_cursorIndexOfAge);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFollowed);
        _item.isFollowed = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _item.token = null;
        } else {
          _item.token = _cursor.getString(_cursorIndexOfToken);
        }
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _item.birthday = null;
        } else {
          _item.birthday = _cursor.getString(_cursorIndexOfBirthday);
        }
        if (_cursor.isNull(_cursorIndexOfNationality)) {
          _item.nationality = null;
        } else {
          _item.nationality = _cursor.getString(_cursorIndexOfNationality);
        }
        _item.score = _cursor.getInt(_cursorIndexOfScore);
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _item.nickname = null;
        } else {
          _item.nickname = _cursor.getString(_cursorIndexOfNickname);
        }
        // As in getAllUsers, the nullable Long keeps a NULL timestamp distinct from 0 before
        // conversion.
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastUpdateTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        }
        _item.lastUpdateTime = Converters.longToTime(_tmp_1);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsVerified);
        _item.isVerified = _tmp_2 != 0;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _item.remark = null;
        } else {
          _item.remark = _cursor.getString(_cursorIndexOfRemark);
        }
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsBlocked);
        _item.isBlocked = _tmp_3 != 0;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfVip)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfVip);
        }
        _item.vip = Converters.stringToVip(_tmp_4);
        _item.coins = _cursor.getInt(_cursorIndexOfCoins);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfBonusLink)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfBonusLink);
        }
        _item.bonusLink = Converters.stringToBonusLink(_tmp_5);
        _item.rank = _cursor.getInt(_cursorIndexOfRank);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup order matches getAllUsers: cursor first, then the pooled statement.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a single user by numeric id; the same SQL is used by getUserInfo, which binds the id
   * as a string instead.
   */
  @Override
  public UserInfoEntry getUserById(final long userId) {
    final String _sql = "SELECT * FROM user where userId = ?";
    // Acquires a pooled query with one argument slot for the single question mark.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bind indices start at 1, matching SQLite's numbering of placeholders.
    _statement.bindLong(_argIndex, userId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "giftMoney");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadImg");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "payUrl");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "vipLv");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "acc");
      final int _cursorIndexOfIsFollowed = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoAccount");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfNationality = CursorUtil.getColumnIndexOrThrow(_cursor, "eMail");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "expLv");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "singed");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthCardExpireTime");
      final int _cursorIndexOfIsBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vipData");
      final int _cursorIndexOfCoins = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultPage");
      final int _cursorIndexOfBonusLink = CursorUtil.getColumnIndexOrThrow(_cursor, "bonusLink");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "teenMode");
      final UserInfoEntry _result;
      // moveToFirst is false when no row matched, which sends control to the null branch; if
      // several rows share the id, only the first one returned is mapped.
      if (_cursor.moveToFirst()) {
        _result = new UserInfoEntry();
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        _result.userId = _cursor.getLong(_cursorIndexOfUserId);
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _result.avatarUrl = null;
        } else {
          _result.avatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        _result.level = _cursor.getInt(_cursorIndexOfLevel);
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _result.signature = null;
        } else {
          _result.signature = _cursor.getString(_cursorIndexOfSignature);
        }
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _result.location = null;
        } else {
          _result.location = _cursor.getString(_cursorIndexOfLocation);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.email = null;
        } else {
          _result.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _result.phone = null;
        } else {
          _result.phone = _cursor.getString(_cursorIndexOfPhone);
        }
        _result.gender = _cursor.getInt(_cursorIndexOfGender);
        _result.age = _cursor.getInt(_cursorIndexOfAge);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFollowed);
        _result.isFollowed = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _result.token = null;
        } else {
          _result.token = _cursor.getString(_cursorIndexOfToken);
        }
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _result.birthday = null;
        } else {
          _result.birthday = _cursor.getString(_cursorIndexOfBirthday);
        }
        if (_cursor.isNull(_cursorIndexOfNationality)) {
          _result.nationality = null;
        } else {
          _result.nationality = _cursor.getString(_cursorIndexOfNationality);
        }
        _result.score = _cursor.getInt(_cursorIndexOfScore);
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _result.nickname = null;
        } else {
          _result.nickname = _cursor.getString(_cursorIndexOfNickname);
        }
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastUpdateTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        }
        _result.lastUpdateTime = Converters.longToTime(_tmp_1);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsVerified);
        _result.isVerified = _tmp_2 != 0;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _result.remark = null;
        } else {
          _result.remark = _cursor.getString(_cursorIndexOfRemark);
        }
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsBlocked);
        _result.isBlocked = _tmp_3 != 0;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfVip)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfVip);
        }
        _result.vip = Converters.stringToVip(_tmp_4);
        _result.coins = _cursor.getInt(_cursorIndexOfCoins);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfBonusLink)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfBonusLink);
        }
        _result.bonusLink = Converters.stringToBonusLink(_tmp_5);
        _result.rank = _cursor.getInt(_cursorIndexOfRank);
      } else {
        // No matching row gives null rather than an empty entry, so callers must check the result
        // before use.
        _result = null;
      }
      return _result;
    } finally {
      // Resources are freed in finally regardless of whether a row was found or mapping threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs the update adapter inside its own transaction; the number of rows changed, returned by
   * handle, is not passed on, so a missing userId is silent.
   */
  @Override
  public void updateUser(final UserInfoEntry user) {
    database.assertNotSuspendingTransaction();
    // Opened only after the assertion passes, so a call from a suspending transaction fails before
    // any transaction is started.
    database.beginTransaction();
    try {
      updateAdapter.handle(user);
      // Reached only if handle returned without throwing; without this call endTransaction rolls
      // the change back.
      database.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is always closed: committed when marked successful, rolled
      // back when an exception skipped the mark.
      database.endTransaction();
    }
  }

  /**
   * Deletes the row whose userId equals the entity's, inside its own transaction; the deleted-row
   * count is not returned.
   */
  @Override
  public void deleteUser(final UserInfoEntry user) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // A userId with no row deletes nothing and still commits an empty transaction.
      deleteAdapter.handle(user);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Inserts one row inside its own transaction; a constraint conflict throws from insert and the
   * transaction is rolled back.
   */
  @Override
  public void insertUser(final UserInfoEntry user) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // insert does not give back the new row id, so callers that need it must read the row again,
      // for example with getUserById.
      insertAdapter.insert(user);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Same steps as updateUser with the same adapter, so both methods overwrite all columns of the
   * row matched by userId.
   */
  @Override
  public void updateUserInfo(final UserInfoEntry userInfoEntry) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      updateAdapter.handle(userInfoEntry);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * String-keyed lookup, also reached through getUserByKey; it uses the same SQL and row mapping
   * as getUserById.
   */
  @Override
  public UserInfoEntry getUserInfo(final String userId) {
    final String _sql = "SELECT * FROM user where userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key is bound as SQL NULL; since `userId = NULL` is never true in SQL, a null key
    // matches no row and the method returns null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      // A non-null key is bound as text, and the comparison with the stored userId follows
      // SQLite's rules for comparing the column with a text value.
      _statement.bindString(_argIndex, userId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "giftMoney");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadImg");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "payUrl");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "vipLv");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "acc");
      final int _cursorIndexOfIsFollowed = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoAccount");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfNationality = CursorUtil.getColumnIndexOrThrow(_cursor, "eMail");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "expLv");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "singed");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthCardExpireTime");
      final int _cursorIndexOfIsBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vipData");
      final int _cursorIndexOfCoins = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultPage");
      final int _cursorIndexOfBonusLink = CursorUtil.getColumnIndexOrThrow(_cursor, "bonusLink");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "teenMode");
      final UserInfoEntry _result;
      // As in getUserById, only the first matching row is mapped and an empty result gives null.
      if (_cursor.moveToFirst()) {
        _result = new UserInfoEntry();
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        _result.userId = _cursor.getLong(_cursorIndexOfUserId);
        if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
          _result.avatarUrl = null;
        } else {
          _result.avatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        }
        _result.level = _cursor.getInt(_cursorIndexOfLevel);
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _result.signature = null;
        } else {
          _result.signature = _cursor.getString(_cursorIndexOfSignature);
        }
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _result.location = null;
        } else {
          _result.location = _cursor.getString(_cursorIndexOfLocation);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.email = null;
        } else {
          _result.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _result.phone = null;
        } else {
          _result.phone = _cursor.getString(_cursorIndexOfPhone);
        }
        _result.gender = _cursor.getInt(_cursorIndexOfGender);
        _result.age = _cursor.getInt(_cursorIndexOfAge);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFollowed);
        _result.isFollowed = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _result.token = null;
        } else {
          _result.token = _cursor.getString(_cursorIndexOfToken);
        }
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _result.birthday = null;
        } else {
          _result.birthday = _cursor.getString(_cursorIndexOfBirthday);
        }
        if (_cursor.isNull(_cursorIndexOfNationality)) {
          _result.nationality = null;
        } else {
          _result.nationality = _cursor.getString(_cursorIndexOfNationality);
        }
        _result.score = _cursor.getInt(_cursorIndexOfScore);
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _result.nickname = null;
        } else {
          _result.nickname = _cursor.getString(_cursorIndexOfNickname);
        }
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastUpdateTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        }
        _result.lastUpdateTime = Converters.longToTime(_tmp_1);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsVerified);
        _result.isVerified = _tmp_2 != 0;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _result.remark = null;
        } else {
          _result.remark = _cursor.getString(_cursorIndexOfRemark);
        }
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsBlocked);
        _result.isBlocked = _tmp_3 != 0;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfVip)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfVip);
        }
        _result.vip = Converters.stringToVip(_tmp_4);
        _result.coins = _cursor.getInt(_cursorIndexOfCoins);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfBonusLink)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfBonusLink);
        }
        _result.bonusLink = Converters.stringToBonusLink(_tmp_5);
        _result.rank = _cursor.getInt(_cursorIndexOfRank);
      } else {
        // The null result on a miss is what getUserByKey passes on to its callers.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns Collections.emptyList(), an immutable empty list, so any caller that tries to add to
   * it gets an exception.
   */
  @NonNull
  public static List<Class<?>> getEmptyClassList() {
    return Collections.emptyList();
  }
}
