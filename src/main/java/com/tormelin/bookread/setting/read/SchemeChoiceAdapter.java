package com.tormelin.bookread.setting.read;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SchemeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The scheme swatches of the settings panel: a round swatch of each scheme's page colour, the
 * selected one ringed. A click hands the view, tagged with its scheme and position, to the click
 * listener.
 */
public class SchemeChoiceAdapter extends RecyclerView.Adapter<SchemeChoiceAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    private final Context context;
    private final List<SchemeConfig> items = new ArrayList<>();
    private SchemeConfig selected;
    private View.OnClickListener itemClickListener;

    public SchemeChoiceAdapter(Context context) {
        this.context = context;
    }

    public void setDataArray(List<SchemeConfig> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearSelected() {
        selected = null;
    }

    public void setSelectItem(SchemeConfig config) {
        selected = config;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        View view = new View(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SchemeConfig config = items.get(position);
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(config.bgCoverColor);
        int stroke = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        swatch.setStroke(stroke, config == selected ? Color.rgb(0xe5, 0x5c, 0x3c) : Color.rgb(0xdd, 0xdd, 0xdd));
        holder.itemView.setBackground(swatch);
        holder.itemView.setSelected(config == selected);
        holder.itemView.setTag(R.id.style_click_wrap_data, config);
        holder.itemView.setTag(R.id.style_click_position, position);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
