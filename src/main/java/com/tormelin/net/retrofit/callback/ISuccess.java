package com.tormelin.net.retrofit.callback;

import okhttp3.ResponseBody;
import retrofit2.Response;

public interface ISuccess {
    void onSuccess(Response<ResponseBody> response);
}
