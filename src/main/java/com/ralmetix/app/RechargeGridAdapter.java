package com.ralmetix.app;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.pay.Response_3703;
import com.ralmetix.android.lib.R;
import com.ralmetix.widget.ChargeListView;

/**
 * The coin items of the recharge screen in a grid; a tap selects one and tells the listener.
 */
public class RechargeGridAdapter extends RecyclerView.Adapter<RechargeGridAdapter.Holder> {
    private final ChargeListView listView;
    private OnGridItemSelectListener listener;
    private int selectedPosition = -1;

    public interface OnGridItemSelectListener {
        void onItemSelected(View view, Object model, int position);
    }

    public RechargeGridAdapter(ChargeListView listView, Activity activity, Application application) {
        this.listView = listView;
    }

    public void setOnGridItemSelectListener(OnGridItemSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setDefaultPosition(int position) {
        setSelectedPosition(position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Object item = listView.getItem(position);
        if (item instanceof Response_3703.ChargeItem_3703) {
            holder.title.setText(((Response_3703.ChargeItem_3703) item).title);
        }
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (listener != null) {
                listener.onItemSelected(v, listView.getItem(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listView.getItemCount();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.recharge_item_title);
        }
    }
}
