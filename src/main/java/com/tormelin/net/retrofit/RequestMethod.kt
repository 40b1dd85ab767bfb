package com.tormelin.net.retrofit

enum class RequestMethod {
    GET,
    POST,
    POST_RAW,
    UPLOAD
}
