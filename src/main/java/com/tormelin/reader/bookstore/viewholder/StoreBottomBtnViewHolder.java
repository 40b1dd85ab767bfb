package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.reader.bookstore.StoreBean;

import reader.changdu.com.reader.R;

/**
 * The button under a list (its header's buttonText): a refresh button asks for other books of the
 * list (actionClickListener), any other opens the list (moreClickListener). The list rides on the
 * view's style_click_wrap_data tag.
 */
public class StoreBottomBtnViewHolder extends StoreBaseViewHolder {

    public StoreBottomBtnViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClickListener,
                                    View.OnClickListener moreClickListener, View.OnClickListener actionClickListener) {
        super(context, parent, R.layout.store_bottom_btn_layout, itemClickListener, moreClickListener, actionClickListener);
    }

    @Override
    public void bindData(StoreBean item, int position) {
        TextView button = itemView.findViewById(R.id.button);
        button.setText(item.getBookList() == null || item.getBookList().header == null ? "" : item.getBookList().header.buttonText);
        button.setTag(R.id.style_click_wrap_data, item.getBookList());
        button.setOnClickListener(item.isRefreshBtn() ? actionClickListener : moreClickListener);
    }
}
