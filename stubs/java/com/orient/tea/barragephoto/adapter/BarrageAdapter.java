// Stand-in for the barrage library: holds the items a BarrageView shows and makes their views (the obfuscated names
// the app implements and calls: n = item layout, p = create holder, g = add, h = add list, j = clear).
package com.orient.tea.barragephoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orient.tea.barragephoto.model.DataSource;
import com.orient.tea.barragephoto.ui.BarrageView;

import java.util.ArrayList;
import java.util.List;

public abstract class BarrageAdapter<T extends DataSource> {
    public interface AdapterListener<T> {
        void onItemClick(BarrageViewHolder<T> holder, T item);
    }

    /** The view of one shown item; c binds the item to it. */
    public abstract static class BarrageViewHolder<T> {
        public final View itemView;
        T item;

        public BarrageViewHolder(View itemView) {
            this.itemView = itemView;
        }

        protected abstract void c(T data);
    }

    private final AdapterListener<T> listener;
    private final Context context;
    private final List<T> items = new ArrayList<>();
    private BarrageView barrageView;

    public BarrageAdapter(AdapterListener<T> listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public abstract int n(T item);

    protected abstract BarrageViewHolder<T> p(View itemView, int viewType);

    public void g(T item) {
        items.add(item);
        notifyBarrage();
    }

    public void h(List<T> list) {
        items.addAll(list);
        notifyBarrage();
    }

    /** Drops every item and the views shown. */
    public void j() {
        items.clear();
        if (barrageView != null) {
            barrageView.clearShown();
        }
    }

    public void attach(BarrageView view) {
        barrageView = view;
        notifyBarrage();
    }

    public int getItemCount() {
        return items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }

    /** A bound view for the item, clickable when the barrage allows clicks and a listener is set. */
    public BarrageViewHolder<T> bind(ViewGroup parent, T item, boolean clickable) {
        View view = LayoutInflater.from(context).inflate(n(item), parent, false);
        final BarrageViewHolder<T> holder = p(view, item.getType());
        holder.item = item;
        holder.c(item);
        if (clickable && listener != null) {
            view.setOnClickListener(v -> listener.onItemClick(holder, holder.item));
        }
        return holder;
    }

    private void notifyBarrage() {
        if (barrageView != null) {
            barrageView.dataChanged();
        }
    }
}
