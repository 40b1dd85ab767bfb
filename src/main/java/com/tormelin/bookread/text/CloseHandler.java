package com.tormelin.bookread.text;

import com.tormelin.beandata.read.Response_500431;
import com.tormelin.bookread.returnpush.ReturnPushManager;
import com.tormelin.bookread.text.readfile.BookChapterInfo;

/**
 * Leaves the reading screen: when the reader quits a book the exit offers could be shown; with
 * none configured the screen closes at once. While it closes, a second back press is ignored.
 */
public class CloseHandler {
    private boolean closing;
    private Response_500431 readTask;

    public boolean isClosing() {
        return closing;
    }

    /** A reminder shown before leaving; there is none to show, so the back press goes on. */
    public boolean tryHandle() {
        return false;
    }

    public void show(TextViewerActivity activity, BookChapterInfo chapter, boolean isTryRead, boolean enoughMoney,
            boolean exitOption, ReturnPushManager returnPushManager, ExitReadingPopupWindow.ExitListener listener) {
        closing = true;
        if (listener != null) {
            listener.onQuit();
        }
    }

    public void onExit(TextViewerActivity activity) {
        closing = true;
    }

    public void onPopupClosed(TextViewerActivity activity) {
        closing = false;
    }

    public void onReadTaskUpdated(Response_500431 response) {
        readTask = response;
    }

    public Response_500431 getReadTask() {
        return readTask;
    }

    public void unregister(TextViewerActivity activity) {
        closing = false;
    }
}
