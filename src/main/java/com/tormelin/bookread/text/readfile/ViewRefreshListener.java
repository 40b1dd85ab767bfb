/*
 * One-method callback, onRefresh, taking no arguments and returning nothing.
 */
package com.tormelin.bookread.text.readfile;

public interface ViewRefreshListener {
    void onRefresh();
}
