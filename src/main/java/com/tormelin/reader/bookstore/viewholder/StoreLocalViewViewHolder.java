package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.reader.bookstore.StoreBean;

import reader.changdu.com.reader.R;

/** A row showing a view the page made itself (StoreBean.view). */
public class StoreLocalViewViewHolder extends StoreBaseViewHolder {

    public StoreLocalViewViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClickListener,
                                    View.OnClickListener moreClickListener, View.OnClickListener actionClickListener) {
        super(context, parent, R.layout.store_local_view_layout, itemClickListener, moreClickListener, actionClickListener);
    }

    @Override
    public void bindData(StoreBean item, int position) {
        ViewGroup group = (ViewGroup) itemView;
        group.removeAllViews();
        if (item.view != null) {
            if (item.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.view.getParent()).removeView(item.view);
            }
            group.addView(item.view);
        }
    }
}
