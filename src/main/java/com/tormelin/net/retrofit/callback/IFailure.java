package com.tormelin.net.retrofit.callback;

public interface IFailure {
    void onFailure(Throwable e);
}
