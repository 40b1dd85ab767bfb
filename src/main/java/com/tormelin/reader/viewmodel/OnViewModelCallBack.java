/*
 * Callback pair: onSuccess carries no data, and onError carries a message string.
 */
package com.tormelin.reader.viewmodel;

public interface OnViewModelCallBack {
    void onSuccess();

    void onError(String errorMsg);
}
