package com.tormelin.commonlib.taghandler;

import android.view.View;

/**
 * The {@code <fontc>} tag handler for texts whose taps are told to an OnSpanClickListener.
 */
public class FontCTagHandler extends HtmlTagHandler {
    private OnSpanClickListener spanClickListener;

    public interface OnSpanClickListener {
        void onSpanClick(View widget, int id);
    }

    public FontCTagHandler() {
    }

    public FontCTagHandler(OnSpanClickListener listener) {
        this.spanClickListener = listener;
    }

    @Override
    protected void onSpanClick(View widget, int id) {
        if (spanClickListener != null) {
            spanClickListener.onSpanClick(widget, id);
        }
    }
}
