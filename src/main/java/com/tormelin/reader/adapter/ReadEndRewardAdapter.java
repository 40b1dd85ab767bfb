/*
 * Pager adapter that shows one line per reward entry ("nick, label, amount, unit") in a
 * ticker-like pager. Each page keeps its RewardPageHolder in its tag. instantiateItem turns on
 * marquee scrolling for each new page. transformPage cancels the pager's horizontal slide and
 * moves pages vertically instead. Any page click goes to the item listener with a null item.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.tormelin.beandata.readend.TodayBookUserReward;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import reader.changdu.com.reader.R;

public class ReadEndRewardAdapter extends AbsPagerAdapter<TodayBookUserReward> implements View.OnClickListener, ViewPager.PageTransformer {

	@Override
	protected void bindPage(View itemView, List<TodayBookUserReward> data, int position) {
		final RewardPageHolder pageHolder = (RewardPageHolder) itemView.getTag();
		pageHolder.bind(data, position, this);
	}

	@Override
	protected View createPageView(Context context) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.item_reward_read_layout, null);
		RewardPageHolder holder = new RewardPageHolder(itemView);
		// The whole page is clickable, and onClick passes null as the item, so the listener learns
		// only that the ticker was tapped.
		itemView.setOnClickListener(this);
		itemView.setTag(holder);
		return itemView;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(view, null);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * 根据position调整当前view的位置
	 */
	@Override
	public void transformPage(@NonNull View page, float position) {
		// A page at position 1 is moved one full height down and back by one full width, so pages
		// slide vertically instead of sideways.
		page.setTranslationY(page.getHeight() * position);
		page.setTranslationX(-position * page.getWidth());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself serves as the key object, so a page matches only itself.
		return view == object;
	}

	@Override
	public void setOnItemClickListener(AbsPagerAdapter.OnItemClickListener<TodayBookUserReward> l) {
		super.setOnItemClickListener(l);
	}

	public static class RewardPageHolder {

		TextView titleView;

		public RewardPageHolder(View view) {
			this.titleView = view.findViewById(R.id.flipper_text);
		}

		public void bind(List<TodayBookUserReward> data, int position, View.OnClickListener listener) {
			try {
				// Each page shows the reward at its own position; a null nick or field is
				// logged and the title keeps its previous text.
				TodayBookUserReward userReward = data.get(position);
				// Builds "nick label amount unit", with a space only after the nick.
				StringBuilder stringBuilder = new StringBuilder(userReward.nick).append(" ").append(ResourceUtils.getString(R.string.text_reward_user)).append(userReward.rewardAmount).append(ResourceUtils.getString(R.string.activity_my_account_UB));
				titleView.setText(stringBuilder.toString());
			} catch (NullPointerException exception) {
				LogUtils.error(exception);
			}
		}

		/**
		 * A TextView scrolls its marquee only while selected, which is why setSelected(true) comes
		 * with the MARQUEE ellipsize.
		 */
		public void initMarquee() {
			titleView.setSelected(true);
			titleView.setFocusable(true);
			titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The holder is read from the returned page's tag; pages without a tag are returned
		// unchanged.
		Object page = super.instantiateItem(container, position);
		if (page instanceof View) {
			Object pageHolder = ((View) page).getTag();
			if (pageHolder != null)
				((RewardPageHolder) pageHolder).initMarquee();
		}
		return page;
	}

	@Override
	public void startUpdate(@NonNull ViewGroup container) {
		super.startUpdate(container);
	}
}
