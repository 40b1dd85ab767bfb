package com.tormelin.net.retrofit.callback;

/**
 * Transfer progress, reported on the main thread by uploads and asynchronous downloads.
 */
public interface ILoad {
    void onLoading(long total, long current);
}
