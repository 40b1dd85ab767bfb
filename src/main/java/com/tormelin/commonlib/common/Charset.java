package com.tormelin.commonlib.common;

/**
 * Charset names of the app's text: replies, files and protocol strings.
 */
public final class Charset {
    public static final String DEFAULT = "UTF-8";

    private Charset() {
    }
}
