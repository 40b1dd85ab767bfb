package com.tormelin.bookread.returnpush;

import com.tormelin.netprotocol.Response_200186;

/**
 * The return-push offer of the open book (200186, with the 400265 offer its data helper fetches
 * when the book opens): kept while the book is read, for the exit popups to offer; cancelled once
 * the reader moves on to the next chapter, reset when the reader leaves.
 */
public class ReturnPushManager {

    private final String bookId;
    public Response_200186 response200186;
    private boolean cancelled;
    private final ReturnPushDataHelper dataHelper;

    public ReturnPushManager(String bookId) {
        this.bookId = bookId;
        dataHelper = new ReturnPushDataHelper(bookId);
        dataHelper.loadPushData();
    }

    /** The 400265 offer, with the 200186 offer of the book as its buy-now data. */
    public ReturnPushDataHelper getDataHelper() {
        dataHelper.bookPushData = response200186;
        return dataHelper;
    }

    public String getBookId() {
        return bookId;
    }

    /** Whether an offer is there to show on exit. */
    public boolean hasPush() {
        return !cancelled && response200186 != null;
    }

    public void cancelPush() {
        cancelled = true;
    }

    public void reset() {
        cancelled = false;
        response200186 = null;
    }
}
