package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** The bottom edge of a list's card, a plain spacer. */
public class StoreCommonFootViewHolder extends StoreCommonHeaderViewHolder {

    public StoreCommonFootViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClickListener,
            View.OnClickListener moreClickListener, View.OnClickListener actionClickListener) {
        super(context, parent, itemClickListener, moreClickListener, actionClickListener);
    }
}
