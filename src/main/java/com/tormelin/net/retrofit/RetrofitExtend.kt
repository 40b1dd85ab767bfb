package com.tormelin.net.retrofit

import com.tormelin.net.poxy.HttpResponse
import com.tormelin.net.poxy.IRequestCall
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

/**
 * The Retrofit reply as the processor's callers see it; null stays null.
 */
fun Response<ResponseBody>?.toResponseData(): HttpResponse<ResponseBody>? =
    this?.let { HttpResponse(it.raw(), it.body()) }

fun Call<ResponseBody>.toRequestCall(): IRequestCall = RestCall(this)
