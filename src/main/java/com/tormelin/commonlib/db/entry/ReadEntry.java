/*
 * Room row for the read table, keyed by a non-null string and holding position fields; DbExecutor
 * reads and writes it through the generic BaseDao.
 */
package com.tormelin.commonlib.db.entry;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "read")
public class ReadEntry implements BaseEntry {

    /**
     * Room requires a non-null value for a String primary key; getKey returns it unchanged for
     * saveEntry's lookup.
     */
    @NonNull
    @PrimaryKey
    public String key;
    public String title;
    public String coverUrl;
    public String author;
    public String category;
    public long timestamp;
    public int offset;
    public String chapter;
    public String remark;
    public Date createdAt = new Date();
    public boolean isSynced = false;

    @Override
    public String getKey() {
        return key;
    }
}
