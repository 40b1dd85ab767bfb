package com.tormelin.extend

/**
 * Request headers that carry HttpHelper's settings to RequestInterceptor, which strips them
 * before the request leaves.
 */
enum class HeaderKey {
    /** Class name of the data to parse the reply into. */
    DATACLASS,
    /** Class name of the DataResolver. */
    RESOLVER,
    /** URL-encoded path of the cache file. */
    FILEPATH,
    /** "true": without a network only the cache is read. */
    CONSIDERNETWORK,
    /** "true": the cache is not read before the request. */
    FORCEPULL,
    /** A RequestType name for replies that are streamed, not parsed. */
    REQUESTTYPE,
    /** "true": the reply is written to the cache file even when it parses empty. */
    FORCESAVE,
    /** "true": the cache file is written before the reply goes on. */
    SYNSAVE
}
