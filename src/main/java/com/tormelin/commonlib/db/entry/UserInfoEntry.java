/*
 * Room row for the user table, keyed by the numeric userId. Its VipData, BonusLink and Date fields
 * can only be stored through Room type converters.
 */
package com.tormelin.commonlib.db.entry;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.beandata.user.VipData;

import java.util.Date;

@Entity(tableName = "user")
public class UserInfoEntry implements BaseEntry {
    @PrimaryKey
    public long userId;
    public String name;
    public String nickname;
    public String avatarUrl;
    public int gender;
    public String birthday;
    public String location;
    public String nationality;
    public int age;
    public String signature;
    public String remark;
    public String phone;
    public String email;
    public String token;
    public int score;

    public VipData vip;
    public int level;
    public int coins;

    public boolean isVerified;
    public boolean isBlocked;
    public boolean isFollowed;

    public int rank;

    /**
     * Defaults to the moment the object is built; UserDao.getRecentUsers sorts on it, so a user
     * moves to the front only when this is refreshed before saving.
     */
    public Date lastUpdateTime = new Date();

    public UserInfoData.BonusLink bonusLink;

    @Override
    public String getKey() {
        // Turns the long key into the String form that BaseEntry and UserDao.queryByKey expect.
        return String.valueOf(userId);
    }
}
