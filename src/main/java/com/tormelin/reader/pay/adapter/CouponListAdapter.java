package com.tormelin.reader.pay.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.coupon.CouponsData;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.R;

/**
 * A list of coupons, page after page; a coupon that can't be used any more shows dimmed.
 */
public abstract class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.CouponHolder> {
    private final List<CouponsData> items = new ArrayList<>();

    protected abstract boolean isUsable();

    public void addData(List<CouponsData> data) {
        int start = items.size();
        items.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @NonNull
    @Override
    public CouponHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CouponHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CouponHolder holder, int position) {
        holder.bind(items.get(position));
        holder.itemView.setAlpha(isUsable() ? 1f : 0.5f);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CouponHolder extends RecyclerView.ViewHolder {
        final TextView amount;
        final TextView name;
        final TextView description;
        final TextView endTime;

        public CouponHolder(View itemView) {
            super(itemView);
            amount = itemView.findViewById(R.id.coupon_amount);
            name = itemView.findViewById(R.id.coupon_name);
            description = itemView.findViewById(R.id.coupon_desc);
            endTime = itemView.findViewById(R.id.coupon_end);
        }

        public void bind(CouponsData coupon) {
            amount.setText(coupon.currencySymbol + coupon.amount);
            name.setText(coupon.couponTypeName);
            description.setText(coupon.description);
            endTime.setText(coupon.endTimeText);
        }
    }
}
