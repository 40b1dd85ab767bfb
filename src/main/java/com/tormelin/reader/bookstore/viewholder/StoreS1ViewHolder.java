package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.reader.bookstore.BookStoreS1HeaderHolder;
import com.tormelin.reader.bookstore.StoreBean;

import reader.changdu.com.reader.R;

/** S1: a list with its own header (icon, title, countdown, button) over a row of covers. */
public class StoreS1ViewHolder extends StoreA6ViewHolder {

    private final BookStoreS1HeaderHolder headerHolder;

    public StoreS1ViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClickListener,
                             View.OnClickListener moreClickListener, View.OnClickListener actionClickListener) {
        super(context, parent, R.layout.store_s1_layout, itemClickListener, moreClickListener, actionClickListener);
        headerHolder = new BookStoreS1HeaderHolder(itemView, moreClickListener);
    }

    @Override
    public void bindData(StoreBean item, int position) {
        super.bindData(item, position);
        if (item.getBookList() != null) {
            headerHolder.bind(item.getBookList(), channelDto);
        }
    }
}
