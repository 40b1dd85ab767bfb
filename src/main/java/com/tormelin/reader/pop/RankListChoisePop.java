package com.tormelin.reader.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.beandata.rank.RankData;
import com.tormelin.commonlib.common.AbsPopupWindow;

import java.util.List;

/** The drop-down of the store's ranks; the chosen one is marked, a tap reports the choice. */
public class RankListChoisePop extends AbsPopupWindow<RankListChoisePop.Holder> {

    public interface OnRankSelectListener {
        void onRankSelected(RankData item);
    }

    private OnRankSelectListener listener;

    public RankListChoisePop(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getAnimationStyle() {
        return 0;
    }

    @Override
    protected View createContentView(Context context) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        return list;
    }

    @Override
    protected Holder createViewHolder() {
        return new Holder();
    }

    public void setOnRankSelectListener(OnRankSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<RankData> ranks, RankData selected) {
        LinearLayout list = getViewHolder().list;
        list.removeAllViews();
        int padding = (int) (12 * list.getResources().getDisplayMetrics().density);
        for (RankData rank : ranks) {
            TextView row = new TextView(list.getContext());
            row.setText(rank.name);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setSelected(rank == selected);
            row.setTextColor(rank == selected ? Color.parseColor("#FF5A5F") : Color.parseColor("#333333"));
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRankSelected(rank);
                }
            });
            list.addView(row);
        }
    }

    @Override
    protected void onPopupDismissed() {
        onDismissed();
    }

    protected void onDismissed() {
    }

    public static class Holder implements AbsPopupWindow.ViewHolder {
        LinearLayout list;

        @Override
        public void bindViews(View v) {
            list = (LinearLayout) v;
        }
    }
}
