package com.tormelin.bookread;

/**
 * A reading screen that shows a listen-book mode of its own; the listening player tells it when
 * listening starts and ends. The reading screen of this build (TextViewerActivity) has none.
 */
public interface TextReaderActivity {
    void setListenBookMode(boolean listenBook);
}
