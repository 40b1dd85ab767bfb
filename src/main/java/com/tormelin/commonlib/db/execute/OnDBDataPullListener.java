/*
 * Single-method callback that both executors call with a read or write result, which is null on
 * some paths.
 */
package com.tormelin.commonlib.db.execute;

public interface OnDBDataPullListener<T> {
    void onComplete(T data);
}
