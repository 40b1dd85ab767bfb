package com.tormelin.commonlib.db.entry;

import androidx.room.Entity;

/**
 * The signed-in user as last stored, with the day it signed in.
 */
@Entity(tableName = "user_record")
public class BookEntry extends UserInfoEntry {
    /** When the user last signed in (ms). */
    public long signDate;
    public boolean signIn;
}
