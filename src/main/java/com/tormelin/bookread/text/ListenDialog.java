package com.tormelin.bookread.text;

/**
 * The listening confirmation of the reading screen (stop listening?): what the screen does with
 * the answer.
 */
public interface ListenDialog {

    interface Callback {
        /** Stop listening. */
        void onConfirm();

        /** Keep the place: the speech is paused. */
        void onCancel();

        /** Closed without an answer: the speech is paused. */
        void onDismiss();
    }
}
