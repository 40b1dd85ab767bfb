/*
 * DbExecutor.saveEntry looks rows up by getKey() to decide between insert and update.
 */
package com.tormelin.commonlib.db.entry;

public interface BaseEntry {
    String getKey();
}
