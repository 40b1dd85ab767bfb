/*
 * Inflates the store tab item layout and switches its title between a selected look (18sp,
 * #333333, bold, indicator visible) and an unselected look (14sp, #999999, normal weight,
 * indicator invisible). The binding is created only in setTitle, so setTitle must run before
 * setFragmentParam or either style method, or they hit a null binding. setFragmentParam also tags
 * the title view with the channel's track position.
 */
package com.tormelin.reader.tab;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.tormelin.bookread.util.BookReadUtils;
import com.jr.cdxs.stories.R;

import reader.changdu.com.reader.databinding.StoreMainTabItemLayoutBinding;

public class NormalTabViewHolder extends TabPagerViewHolder {

    /**
     * Stays null until setTitle binds it; every other method in this class dereferences it.
     */
    private StoreMainTabItemLayoutBinding binding;

    /**
     * Sizes are in sp and are converted to pixels each time a style is applied, so a change to the
     * dynamic sp scale shows on the next selection change.
     */
    private int selectedTextSize = 18;
    private int unselectedTextSize = 14;

    private int selectedTextColor = Color.parseColor("#333333");
    private int unselectedTextColor = Color.parseColor("#999999");

    public NormalTabViewHolder(TabPagerLayout parent) {
        // The parent's view group is passed only so the layout params can be resolved; with
        // attachToRoot false, adding the view is left to the caller.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.store_main_tab_item_layout, parent.getViewGroup(), false));
    }

    @Override
    public void setFragmentParam(FragmentParam fragmentParam) {
        super.setFragmentParam(fragmentParam);
        // channelDto is set by the super call when the arguments carry it; otherwise it keeps any
        // earlier value from setChannelDto, and it may still be null.
        if (channelDto != null) {
            // 记录埋点位置，供点击统计使用
            binding.titleTv.setTag(com.fenberen.pay.base.R.id.style_click_track_position, channelDto.trackPosition);
        }
    }

    @Override
    protected void setTitle(String title) {
        // Binds the existing itemView rather than inflating again, so the holder keeps a single
        // view.
        binding = StoreMainTabItemLayoutBinding.bind(itemView);
        binding.titleTv.setText(title);
    }

    @Override
    protected void applySelectedStyle() {
        // The size is already in pixels, so COMPLEX_UNIT_PX stops setTextSize from scaling it a
        // second time as sp.
        binding.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, BookReadUtils.spToPxDynamic(selectedTextSize));
        binding.titleTv.setTextColor(selectedTextColor);
        binding.selFlag.setVisibility(View.VISIBLE);
        // Fake bold is drawn by the Paint, so the typeface stays the same for both states.
        binding.titleTv.getPaint().setFakeBoldText(true);
    }

    @Override
    protected void applyUnselectedStyle() {
        binding.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, BookReadUtils.spToPxDynamic(unselectedTextSize));
        binding.titleTv.setTextColor(unselectedTextColor);
        binding.selFlag.setVisibility(View.INVISIBLE);
        binding.titleTv.getPaint().setFakeBoldText(false);
    }

}
