package com.tormelin.commonlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list adapter over D items with an optional selection (single or multiple) and one click
 * listener for all rows. Each row's view carries its item (tag style_click_wrap_data) and holder
 * (tag style_view_holder), which the click listener reads.
 *
 * Binding runs bindHolder, bindViewHolder, onBindItem, then the holder's bindData; a subclass
 * overrides the step it needs and calls super to go on.
 */
public abstract class AbsRecycleViewAdapter<D, VH extends AbsRecycleViewHolder<D>> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected final List<D> dataArray = new ArrayList<>();
    protected final List<D> selectedItems = new ArrayList<>();
    private View.OnClickListener itemClickListener;
    private boolean selectable = true;
    private boolean singleSelect;

    public AbsRecycleViewAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public View inflateView(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    public View inflateView(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public void setDataArray(List<? extends D> items) {
        dataArray.clear();
        if (items != null) {
            dataArray.addAll(items);
        }
        selectedItems.retainAll(dataArray);
        notifyDataSetChanged();
    }

    public void setData(List<? extends D> items) {
        setDataArray(items);
    }

    public void setItems(List<? extends D> items) {
        setDataArray(items);
    }

    /** Replaces the items and makes item the only selected one. */
    public void setDataAndSelect(List<? extends D> items, D item) {
        selectedItems.clear();
        setDataArray(items);
        setSelectItem(item);
    }

    public List<D> getItems() {
        return dataArray;
    }

    public D getItem(int position) {
        return position >= 0 && position < dataArray.size() ? dataArray.get(position) : null;
    }

    public int getDataCount() {
        return getItemCount();
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    /**
     * Selects item (replacing the selection in single-select mode, toggling it otherwise); false
     * when selection is off or the item is not listed.
     */
    public boolean setSelectItem(D item) {
        if (!selectable || item == null || !dataArray.contains(item)) {
            return false;
        }
        if (singleSelect) {
            selectedItems.clear();
            selectedItems.add(item);
        } else if (!selectedItems.remove(item)) {
            selectedItems.add(item);
        }
        return true;
    }

    public boolean isItemSelected(D item) {
        return selectedItems.contains(item);
    }

    public boolean isSelected(D item) {
        return isItemSelected(item);
    }

    public List<D> getSelectedItems() {
        return Collections.unmodifiableList(selectedItems);
    }

    public List<D> getSelectItems() {
        return getSelectedItems();
    }

    /** Position of the first selected item, -1 when none is. */
    public int getSelectPosition() {
        return selectedItems.isEmpty() ? -1 : dataArray.indexOf(selectedItems.get(0));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        bindHolder(holder, getItem(position), position, holder.getAdapterPosition(), payloads);
    }

    public void bindHolder(VH holder, D item, int position, int recycleViewPosition, @NonNull List<Object> payloads) {
        bindViewHolder(holder, item, position, recycleViewPosition);
    }

    public void bindViewHolder(VH holder, D item, int position, int layoutPosition) {
        onBindData(holder, item, position, layoutPosition);
    }

    public void onBindData(VH holder, D item, int position, int layoutPosition) {
        onBindItem(holder, item, position, layoutPosition);
    }

    public void onBindItem(VH holder, D item, int position, int layoutPosition) {
        holder.itemView.setTag(R.id.style_click_wrap_data, item);
        holder.itemView.setTag(R.id.style_view_holder, holder);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(itemClickListener);
        }
        holder.bindItem(item, position);
    }
}
