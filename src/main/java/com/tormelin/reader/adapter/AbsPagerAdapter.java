package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager over a list: each page is made by createPageView and filled by bindPage (bindPageView).
 * Looping repeats the list without end; dayMode is for pages that colour themselves.
 */
public abstract class AbsPagerAdapter<T> extends PagerAdapter {

    public interface OnItemClickListener<T> {
        void onItemClick(View v, T data);
    }

    protected final List<T> dataList = new ArrayList<>();
    protected OnItemClickListener<T> itemClickListener;
    protected boolean loopEnabled;
    protected boolean dayMode = true;

    protected abstract View createPageView(@NonNull Context context);

    protected void bindPage(View itemView, List<T> data, int position) {
        bindPageView(itemView, data, position);
    }

    protected void bindPageView(View itemView, List<T> data, int position) {
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setDataList(List<T> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        setDataList(data);
    }

    public void setLoop(boolean loop) {
        this.loopEnabled = loop;
    }

    public boolean isLoop() {
        return loopEnabled && dataList.size() > 1;
    }

    /** The number of items, however many pages a looping pager shows. */
    public int getRealCount() {
        return dataList.size();
    }

    /** The item shown at the given index, as a list (empty when there is none). */
    public List<T> getItemsAt(int index) {
        List<T> items = new ArrayList<>();
        if (index >= 0 && index < dataList.size()) {
            items.add(dataList.get(index));
        }
        return items;
    }

    public void setDayMode(boolean dayMode) {
        this.dayMode = dayMode;
    }

    @Override
    public int getCount() {
        return isLoop() ? Integer.MAX_VALUE : dataList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = createPageView(container.getContext());
        bindPage(page, dataList, dataList.isEmpty() ? 0 : position % dataList.size());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
