/*
 * Callback that gets a typed result on success, or an error message on failure.
 */
package com.tormelin.reader.viewmodel;

public interface ResultCallback<T> {
    void onSuccess(T data);

    void onError(String message);
}
