/*
 * Pages through reward entries in a ViewPager, with one line per page showing the nickname and the
 * formatted amount. createPageView inflates the layout and keeps a holder in the view's tag.
 * bindPageView reads that holder back and binds the item at the given position with the current
 * day mode. A tap passes the item stored under tag_item to the inherited itemClickListener and is
 * then reported to Sensors. The adapter is also a PageTransformer that makes the pages move
 * vertically.
 */
package com.tormelin.reader.chapterreward;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.tormelin.beandata.readend.TodayBookUserReward;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.reader.R;
import com.tormelin.reader.adapter.AbsPagerAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class RewardItemViewAdapter extends AbsPagerAdapter<TodayBookUserReward> implements View.OnClickListener, ViewPager.PageTransformer {

    /**
     * Read at bind time, so a change affects only pages that are bound afterwards.
     */
    private boolean dayMode = true;

    @Override
    protected void bindPageView(View view, List<TodayBookUserReward> list, int position) {
        // Depends on createPageView having stored the holder as the view's tag.
        RewardItemViewHolder holder = (RewardItemViewHolder) view.getTag();
        holder.bind(list, position, this, dayMode);
    }

    @NonNull
    @Override
    protected View createPageView(@NonNull Context context) {
        // Inflating with a null root ignores the layout_* attributes on the layout's root view.
        View view = LayoutInflater.from(context).inflate(R.layout.read_end_reward_item, null);
        RewardItemViewHolder holder = new RewardItemViewHolder(view);
        view.setTag(holder);
        return view;
    }

    public void setDayMode(boolean dayMode) {
        this.dayMode = dayMode;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        TodayBookUserReward item = (TodayBookUserReward) v.getTag(R.id.tag_item);
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(v, item);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // Offsets the default horizontal slide so that pages move vertically
    @Override
    public void transformPage(@NonNull View page, float position) {
        // For a 300x100 page at position 1, translationY becomes 100 and translationX becomes
        // -300, which cancels the horizontal offset.
        page.setTranslationY(page.getHeight() * position);
        page.setTranslationX(-position * page.getWidth());
    }

    public static class RewardItemViewHolder {
        TextView nickText;

        public RewardItemViewHolder(View view) {
            nickText = view.findViewById(R.id.nickText);
        }

        public void bind(List<TodayBookUserReward> list, int position, View.OnClickListener clickListener, boolean dayMode) {
            // The colour is set on every bind because page views are reused.
            nickText.setTextColor(Color.parseColor(dayMode ? "#999999" : "#444444"));

            TodayBookUserReward item = list.get(position);

            String nick = item.nick;

            // Nicknames longer than 15 characters are cut to their first 15 and "..." is added, so
            // a 20-character name shows as 18 characters.
            if (!TextUtils.isEmpty(nick) && item.nick.length() > 15)
                nick = item.nick.substring(0, 15) + "...";
            nickText.setText(nick + " " + ResourceUtils.formatString(R.string.chapter_reward_amount, item.rewardAmount));
            // onClick reads the item back from this tag.
            nickText.setTag(R.id.tag_item, item);
            nickText.setOnClickListener(clickListener);
        }
    }
}
