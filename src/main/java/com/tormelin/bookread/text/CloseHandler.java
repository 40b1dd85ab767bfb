package com.tormelin.bookread.text;

import com.tormelin.beandata.read.Response_500431;
import com.tormelin.bookread.returnpush.ReturnPushManager;
import com.tormelin.bookread.text.readfile.BookChapterInfo;

/**
 * Leaves the reading screen: when the reader quits a book, ReturnDialogHelper shows the leaving
 * offer that the return push (400265, 200186) or the reading task reply (500431) holds, and the
 * screen closes once the reader leaves it, at once when there is none. While it closes, a second
 * back press is ignored.
 */
public class CloseHandler {
    private boolean closing;
    private Response_500431 readTask;
    private final ReturnDialogHelper returnDialogHelper = new ReturnDialogHelper();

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
        // Each leaving builds its offer anew.
        returnDialogHelper.dismissReturnPopups(activity);
        returnDialogHelper.setPushResponse(readTask);
        returnDialogHelper.showReturnDialog(activity, returnPushManager.getBookId(), isTryRead, false,
                returnPushManager.hasPush(), returnPushManager.getDataHelper(), new ExitReadingPopupWindow.Listener() {
                    @Override
                    public void onExit() {
                        listener.onQuit();
                    }

                    @Override
                    public void onRecharged() {
                        listener.onUpdated();
                    }

                    @Override
                    public void onClosed() {
                        listener.onStay();
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }
                });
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
        returnDialogHelper.dismissReturnPopups(activity);
    }
}
