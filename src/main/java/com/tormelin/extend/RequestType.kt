package com.tormelin.extend

/**
 * How a reply is handed to the callback: a saved file, a DOM document or the raw stream.
 */
enum class RequestType {
    DOWNLOAD,
    DOCUMENT,
    INPUTSTREAM
}
