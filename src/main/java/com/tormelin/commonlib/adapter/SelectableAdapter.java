package com.tormelin.commonlib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A single-choice list: the items, which one is picked (selectOnly / selectPosition), and
 * holders that redraw from isItemSelected when bound. Subclasses create their holders in
 * createHolder.
 */
public abstract class SelectableAdapter<D, VH extends SelectableAdapter.ItemHolder<D>> extends AbsRecycleViewAdapter<D, VH> {

    public SelectableAdapter(Context context) {
        super(context);
        setSingleSelect(true);
    }

    protected abstract VH createHolder(ViewGroup parent, int viewType);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /** Makes item the only picked one and redraws; false when it is not in the list. */
    public boolean selectOnly(D item) {
        boolean changed = setSelectItem(item);
        if (changed) {
            notifyDataSetChanged();
        }
        return changed;
    }

    public boolean selectPosition(int position) {
        return selectOnly(getItem(position));
    }

    /** A holder that draws one item; bindData(item) runs on every bind. */
    public abstract static class ItemHolder<D> extends AbsRecycleViewHolder<D> {
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void onBindData(D item, int position) {
            bindData(item);
        }

        protected abstract void bindData(D item);
    }
}
