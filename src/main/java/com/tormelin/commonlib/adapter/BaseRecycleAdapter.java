package com.tormelin.commonlib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A list adapter whose holders bind one item through {@link DataHolder#bindData(Object)}: an
 * {@link AbsRecycleViewAdapter} in that form.
 */
public abstract class BaseRecycleAdapter<D, VH extends BaseRecycleAdapter.DataHolder<D>> extends AbsRecycleViewAdapter<D, VH> {

    public BaseRecycleAdapter(Context context) {
        super(context);
    }

    protected abstract VH createHolder(ViewGroup viewGroup, int viewType);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected View inflateLayout(int layoutId) {
        return inflateView(layoutId);
    }

    public abstract static class DataHolder<D> extends AbsRecycleViewHolder<D> {

        public DataHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bindData(D data);

        @Override
        public void onBindData(D item, int position) {
            bindData(item);
        }
    }
}
