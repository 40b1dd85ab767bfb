package com.ralmetix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmetix.android.lib.R;
import com.ralmetix.net.response.Response_1030;

import java.util.ArrayList;
import java.util.List;

/**
 * The month-card items (1030) of the recharge screen; one is chosen (isChoose 1) at a time, and a
 * tap goes to the click listener with the item as the view's tag.
 */
public class ChargeItemAdapter extends RecyclerView.Adapter<ChargeItemAdapter.Holder> {
    public List<Response_1030.Response_1030_ChargeItem> items = new ArrayList<>();
    public int selectedIndex = 0;
    private View.OnClickListener onItemClickListener;

    public void setItems(List<Response_1030.Response_1030_ChargeItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedItem(Response_1030.Response_1030_ChargeItem item) {
        for (int i = 0; i < items.size(); i++) {
            boolean chosen = items.get(i) == item;
            items.get(i).isChoose = chosen ? 1 : 0;
            if (chosen) {
                selectedIndex = i;
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Response_1030.Response_1030_ChargeItem item = items.get(position);
        holder.title.setText(item.Title);
        holder.itemView.setSelected(item.isChoose == 1);
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.recharge_item_title);
        }
    }
}
