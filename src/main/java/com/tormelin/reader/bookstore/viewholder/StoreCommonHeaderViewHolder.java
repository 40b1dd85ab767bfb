package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import reader.changdu.com.reader.R;

/** The top edge of a list's card, a plain spacer. */
public class StoreCommonHeaderViewHolder extends StoreBaseViewHolder {

    public StoreCommonHeaderViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClickListener,
                                       View.OnClickListener moreClickListener, View.OnClickListener actionClickListener) {
        super(context, parent, R.layout.store_card_edge, itemClickListener, moreClickListener, actionClickListener);
    }
}
