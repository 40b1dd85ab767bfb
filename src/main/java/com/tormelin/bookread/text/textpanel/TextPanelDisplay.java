package com.tormelin.bookread.text.textpanel;

import android.view.View;

/** The info line of the reading page (chapter name, progress, time and battery). */
public final class TextPanelDisplay {

    private TextPanelDisplay() {
    }

    /** Taps on the info line, and changes of what it shows. */
    public interface DisplayInfoListener {
        void onInfoUpdate(boolean update);

        void onInfoClick(View v);

        void onInfoLongClick(View v);
    }
}
