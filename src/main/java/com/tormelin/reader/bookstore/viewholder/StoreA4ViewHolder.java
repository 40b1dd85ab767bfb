package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.reader.bookstore.StoreBean;

import reader.changdu.com.reader.R;

/** A4: a ranked list, a book per row with its place in the list. */
public class StoreA4ViewHolder extends StoreA1ViewHolder {

    public StoreA4ViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClickListener,
                             View.OnClickListener moreClickListener, View.OnClickListener actionClickListener) {
        super(context, parent, itemClickListener, moreClickListener, actionClickListener);
    }

    @Override
    public void bindData(StoreBean item, int position) {
        super.bindData(item, position);
        TextView rank = itemView.findViewById(R.id.rank);
        rank.setVisibility(showRank() ? View.VISIBLE : View.GONE);
        rank.setText(String.valueOf(item.getIndexInGroup() + 1));
    }

    protected boolean showRank() {
        return true;
    }
}
