package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.reader.bookstore.BookStoreHeaderHolder;
import com.tormelin.reader.bookstore.StoreBean;

import reader.changdu.com.reader.R;

/** The title row of a list: its title, a countdown and the "more" button. */
public class StoreStoreTitleHolder extends StoreBaseViewHolder {

    private final BookStoreHeaderHolder headerHolder;

    public StoreStoreTitleHolder(Context context, ViewGroup parent, View.OnClickListener itemClickListener,
                                 View.OnClickListener moreClickListener, View.OnClickListener actionClickListener) {
        super(context, parent, R.layout.store_title_layout, itemClickListener, moreClickListener, actionClickListener);
        headerHolder = new BookStoreHeaderHolder(itemView, moreClickListener);
    }

    @Override
    public void bindData(StoreBean item, int position) {
        if (item.getBookList() != null) {
            headerHolder.bind(item.getBookList(), channelDto);
        }
    }
}
