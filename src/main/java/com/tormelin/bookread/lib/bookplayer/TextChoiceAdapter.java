package com.tormelin.bookread.lib.bookplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.bookread.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of named choices of the listening panel (engines, speakers), the selected one marked. A
 * click hands the view, tagged with its item, to the click listener.
 */
abstract class TextChoiceAdapter<T> extends RecyclerView.Adapter<TextChoiceAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }

    private final Context context;
    private final List<T> items = new ArrayList<>();
    private T selected;
    private android.view.View.OnClickListener itemClickListener;

    TextChoiceAdapter(Context context) {
        this.context = context;
    }

    abstract String nameOf(T item);

    public void setDataArray(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setSelectItem(T item) {
        selected = item;
        notifyDataSetChanged();
    }

    public void setItemClickListener(android.view.View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        T item = items.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(nameOf(item));
        view.setSelected(item == selected);
        view.setTextColor(item == selected ? Color.rgb(0xe5, 0x5c, 0x3c) : Color.GRAY);
        view.setTag(R.id.style_click_wrap_data, item);
        view.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
