package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** The top edge of a list without a card background (read-end page). */
public class StoreCommonNotBgHeaderViewHolder extends StoreCommonHeaderViewHolder {

    public StoreCommonNotBgHeaderViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClickListener,
            View.OnClickListener moreClickListener, View.OnClickListener actionClickListener) {
        super(context, parent, itemClickListener, moreClickListener, actionClickListener);
    }
}
