/*
 * Broadcasts a changed book path to registered listeners and always delivers on the main thread. A
 * call made on the main thread dispatches at once; a call from any other thread is posted to the
 * main handler.
 */
package com.tormelin.bookread.util;

import android.os.Looper;

import com.tormelin.commonlib.FrameLibConst;

import java.util.ArrayList;
import java.util.List;

public class BookObserver {
    public interface BookObservable {
        void onBookChanged(String path);
    }

    /**
     * Delivery follows registration order, and a listener added twice is called twice.
     */
    static List<BookObservable> observables = new ArrayList<>();

    public static void notifyObservers(final String path) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatchObservers(path);
        } else {
            FrameLibConst.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BookObserver.runDispatch(path);
                }
            });
        }
    }

    private static void dispatchObservers(String path) {
        // Iterates a copy, so a listener may add or remove observers inside onBookChanged without
        // disturbing this loop.
        for (BookObservable observable : new ArrayList<>(observables)) {
            observable.onBookChanged(path);
        }
    }

    static void runDispatch(String path) {
        dispatchObservers(path);
    }

    public static void addObserver(BookObservable bookObservable) {
        observables.add(bookObservable);
    }

    public static void removeObserver(BookObservable bookObservable) {
        observables.remove(bookObservable);
    }
}
