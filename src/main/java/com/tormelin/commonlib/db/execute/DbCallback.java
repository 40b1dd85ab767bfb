package com.tormelin.commonlib.db.execute;

/**
 * Gets the result of a database call on the main thread; null when there is no such row.
 */
public interface DbCallback<T> {
    void onComplete(T data);
}
