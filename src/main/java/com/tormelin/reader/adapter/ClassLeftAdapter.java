/*
 * Backs a list of classification names in which one row is highlighted. setData copies the given
 * list into the adapter's own list, setSelectedIndex moves the highlight, and both redraw the list
 * through notifyDataSetChanged. getView compares each position with selectedIndex and lets the
 * ViewHolder switch the background, the flag and the text selection.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormelin.beandata.classify.ClassifyData;
import com.jr.cdxs.stories.R;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.databinding.ClassLeftItemLayoutBinding;

public class ClassLeftAdapter extends BaseAdapter {

    public ClassLeftAdapter(Context context) {
        this.context = context;
    }

    /**
     * Created lazily by setData and null until then; getCount and getItem treat null as an empty
     * list.
     */
    private List<ClassifyData> items;

    /**
     * Position of the highlighted row, 0 by default. It is not checked against the list size, so
     * an out-of-range value highlights no row.
     */
    private int selectedIndex = 0;

    private Context context;

    public void setData(List<ClassifyData> data) {
        if (items == null) {
            items = new ArrayList<>();
        }

        // Clearing and then calling addAll copies the entries, so later changes to the caller's
        // list do not reach the adapter until setData runs again. A null list throws from addAll.
        items.clear();
        items.addAll(data);

        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectorIndex) {
        this.selectedIndex = selectorIndex;

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent. The holder is kept in the view's tag so recycled rows
            // skip the view lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.class_left_item_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.bind(getItem(position), selectedIndex == position);

        return convertView;
    }

    @Override
    public ClassifyData getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    static class ViewHolder {
        View itemView;
        ClassLeftItemLayoutBinding binding;

        ViewHolder(View itemView) {
            this.itemView = itemView;
            binding = ClassLeftItemLayoutBinding.bind(itemView);
        }

        public void bind(ClassifyData data, boolean isSelector) {
            // The selected row gets a white background and the flag, and every other row goes
            // transparent. Both branches set the look, so a recycled row never keeps its old
            // state.
            if (isSelector) {
                itemView.setBackgroundResource(R.color.uniform_new_white);
            } else {
                itemView.setBackgroundResource(com.fenberen.pay.base.R.color.transparent);
            }

            binding.flag.setVisibility(isSelector ? View.VISIBLE : View.GONE);
            binding.name.setSelected(isSelector);
            binding.name.setText(data.name);
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
