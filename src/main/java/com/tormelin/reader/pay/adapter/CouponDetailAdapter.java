package com.tormelin.reader.pay.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.reader.pay.data.CouponDataWrapper;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.R;

/**
 * The coupons to choose from; a tap goes to the click listener with the coupon's wrapper as the
 * view's style_click_tag, and the selected one shows checked.
 */
public class CouponDetailAdapter extends RecyclerView.Adapter<CouponListAdapter.CouponHolder> {
    private List<CouponDataWrapper> items = new ArrayList<>();
    private View.OnClickListener itemClickListener;

    public List<CouponDataWrapper> getItems() {
        return items;
    }

    public void setItems(List<CouponDataWrapper> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public CouponListAdapter.CouponHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CouponListAdapter.CouponHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.coupon_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CouponListAdapter.CouponHolder holder, int position) {
        CouponDataWrapper wrapper = items.get(position);
        holder.bind(wrapper.coupon);
        holder.itemView.setSelected(wrapper.selected);
        holder.itemView.setAlpha(wrapper.available ? 1f : 0.5f);
        holder.itemView.setTag(R.id.style_click_tag, wrapper);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
