/*
 * Wraps a Retrofit Call behind IRequestCall, forwarding cancel and the canceled and executed
 * checks to it. A null call is allowed: cancel then does nothing and both checks return false.
 */
package com.tormelin.net.retrofit;

import com.tormelin.net.poxy.IRequestCall;

import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

public class RestCall<T> implements IRequestCall {

    @Nullable
    private final Call<T> call;

    public RestCall(@Nullable Call<T> call) {
        this.call = call;
    }

    @Override
    public void cancel() {
        if (call != null)
            call.cancel();
    }

    @Override
    public boolean isCanceled() {
        if (call != null) {
            return call.isCanceled();
        }
        return false;
    }

    @Override
    public boolean isExecuted() {
        if (call != null) {
            return call.isExecuted();
        }
        return false;
    }

}
