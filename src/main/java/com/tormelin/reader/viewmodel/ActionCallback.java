/*
 * Callback for an action that ends either in plain success or in an error message.
 */
package com.tormelin.reader.viewmodel;

public interface ActionCallback {
    void onSuccess();

    void onError(String message);
}
