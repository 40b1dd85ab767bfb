package com.tormelin.bookread.text;

import com.tormelin.beandata.read.Response_400262;

/**
 * The retention offers shown when the reader leaves a book; what the reader chose there is told
 * through the listener.
 */
public class ExitReadingPopupWindow {

    public interface ExitListener {
        void onQuit();

        void onStay();

        void onShown();

        void onRecommendBookClick(Response_400262.Response_400262_BookInfo bookInfo);

        void onUpdated();

        void onCancel();
    }
}
