package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A8: a whole list in one row of covers, as A6. */
public class StoreA8ViewHolder extends StoreA6ViewHolder {

    public StoreA8ViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClickListener,
            View.OnClickListener moreClickListener, View.OnClickListener actionClickListener) {
        super(context, parent, itemClickListener, moreClickListener, actionClickListener);
    }
}
