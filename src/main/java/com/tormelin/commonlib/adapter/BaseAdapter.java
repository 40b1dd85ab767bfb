package com.tormelin.commonlib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of D items shown in rows of the given layouts (one per view type, type 0 by default);
 * one click listener serves every row. A subclass binds a row in convert, bindData or bindItem.
 */
public abstract class BaseAdapter<D> extends RecyclerView.Adapter<BaseHolder> {
    protected final List<D> dataList = new ArrayList<>();
    private final int[] layoutIds;
    protected View.OnClickListener itemClickListener;

    public BaseAdapter(List<D> data, int layoutId) {
        this(data, new int[]{layoutId});
    }

    public BaseAdapter(List<D> data, int[] layoutIds) {
        this.layoutIds = layoutIds;
        if (data != null) {
            dataList.addAll(data);
        }
    }

    public void setDataList(List<? extends D> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Same as setDataList (the name the adapters of AbsRecycleViewAdapter use too). */
    public void setItems(List<? extends D> data) {
        setDataList(data);
    }

    /** Adds items after the current ones (the next page of a list). */
    public void appendItems(List<? extends D> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = dataList.size();
        dataList.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public D getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Lets go of the data and listener when the page goes away. */
    public void destroy() {
        itemClickListener = null;
        dataList.clear();
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = layoutIds[viewType >= 0 && viewType < layoutIds.length ? viewType : 0];
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        initItemView(view);
        initItemViewByType(view, viewType);
        return new BaseHolder(view);
    }

    /** Called once per new row. */
    public void initItemView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        });
    }

    public void initItemViewByType(View view, int viewType) {
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        convert(holder, getItem(position), position);
    }

    protected void convert(BaseHolder holder, D item, int position) {
        bindData(holder, item, position);
    }

    protected void bindData(BaseHolder holder, D item, int position) {
        bindItem(holder, item, position);
    }

    protected void bindItem(BaseHolder holder, D item, int position) {
    }
}
