package com.tormelin.bookread.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A count shown by the reading screen (e.g. a chapter's comments); hidden while there is none.
 */
public class ChapterCountView extends AppCompatTextView {

    public ChapterCountView(Context context) {
        super(context);
    }

    public ChapterCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(String count) {
        setText(count);
        setVisibility(TextUtils.isEmpty(count) || "0".equals(count) ? View.GONE : View.VISIBLE);
    }
}
