/*
 * Shows the reward options a reader can pick from at a chapter end, in a selectable list. Each row
 * has the amount above a fixed label, on a selector background that switches between normal and
 * selected drawables for day or night mode. The adapter builds every holder with its resetHeight
 * and dayMode flags. It also gives each holder the shared click listener and a reference back to
 * itself, so bindData can ask which item is selected. A click goes to the external listener set
 * through setItemClickListener and is then reported to Sensors analytics. The clicked item can be
 * read from the content view's tag_item tag.
 */
package com.tormelin.reader.chapterreward;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.beandata.chapterreward.Response_40010;
import com.tormelin.commonlib.adapter.SelectableAdapter;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.view.HtmlLinkHelper;
import com.tormelin.commonlib.view.ViewStyleHelper;
import com.tormelin.reader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RewardChapterAdapter extends SelectableAdapter<Response_40010.RewardItem, RewardChapterAdapter.RewardChapterViewHolder> {

    private View.OnClickListener itemClickListener;
    /**
     * When true, each row's content view is forced to a 70dp height.
     */
    private boolean resetHeight = false;
    /**
     * The one-argument constructor leaves day mode on.
     */
    private boolean dayMode = true;


    /**
     * One listener is shared by all holders. It reads itemClickListener at click time, so a later
     * setItemClickListener also reaches rows that already exist.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (itemClickListener != null)
                itemClickListener.onClick(v);
            // Analytics tracking runs even when no external listener is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public RewardChapterAdapter(Context context) {
        super(context);
    }

    public RewardChapterAdapter(Context context, boolean resetHeight, boolean dayMode) {
        super(context);
        this.resetHeight = resetHeight;
        this.dayMode = dayMode;
    }

    @Override
    protected RewardChapterViewHolder createHolder(ViewGroup parent, int viewType) {
        // The flags are read only here, so each holder's height and colours are fixed when it is
        // created.
        RewardChapterViewHolder holder = new RewardChapterViewHolder(inflateView(R.layout.activity_read_end_reward_item), resetHeight, dayMode);
        holder.setItemClickListener(clickListener);
        // Must be set before any bind, because bindData dereferences chapterAdapter to look up the
        // selection state.
        holder.setChapterAdapter(this);
        return holder;
    }

    public void setItemClickListener(View.OnClickListener itemClick) {
        this.itemClickListener = itemClick;
    }

    public static class RewardChapterViewHolder extends SelectableAdapter.ItemHolder<Response_40010.RewardItem> {

        View contentView;
        TextView rewardText;
        RewardChapterAdapter chapterAdapter;
        private boolean dayMode;

        public RewardChapterViewHolder(View itemView, boolean resetHeight, boolean dayMode) {
            super(itemView);
            this.dayMode = dayMode;
            // 背景
            contentView = itemView.findViewById(R.id.content_view);
            rewardText = itemView.findViewById(R.id.itemText);
            Drawable normalDrawable;
            Drawable selectedDrawable;
            if (dayMode) {
                normalDrawable = ResourceUtils.getDrawable(R.drawable.reader_end_reward_bg_day);
                selectedDrawable = ResourceUtils.getDrawable(R.drawable.reader_end_reward_bg_day_selected);
            } else {
                normalDrawable = ResourceUtils.getDrawable(R.drawable.reader_end_reward_bg_night);
                selectedDrawable = ResourceUtils.getDrawable(R.drawable.reader_end_reward_bg_night_selected);
            }
            // The selector shows selectedDrawable while the view is in the selected state and
            // normalDrawable otherwise; bindData drives this through setSelected.
            Drawable drawable = DrawableUtils.createSelector(normalDrawable, selectedDrawable);
            // Changes the existing layout params in place, and the 70dp is converted to pixels
            // before the background is applied.
            if (resetHeight) contentView.getLayoutParams().height = DensityUtils.dp2px(70f);
            ViewStyleHelper.setBackgroundKeepPadding(contentView, drawable);
            // 文字颜色
            rewardText.setTextColor(Color.parseColor(dayMode ? "#999999" : "#61ffffff"));
        }

        @Override
        protected void bindData(Response_40010.RewardItem item) {
            // The click listener receives only the view, so the bound item is stored here for it
            // to read back.
            contentView.setTag(R.id.tag_item, item);
            // The selection state is set on every bind, because recycled views may still carry the
            // state of a previously bound item.
            boolean selected = chapterAdapter.isItemSelected(item);
            contentView.setSelected(selected);
            // For example, a reward of 100 gives "100\n" followed by the label. That string is
            // styled through styleNumbers with a factor of 1.33 and a colour that depends on the
            // mode.
            StringBuilder sb = new StringBuilder()
                    .append(item.reward)
                    .append("\n")
                    .append(ResourceUtils.getString(R.string.chapter_reward));
            rewardText.setText(HtmlLinkHelper.styleNumbers(contentView.getContext(), sb.toString(), 1.33f, ResourceUtils.getColor(dayMode ? R.color.color_444444 : R.color.color_50ffffff)));
        }

        public void setChapterAdapter(RewardChapterAdapter rewardChapterAdapter) {
            this.chapterAdapter = rewardChapterAdapter;
        }

        /**
         * Only valid after construction, because contentView is looked up in the constructor.
         */
        public void setItemClickListener(View.OnClickListener clickListener) {
            contentView.setOnClickListener(clickListener);
        }
    }
}
