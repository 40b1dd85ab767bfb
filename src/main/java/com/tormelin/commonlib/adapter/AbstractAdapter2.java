/*
 * Adds the view-holder pattern to AbstractAdapter: getView creates a holder only when no recycled
 * view is given and stores it as the view's tag. It then binds the row's item to that holder on
 * every call.
 */
package com.tormelin.commonlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class AbstractAdapter2<D, VH extends AbstractAdapter2.ViewHolder> extends AbstractAdapter<D>{
    public AbstractAdapter2(Context context) {
        super(context);
    }

    public AbstractAdapter2(Context context, List<D> items) {
        super(context, items);
    }

    /**
     * Receives the row position as viewType, because getView passes the position.
     */
    protected abstract VH createViewHolder(ViewGroup parent, int viewType);

    protected View inflateLayout(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public abstract static class ViewHolder<D> implements IViewHolder {
        protected View itemView;
        private D data;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Called from getView; it stores the item so that refresh can run onBind again with it.
         */
        void bind(D data) {
            this.data = data;
            onBind(data);
        }

        protected abstract void onBind(D data);

        public Context getContext3() {
            return itemView.getContext();
        }

        public D getData() {
            return data;
        }

        public View getItemView() {
            return itemView;
        }

        public void refresh() {
            onBind(data);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH vh = null;
        if (null == convertView) {
            vh = createViewHolder(parent, position);
            convertView = vh.getItemView();
            convertView.setTag(vh);
        } else {
            // Assumes each recycled view came from this adapter with its holder set as the tag.
            vh = (VH)convertView.getTag();
        }
        vh.bind(getItem(position));
        return convertView;
    }
}
