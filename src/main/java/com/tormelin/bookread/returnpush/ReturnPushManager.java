package com.tormelin.bookread.returnpush;

import com.tormelin.netprotocol.Response_200186;

/**
 * The return-push offer of the open book (200186): kept while the book is read, for the exit
 * popups to offer; cancelled once the reader moves on to the next chapter, reset when the reader
 * leaves.
 */
public class ReturnPushManager {

    private final String bookId;
    public Response_200186 response200186;
    private boolean cancelled;

    public ReturnPushManager(String bookId) {
        this.bookId = bookId;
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
