package com.tormelin.net.poxy

import okhttp3.OkHttpClient
import java.io.File

/**
 * The transport behind HttpHelper. With sync true each call blocks and returns the reply;
 * otherwise it returns null and reports through the callbacks.
 */
interface IHttpProcessor {
    fun <T : Any?> get(
        url: String, headers: HashMap<String, String>?, params: HashMap<String, Any>?, sync: Boolean?,
        callback: ICallback<T>?, requestBack: IRequestBack?, timeBack: IRequestTimeBack?
    ): SynResponseData?

    fun <T : Any?> post(
        url: String, headers: HashMap<String, String>?, params: HashMap<String, Any>?, sync: Boolean?,
        callback: ICallback<T>?, requestBack: IRequestBack?, timeBack: IRequestTimeBack?
    ): SynResponseData?

    fun <T : Any?> postByteArray(
        url: String, headers: HashMap<String, String>?, byteArray: ByteArray, sync: Boolean?,
        callback: ICallback<T>?, requestBack: IRequestBack?, timeBack: IRequestTimeBack?
    ): SynResponseData?

    fun <T : Any?> postJson(
        url: String, headers: HashMap<String, String>?, json: String, sync: Boolean?,
        callback: ICallback<T>?, requestBack: IRequestBack?, timeBack: IRequestTimeBack?
    ): SynResponseData?

    fun <T : Any?> upload(
        url: String?, headers: HashMap<String, String>?, params: HashMap<String, Any>?, sync: Boolean?,
        fileKey: String?, uploadFile: File,
        callback: ICallback<T>?, requestBack: IRequestBack?, timeBack: IRequestTimeBack?
    ): SynResponseData?

    fun <T : Any?> download(
        url: String, headers: HashMap<String, String>?, filePath: String, sync: Boolean?, resumable: Boolean?,
        callback: ICallback<T>?, requestBack: IRequestBack?, timeBack: IRequestTimeBack?
    ): SynResponseData?

    fun client(): OkHttpClient
}
