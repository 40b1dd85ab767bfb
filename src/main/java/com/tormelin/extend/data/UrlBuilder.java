/*
 * Builds a request URL for a numeric type, declared never to return null.
 */
package com.tormelin.extend.data;

import org.jetbrains.annotations.NotNull;

public interface UrlBuilder {
    @NotNull
    String buildUrl(int type);
}
