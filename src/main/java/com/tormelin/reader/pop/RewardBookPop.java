/*
 * Fills a popup from a Response_40010 where the reader picks one reward option from a three-column
 * grid, sees a looping pager of bookUserRewards entries and sees a balance line built from
 * data.coin. A constructor sets the color mode, then initViews builds both adapters and wires the
 * grid and the confirm button. bindData later fills them. The chapter adapter's selection is the
 * state shared by the grid click handler, bindData and the confirm button, which hands the first
 * selected item to the registered IRewardClick.
 */
package com.tormelin.reader.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.chapterreward.Response_40010;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.setting.read.AbsReadViewHolder;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.common.DownUpPopupWindow;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.view.SpanViewHelper;
import com.tormelin.reader.chapterreward.RewardChapterAdapter;
import com.tormelin.reader.chapterreward.RewardItemViewAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import reader.changdu.com.reader.databinding.PopRewardBookLayoutBinding;

public class RewardBookPop extends DownUpPopupWindow<RewardBookPop.RewardViewHolder> {

    /**
     * True means day colors. The Context constructor leaves it true, so that path always uses
     * day colors.
     */
    private boolean dayMode = true;
    /**
     * Receives the item picked when the confirm button is pressed. It may stay null, and then a
     * press is only tracked.
     */
    private IRewardClick rewardClickListener;

    @Override
    protected RewardViewHolder createViewHolder() {
        // Both constructors call getViewHolder() right after super(), so the base class must have
        // created this holder and bound its views by then.
        return new RewardViewHolder();
    }

    public void setRewardClickListener(IRewardClick rewardClickListener) {
        this.rewardClickListener = rewardClickListener;
    }

    public interface IRewardClick {
        void onRewardClick(Response_40010.RewardItem item);
    }

    public RewardBookPop(Activity context, boolean needNightMode) {
        super(context);
        // Night colors are used only when the caller asks for night mode and the reading setting
        // is not day mode. For example, needNightMode=false gives dayMode=true whatever the
        // setting says.
        dayMode = !needNightMode || SettingContent.getInstance().isDayMode();
        // Colors the title now. The adapters get the same flag later, in initViews.
        getViewHolder().setDayMode(dayMode);

        initViews(context);
    }

    public RewardBookPop(Context context) {
        super(context);
        initViews(context);
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(com.jr.cdxs.stories.R.layout.pop_reward_book_layout, null);
    }

    /**
     * Holds the reward grid items and their selection. bindData reads that selection before it
     * replaces the items.
     */
    RewardChapterAdapter chapterAdapter;
    RewardItemViewAdapter remarkAdapter;

    /**
     * This runs after dayMode is set, so both adapters are built with the final color mode.
     */
    private void initViews(Context context) {
        chapterAdapter = new RewardChapterAdapter(context, false, dayMode);
        chapterAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Grid item views carry their RewardItem under the style_click_wrap_data tag key.
                // Any other tag is ignored, but the click is still tracked.
                Object tag = view.getTag(R.id.style_click_wrap_data);
                if (tag instanceof Response_40010.RewardItem) {
                    // selectOnly keeps one selected item, which is what the confirm button reads
                    // at index 0.
                    chapterAdapter.selectOnly((Response_40010.RewardItem) tag);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        getViewHolder().binding.rewardList.setAdapter(chapterAdapter);

        remarkAdapter = new RewardItemViewAdapter();
        remarkAdapter.setLoop(true);
        remarkAdapter.setDayMode(dayMode);
        getViewHolder().binding.rewardRemark.setAdapter(remarkAdapter);
        getViewHolder().binding.rewardRemark.setPageTransformer(false, remarkAdapter);

        getViewHolder().binding.doReward.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // When FrameUtils.isClickAllowed rejects the press for this view id with a 1500 ms
                // window, the click is only tracked and goes no further.
                if (!FrameUtils.isClickAllowed(view.getId(), 1500)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (rewardClickListener != null) {
                    AbsRecycleViewAdapter adapter = chapterAdapter;
                    if (adapter != null) {
                        // With nothing selected, get(0) throws. The catch logs that, or a failed
                        // cast, and skips the callback.
                        try {
                            Response_40010.RewardItem item = (Response_40010.RewardItem) adapter.getSelectedItems().get(0);
                            rewardClickListener.onRewardClick(item);
                        } catch (Exception e) {
                            Log.printException(e);
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void bindData(Response_40010 data) {
        if (data.bookUserRewards == null || data.bookUserRewards.isEmpty()) {
            getViewHolder().binding.rewardRemark.setVisibility(View.GONE);
        }

        int position = 0;
        // Keeps the user's choice across refreshes by matching the reward amount. If 50 was
        // selected and the new rewards are [10, 50, 100], position becomes 1. With no match or no
        // earlier selection it stays 0.
        if (data.rewards != null && !chapterAdapter.getSelectedItems().isEmpty()) {
            Response_40010.RewardItem selectedItem = (Response_40010.RewardItem) (chapterAdapter.getSelectedItems().get(0));
            int preSelectReward = selectedItem.reward;
            for (int index = 0; index < data.rewards.size(); index++) {
                Response_40010.RewardItem rewardItem = data.rewards.get(index);
                if (rewardItem.reward == preSelectReward) {
                    position = index;
                    break;
                }
            }
        }

        // With no user rewards, the scrolling remark stays hidden. It is shown again when user
        // rewards arrive.
        if (data.bookUserRewards != null && !data.bookUserRewards.isEmpty()) {
            getViewHolder().binding.rewardRemark.setVisibility(View.VISIBLE);
            remarkAdapter.setData(data.bookUserRewards);
        } else {
            getViewHolder().binding.rewardRemark.setVisibility(View.GONE);
        }
        if (data.rewards != null) {
            // The items are replaced before selectPosition, so the index points into the new list.
            chapterAdapter.setItems(data.rewards);
            chapterAdapter.selectPosition(position);
        }
        // The text is the remain_money string, ": ", the coin count, then the money string.
        // createColorSpan is then given one fixed color for it.
        String banlance = ResourceExtractor.getString2(R.string.remain_money) + ": " + data.coin + ResourceExtractor.getString2(R.string.money);
        getViewHolder().binding.banlance.setText(SpanViewHelper.createColorSpan(getViewHolder().binding.banlance.getContext(), banlance, Color.parseColor("#ff5959")));
    }

    public static class RewardViewHolder extends AbsReadViewHolder {

        PopRewardBookLayoutBinding binding;
        /**
         * Starts false, but only the Activity constructor calls setDayMode, so on the Context path
         * the title keeps the layout's own color.
         */
        boolean dayMode = false;

        @Override
        public void bindViews(View root) {
            super.bindViews(root);
            binding = PopRewardBookLayoutBinding.bind(root);
            // Three columns of reward options.
            binding.rewardList.setLayoutManager(new GridLayoutManager(root.getContext(), 3));

            binding.rewardRemark.setScrollInterval(5000);
            binding.rewardRemark.setScrollVelocity(100);
        }

        public void setDayMode(boolean dayMode) {
            this.dayMode = dayMode;
            // applyTitleColor reads the flag stored just above, so the flag must be set before
            // coloring.
            applyTitleColor(binding.mainRoot);
        }

        private void applyTitleColor(View root) {
            // Day mode uses uniform_text_1 and night mode uses night_text_color.
            binding.title.setTextColor(ResourceExtractor.getColor5(dayMode ? R.color.uniform_text_1 : com.jr.cdxs.stories.R.color.night_text_color));
        }

    }
}
