package com.tormelin.net.utils;

import java.io.IOException;

/**
 * A failed request: the HTTP or protocol code, the message and the URL that was tried.
 */
public class ConnectException extends IOException {
    public final int code;
    public final String url;

    public ConnectException(int code, String message, String url) {
        this(code, message, url, null);
    }

    public ConnectException(int code, String message, String url, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.url = url;
    }
}
