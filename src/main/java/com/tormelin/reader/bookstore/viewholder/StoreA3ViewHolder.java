package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A3: a book per row, as A1. */
public class StoreA3ViewHolder extends StoreA1ViewHolder {

    public StoreA3ViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClickListener,
            View.OnClickListener moreClickListener, View.OnClickListener actionClickListener) {
        super(context, parent, itemClickListener, moreClickListener, actionClickListener);
    }
}
