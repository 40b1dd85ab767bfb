package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** The books of an A4 list after the first: shown without their place. */
public class StoreA4_1ViewHolder extends StoreA4ViewHolder {

    public StoreA4_1ViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClickListener,
                               View.OnClickListener moreClickListener, View.OnClickListener actionClickListener) {
        super(context, parent, itemClickListener, moreClickListener, actionClickListener);
    }

    @Override
    protected boolean showRank() {
        return false;
    }
}
