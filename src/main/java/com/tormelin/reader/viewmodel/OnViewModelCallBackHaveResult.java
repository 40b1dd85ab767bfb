/*
 * Generic callback: onSuccess receives a typed result, and onError a message string.
 */
package com.tormelin.reader.viewmodel;

public interface OnViewModelCallBackHaveResult<T> {
    void onSuccess(T t);

    void onError(String errorMsg);
}
