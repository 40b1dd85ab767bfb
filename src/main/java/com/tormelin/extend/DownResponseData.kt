/*
 * Outcome of a download: result code, success flag, file path and error.
 */
package com.tormelin.extend

data class DownResponseData(
    @ResultCode
    var code: Int,
    var isSuccess: Boolean = false,
    var filePath: String?, // 文件路径
    var t: Throwable? //错误信息
)
