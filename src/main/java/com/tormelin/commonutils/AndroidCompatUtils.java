package com.tormelin.commonutils;

/**
 * The same helpers as {@link com.tormelin.AndroidCompatUtils}, under the name some callers import.
 */
public class AndroidCompatUtils extends com.tormelin.AndroidCompatUtils {
}
