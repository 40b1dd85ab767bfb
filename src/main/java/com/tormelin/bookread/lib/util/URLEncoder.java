package com.tormelin.bookread.lib.util;

import java.io.UnsupportedEncodingException;

/**
 * java.net.URLEncoder without the checked exception: a null text gives "", an unknown charset
 * falls back to UTF-8.
 */
public final class URLEncoder {

    private URLEncoder() {
    }

    public static String encode(String text, String charset) {
        if (text == null) {
            return "";
        }
        try {
            return java.net.URLEncoder.encode(text, charset == null ? "UTF-8" : charset);
        } catch (UnsupportedEncodingException e) {
            try {
                return java.net.URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException impossible) {
                return text;
            }
        }
    }

    public static String encode(String text) {
        return encode(text, "UTF-8");
    }
}
