/*
 * Maps user data both ways between the stored entry and the in-memory object. Entry fields are
 * reused for values unrelated to their names: account goes in name, money and giftMoney go in
 * signature and location as text, phone goes in nickname, and nickName goes in avatarUrl. Both
 * directions use the same pairing, so a round trip returns each value to its own field. Numbers
 * stored as text are parsed back, and a parse failure is logged while the field keeps its default.
 */
package com.tormelin.reader.user;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.db.entry.UserInfoEntry;
import com.tormelin.commonlib.utils.Log;

public class UserConvertor {

    /**
     * UserInfoEntry转换为UserInfoData
     */
    public static UserInfoData toUserInfoData(UserInfoEntry data) {
        UserInfoData userInfoData = new UserInfoData();

        userInfoData.account = data.name;
        // money、giftMoney 在库中以字符串保存，这里转回整数
        try {
            // A null or non-numeric signature makes Integer.valueOf throw. The error is caught and
            // logged, so money keeps UserInfoData's initial value and the other fields are still
            // copied.
            userInfoData.money = Integer.valueOf(data.signature);
        } catch (Throwable e) {
            Log.s(e);
        }

        try {
            // Handled the same way as money, so one bad value does not block the other.
            userInfoData.giftMoney = Integer.valueOf(data.location);
        } catch (Throwable e) {
            Log.s(e);
        }

        userInfoData.userHeadImg = data.email;
        userInfoData.userId = data.userId;

        userInfoData.phone = data.nickname;

        userInfoData.isAutoAccount = data.isFollowed;
        userInfoData.nickName = data.avatarUrl;
        userInfoData.signIn = data.isVerified;

        userInfoData.MonthCardExpireTime = data.remark;
        userInfoData.isVip = data.isBlocked;
        userInfoData.vip = data.vip;
        userInfoData.bonusLink = data.bonusLink;

        // The default page travels through the entry's coins field, and toUserInfoEntry writes it
        // back there.
        userInfoData.setDefaultPage(data.coins);

        userInfoData.teenMode = data.rank;

        return userInfoData;
    }

    /**
     * UserInfoData转换为UserInfoEntry
     */
    public static UserInfoEntry toUserInfoEntry(UserInfoData userInfoData) {
        // Fills a fresh entry; the overload below does the field copy.
        return toUserInfoEntry(userInfoData, new UserInfoEntry());
    }

    /** Fills data (a UserInfoEntry or a subclass) from userInfoData. */
    public static <E extends UserInfoEntry> E toUserInfoEntry(UserInfoData userInfoData, E data) {
        // Writes only the mapped fields and leaves any other field of the passed entry or subclass
        // as it was, then returns the same object, typed as the caller's class.
        data.name = userInfoData.account;


        // String concatenation writes the number as decimal text, for example 25 becomes "25",
        // which toUserInfoData parses back.
        data.location = "" + userInfoData.giftMoney;
        data.signature = "" + userInfoData.money;

        data.email = userInfoData.userHeadImg;
        data.userId = userInfoData.userId;

        data.nickname = userInfoData.phone;

        data.isFollowed = userInfoData.isAutoAccount;
        data.avatarUrl = userInfoData.nickName;
        data.isVerified = userInfoData.signIn;

        data.remark = userInfoData.MonthCardExpireTime;
        data.isBlocked = userInfoData.isVip;
        data.vip = userInfoData.vip;
        data.bonusLink = userInfoData.bonusLink;

        // Pairs with setDefaultPage(data.coins) in the reverse mapping.
        data.coins = userInfoData.getDefaultPage();

        data.rank = userInfoData.teenMode;

        return data;
    }
}
