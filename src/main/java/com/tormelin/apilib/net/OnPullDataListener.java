/*
 * Callback pairing a request URL with its result or an int error code.
 */
package com.tormelin.apilib.net;

public interface OnPullDataListener<T> {

    void onDataLoaded(String url, T obj);
    void onDataError(String url, int errorCode);
}
