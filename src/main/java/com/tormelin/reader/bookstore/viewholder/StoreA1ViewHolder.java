package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.reader.bookstore.StoreBean;

import reader.changdu.com.reader.R;

/** A1: one book of a list per row: cover, name, introduction and author. */
public class StoreA1ViewHolder extends StoreBaseViewHolder {

    public StoreA1ViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClickListener,
                             View.OnClickListener moreClickListener, View.OnClickListener actionClickListener) {
        super(context, parent, R.layout.store_book_row, itemClickListener, moreClickListener, actionClickListener);
    }

    @Override
    public void bindData(StoreBean item, int position) {
        if (item.getBookInfo() != null) {
            bindBook(itemView, item.getBookInfo(), itemClickListener);
        }
    }
}
