/*
 * Integer status codes for pull results; the failure kinds are negative, while STATUS_OFFLINE is
 * positive.
 */
package com.tormelin.extend.data;

public interface PullCode {
    // 服务返回错误
    public static final int STATUS_FAILED = -100;
    // 超时错误
    public static final int STATUS_TIMEOUT = -102;
    // 取消
    public static final int STATUS_CANCELLED = -108;

    public static final int STATUS_OFFLINE = 10030;

    // 连接中断
    public static final int STATUS_INTERRUPTED = -109;
}
