package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** The bottom edge of a list without a card background (read-end page). */
public class StoreCommonNotBgFootViewHolder extends StoreCommonHeaderViewHolder {

    public StoreCommonNotBgFootViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClickListener,
            View.OnClickListener moreClickListener, View.OnClickListener actionClickListener) {
        super(context, parent, itemClickListener, moreClickListener, actionClickListener);
    }
}
