/*
 * Base list adapter that owns a mutable item list and a separate list of selected items, and calls
 * notifyDataSetChanged after each change so a bound list view redraws. Selection is tracked by
 * object equality, not by position. It can hold repeated entries and is not pruned when items are
 * removed.
 */
package com.tormelin.commonlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器基类
 * @param <D> 数据类型
 */
public abstract class AbstractAdapter<D> extends BaseAdapter {
    protected String className;
    protected Context context;

    private List<D> items;
    private List<D> selectedItems = new ArrayList<D>();

    public AbstractAdapter(Context context) {
        this(context, null);
    }

    /**
     * A given list is kept, not copied, so the adapter and the caller share it.
     */
    public AbstractAdapter(Context context, List<D> items) {
        this.context = context;
        className = getClass().getName();
        if (items == null) {
            this.items = new ArrayList<D>();
        } else {
            this.items = items;
        }
    }

    public List<D> getItems() {
        return this.items;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public int indexOfItem(D object) {
        return this.items.indexOf(object);
    }

    public List<D> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public D getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected View inflateView(int layoutId) {
        // Inflated with no parent, so the layout params of the XML root are not applied.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    protected View inflateViewInGroup(@LayoutRes int layoutId, ViewGroup parent) {
        // With a non-null parent, the view is attached and the parent is returned, not the
        // inflated view.
        return LayoutInflater.from(context).inflate(layoutId, parent);
    }

    public void removeItem(D item) {
        if (null != items) {
            items.remove(item);
        }

        notifyDataSetChanged();
    }

    public void addItems(List<D> items) {
        if (null != this.items && null != items) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds without checking, so selecting an object twice stores it twice, and getSelectedPosition
     * then returns -1.
     */
    public void select(D object) {
        selectedItems.add(object);

        notifyDataSetChanged();
    }

    public void selectOnly(D object) {
        selectedItems.clear();
        selectedItems.add(object);

        notifyDataSetChanged();
    }

    public void deselect(D object) {
        if(selectedItems.remove(object)) {
            notifyDataSetChanged();
        }
    }

    public void selectAll() {
        selectedItems.clear();
        selectedItems.addAll(items);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedItems.clear();

        notifyDataSetChanged();
    }

    public void setItems(List<D> items) {
        // Clears the list in place; passing the adapter's own list from getItems therefore leaves
        // it empty.
        this.items.clear();
        if (null != items) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Gives a position only when exactly one item is selected: with items [a,b,c] and selection
     * [b] it is 1, while with no selection, two selections or a selected item no longer in the
     * list it is -1.
     */
    public int getSelectedPosition() {
        if (selectedItems.size() == 1) {
            return this.items.indexOf(selectedItems.get(0));
        }
        return -1;
    }

    public boolean isSelected(D object) {
        return selectedItems.indexOf(object) > -1;
    }

    /**
     * 选中或取消选中，互相切换
     */
    public void toggleSelection(D object) {
        if (selectedItems.contains(object)) {
            selectedItems.remove(object);
        } else {
            selectedItems.add(object);
        }

        notifyDataSetChanged();
    }

    public void selectPosition(int position) {
        // Skips out-of-range positions and the already selected single position, avoiding a
        // redundant redraw.
        if (position >= 0 && position < items.size() && getSelectedPosition() != position) {
            selectedItems.clear();
            selectedItems.add(items.get(position));
            notifyDataSetChanged();
        }
    }
}
