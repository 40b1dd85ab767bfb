/*
 * Callback with no arguments and no result.
 */
package com.tormelin.commonlib.view;

public interface SimpleCallback {
    void invoke();
}
