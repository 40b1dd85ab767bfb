// Stand-in for Play services tasks: a result that comes later; listeners run on the main thread once it is set.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    public synchronized Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (complete) {
            post(listener);
        } else {
            successListeners.add(listener);
        }
        return this;
    }

    public synchronized Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (complete) {
            post(listener);
        } else {
            failureListeners.add(listener);
        }
        return this;
    }

    synchronized void complete(TResult value, Exception error) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
        result = value;
        exception = error;
        for (OnSuccessListener<? super TResult> listener : successListeners) {
            post(listener);
        }
        for (OnFailureListener listener : failureListeners) {
            post(listener);
        }
        successListeners.clear();
        failureListeners.clear();
    }

    private void post(final OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            main.post(() -> listener.onSuccess(result));
        }
    }

    private void post(final OnFailureListener listener) {
        if (exception != null) {
            main.post(() -> listener.onFailure(exception));
        }
    }
}
