package com.tormelin.reader.sign;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.sign.Response_6002;
import com.jr.cdxs.stories.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The days of the sign-in week: ordinary days as {@link WeekSignHolder}, the last day as
 * {@link WeekSignLastHolder}. Each row carries its day as its tag for the click listener.
 */
public class WeekSignAdapter extends RecyclerView.Adapter<WeekSignAdapter.DayHolder> {
    private static final int TYPE_DAY = 0;
    private static final int TYPE_LAST_DAY = 1;

    private final List<Response_6002.SignItem> dataList = new ArrayList<>();
    private View.OnClickListener itemViewClickListener;

    public List<Response_6002.SignItem> getDataList() {
        return dataList;
    }

    public void setDataList(List<Response_6002.SignItem> items) {
        dataList.clear();
        if (items != null) {
            dataList.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setItemViewClickListener(View.OnClickListener listener) {
        this.itemViewClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).isLastDay ? TYPE_LAST_DAY : TYPE_DAY;
    }

    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LAST_DAY) {
            View view = inflater.inflate(R.layout.week_sign_last_item_layout, parent, false);
            return new DayHolder(view, new WeekSignLastHolder(view));
        }
        View view = inflater.inflate(R.layout.week_sign_item_layout, parent, false);
        return new DayHolder(view, new WeekSignHolder(view));
    }

    @Override
    public void onBindViewHolder(@NonNull DayHolder holder, int position) {
        Response_6002.SignItem item = dataList.get(position);
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(itemViewClickListener);
        holder.binder.bindItem(item);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        final WeekSignBinder binder;

        DayHolder(View itemView, WeekSignBinder binder) {
            super(itemView);
            this.binder = binder;
        }
    }
}
