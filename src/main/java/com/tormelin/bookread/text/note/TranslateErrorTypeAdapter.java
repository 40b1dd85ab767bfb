package com.tormelin.bookread.text.note;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.read.Response_8100;
import com.tormelin.bookread.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The error kinds a reader can report about a paragraph, one row each; one can be picked. Each
 * row carries its kind as tag {@code R.id.style_click_wrap_data} for the click listener.
 */
public class TranslateErrorTypeAdapter extends RecyclerView.Adapter<TranslateErrorTypeAdapter.Holder> {

    private final Context context;
    private final List<Response_8100.ErrorType> types = new ArrayList<>();
    private Response_8100.ErrorType selected;
    private View.OnClickListener itemClickListener;

    public TranslateErrorTypeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Response_8100.ErrorType> errorTypes) {
        types.clear();
        if (errorTypes != null) {
            types.addAll(errorTypes);
        }
        if (selected != null && !types.contains(selected)) {
            selected = null;
        }
        notifyDataSetChanged();
    }

    /** The picked kind, as a list of at most one; empty until one is picked. */
    public List<Response_8100.ErrorType> getData() {
        List<Response_8100.ErrorType> result = new ArrayList<>();
        if (selected != null) {
            result.add(selected);
        }
        return result;
    }

    public void selectType(Response_8100.ErrorType type) {
        selected = type;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Response_8100.ErrorType type = types.get(position);
        TextView row = (TextView) holder.itemView;
        row.setText(type.name);
        boolean picked = type == selected;
        row.setSelected(picked);
        row.setTextColor(picked ? Color.parseColor("#f52e69") : Color.parseColor("#666666"));
        row.setTag(R.id.style_click_wrap_data, type);
        row.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
