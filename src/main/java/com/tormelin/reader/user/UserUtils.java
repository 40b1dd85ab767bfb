package com.tormelin.reader.user;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.db.entry.BookEntry;

/** The stored user record (BookEntry) of a user and back, with the day it signed in. */
public class UserUtils {

    public static BookEntry toEntry(UserInfoData data) {
        BookEntry entry = UserConvertor.toUserInfoEntry(data, new BookEntry());
        entry.signIn = data.signIn;
        entry.signDate = data.signIn ? System.currentTimeMillis() : 0;
        return entry;
    }

    public static UserInfoData toUserInfo(BookEntry entry) {
        UserInfoData data = UserConvertor.toUserInfoData(entry);
        data.signIn = entry.signIn;
        return data;
    }
}
