/*
 * Declares a one-method callback, onViewCallback, that takes no arguments and returns nothing.
 */
package com.tormelin.readEnd;

 public interface ViewCallBack {
    abstract void onViewCallback();
}
