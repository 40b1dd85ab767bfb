/*
 * Callbacks for a request's start and end by long call id, and for a Retrofit call's start and
 * end.
 */
package com.tormelin.net.retrofit.callback;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

public interface IRequest {
    void onRequestStart(long callId);

    void onRequestEnd(long callId);

    void onCallStart(@NotNull Call<ResponseBody> call);

    void onCallEnd(@NotNull Call<ResponseBody> call);
}
