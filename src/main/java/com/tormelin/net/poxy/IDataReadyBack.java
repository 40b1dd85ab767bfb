package com.tormelin.net.poxy;

/**
 * Gets the parsed data off the main thread, with the path of its cache file.
 */
public interface IDataReadyBack<T> {
    void onDataReady(T data, String filePath);
}
