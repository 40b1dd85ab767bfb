package com.tormelin.commonlib.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row bound to one D item. A subclass implements one of bindData, bindItemData, bind or
 * onBindData (each passes on to the next by default).
 */
public abstract class AbsRecycleViewHolder<D> extends RecyclerView.ViewHolder implements IViewHolder {
    private D data;

    public AbsRecycleViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** Keeps the item, then binds it. */
    public void bindItem(D item, int position) {
        this.data = item;
        bindData(item, position);
    }

    public void bindData(D item, int position) {
        bindItemData(item, position);
    }

    public void bindItemData(D item, int position) {
        bind(item, position);
    }

    public void bind(D item, int position) {
        onBindData(item, position);
    }

    public void onBindData(D item, int position) {
    }

    public D getData() {
        return data;
    }

    public D getBoundData() {
        return data;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }
}
