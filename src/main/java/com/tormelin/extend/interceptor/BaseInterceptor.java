/*
 * Abstract base for OkHttp interceptors that adds no members of its own.
 */
package com.tormelin.extend.interceptor;

import okhttp3.Interceptor;

public abstract class BaseInterceptor implements Interceptor {
}
