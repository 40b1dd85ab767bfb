/*
 * Room DAO for the user table that also acts as the BaseDao for UserInfoEntry, so generic key
 * lookups and full scans go through the overridden queries.
 */
package com.tormelin.commonlib.db.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Update;

import com.tormelin.commonlib.db.entry.UserInfoEntry;

import java.util.List;

@Dao
public interface UserDao extends BaseDao<UserInfoEntry> {
    /**
     * The String key is compared with the numeric userId column; UserInfoEntry.getKey builds it
     * with String.valueOf(userId).
     */
    @Override
    @Query("SELECT * FROM user where userId = :key")
    UserInfoEntry queryByKey(String key);

    @Query("SELECT * FROM user where userId = :key")
    UserInfoEntry getUserInfo(String key);

    @Override
    @Query("SELECT * FROM user")
    List<UserInfoEntry> queryAll();

    @Query("SELECT * FROM user where userId = :userId")
    UserInfoEntry getUserById(long userId);

    /**
     * DbExecutor.getLatestUser takes element 0, which is the user with the newest lastUpdateTime.
     */
    @Query("SELECT * FROM user ORDER BY lastUpdateTime DESC")
    List<UserInfoEntry> getRecentUsers();

    @Update
    public void updateUser(UserInfoEntry userInfoEntry);
}
