package com.tormelin.net.retrofit.callback;

public interface IDownSuccess {
    /**
     * The path of the saved file.
     */
    void onDownSuccess(String path);
}
