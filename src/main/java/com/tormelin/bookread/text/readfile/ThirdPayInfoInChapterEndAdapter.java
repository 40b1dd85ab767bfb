package com.tormelin.bookread.text.readfile;

import android.content.Context;

/**
 * The pay ways under the chapter-end charge offers, in the reader's style.
 */
public class ThirdPayInfoInChapterEndAdapter extends ThirdPayInfoAdapter {

    public ThirdPayInfoInChapterEndAdapter(Context context) {
        super(context);
        setInReadPage(true);
    }
}
