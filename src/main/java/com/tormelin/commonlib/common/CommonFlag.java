/*
 * Process-wide mutable switch, false until some code sets it.
 */
package com.tormelin.commonlib.common;

/**
 * 通用标记类
 */
public class CommonFlag {
    public static boolean enabled = false;
}
