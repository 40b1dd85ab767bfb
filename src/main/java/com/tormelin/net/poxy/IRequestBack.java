package com.tormelin.net.poxy;

public interface IRequestBack {
    void onRequestStart(IRequestCall call);

    void onRequestEnd(IRequestCall call);
}
