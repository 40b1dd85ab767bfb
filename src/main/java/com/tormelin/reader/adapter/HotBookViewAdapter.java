/*
 * Pager adapter for a looping carousel of book covers that also acts as its own page transformer.
 * createPageView inflates each page and stores a HotBookViewHolder in the page's tag. bindPage and
 * transformPage both read that holder back from the tag. bindPage fills the cover and tags the
 * card with the book and its tracking string, which onClick reads to report the click and pass the
 * book to the item listener. transformPage shrinks, shifts, fades and pushes back the side pages
 * according to their offset, and turns the shadow gradient to face the centre.
 */
package com.tormelin.reader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.tormelin.ActivityUtils;
import com.tormelin.analytics.Analytics;
import com.tormelin.beandata.basedata.BookData;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.ViewStyleHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.Objects;

import ui.image.ImageLoaderHolder;
import reader.changdu.com.reader.R;

public class HotBookViewAdapter extends AbsPagerAdapter<BookData> implements View.OnClickListener, ViewPager.PageTransformer {

	public HotBookViewAdapter() {
		// Sets the loopEnabled flag inherited from AbsPagerAdapter for this carousel.
		loopEnabled = true;
	}

	@Override
	protected View createPageView(Context context) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.item_hot_book_layout, null);
		HotBookViewHolder viewHolder =  new HotBookViewHolder(itemView);
		// The holder is kept as the page's tag because bindPage and transformPage both get it back
		// with getTag and a cast.
		itemView.setTag(viewHolder);
		return itemView;
    }

	public static class HotBookViewHolder {

		ImageView cover;
		View card;
		View shadowView;

		public HotBookViewHolder(View view) {
			rootView = view;
			this.cover = view.findViewById(R.id.cover);
			this.card = view.findViewById(R.id.holderView);
			this.shadowView = view.findViewById(R.id.mask_view);

			// A gradient from dark to transparent, running left to right; transformPage later
			// reads this drawable back from the shadow view's background, casts it to
			// GradientDrawable, and changes its alpha and orientation.
			GradientDrawable drawable = DrawableUtils.createGradient(view.getContext(), new int[] {Color.parseColor("#cb000000"), Color.parseColor("#00000000")}, GradientDrawable.Orientation.LEFT_RIGHT);
			ViewStyleHelper.setBackgroundKeepPadding(this.shadowView, drawable);
		}
		private View rootView;

		/**
		 * Shows the entry of the list at the page's position.
		 */
		public void bind(List<BookData> data, int position, View.OnClickListener listener) {
			BookData bookData = data.get(position);
			ImageLoaderHolder.getImageLoader().pullForImageView(bookData.Cover, cover);
			this.card.setOnClickListener(listener);
			// The card carries two tags, the tracking string under R.id.display and the book as
			// the default tag, and onClick reads both back from the clicked view.
			this.card.setTag(R.id.display, bookData.trackPosition);
			this.card.setTag(bookData);
		}
	}

	@Override
	protected void bindPage(View itemView, List<BookData> data, int position) {
		HotBookViewHolder viewHolder = (HotBookViewHolder) itemView.getTag();
		viewHolder.bind(data, position, this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		BookData bookData = (BookData) view.getTag();
		String trackInfo = (String) view.getTag(R.id.display);
		// The analytics click is sent only when the book has a non-empty tracking string, while
		// the item listener is called either way.
		if (!StringUtils.isEmpty(trackInfo)) {
			Analytics.trackClick(trackInfo);
		}
		if (itemClickListener != null) {
			itemClickListener.onItemClick(view, bookData);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * position 偏移值
	 */
	@SuppressLint("NewApi")
	@Override
	public void transformPage(@NonNull View page, float position) {
		//根据position 展示不同的场景
		HotBookViewHolder holder = (HotBookViewHolder) page.getTag();
		GradientDrawable gradientDrawable = (GradientDrawable) holder.shadowView.getBackground();

		if (position > -0.5 && position < 0.5) {
			if (Objects.nonNull(gradientDrawable)) {
                try {
					// The alpha is 2 × 255 × (1 − shadow scaleX), clamped to 50..255; for example,
					// a shadow at scale 1 gives 0, which is raised to the floor of 50.
					float scaleX = 1 - holder.shadowView.getScaleX();
					gradientDrawable.setAlpha(Math.max(50, Math.min(((int) (255 * scaleX)) * 2, 255)));
				} catch (Throwable th) {
					LogUtils.error(th);
				}
            }
		} else {
			gradientDrawable.setAlpha(255);
		}

		// Pages left of centre (position < 0) get the gradient running right to left and pages to
		// the right get left to right, so the dark side points toward the centre page.
		if (position < 0) {
			if (Objects.nonNull(gradientDrawable)) {
                try {
					gradientDrawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
				} catch (Throwable th) {
					LogUtils.error(th);
				}
            }
		}

		if (position > 0) {
            try {
				gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
			} catch (Throwable th) {
				LogUtils.error(th);
			}
        }

		View parent = (View)page.getParent();
		// Falls back to the screen width when the page has no parent or the parent has not been
		// laid out yet (width 0).
		int parentWidth = Objects.nonNull(parent) && parent.getWidth() > 0
				? parent.getWidth()
				: ActivityChecker.getScreenSize(ActivityUtils.getActivity(page))[0];
		// For example, a parent width of 1080 gives an offset of 360, so a page at position 1 is
		// shifted by −(360 × 2.2) = −792 px, which pulls the neighbour inward to overlap the
		// centre.
		float finalOffset = parentWidth * 120 / 360;
		holder.card.setPivotY(holder.card.getHeight() / 2);
		// Gives scale 1 at the centre, 0.9 at ±0.5 and 0.8 at ±1; the min keeps it from going
		// above 1.
		float targetScale = Math.min(1 , 1 - 0.2f * Math.abs(position));

		holder.card.setScaleY(targetScale);
		// The left neighbour scales about its right edge and the right neighbour about its left
		// edge, so both shrink toward the centre page.
		holder.card.setPivotX(position == 0 ? holder.card.getWidth() / 2 : position < 0 ? holder.card.getWidth() : 0);
		holder.card.setScaleX(targetScale);
		page.setTranslationX(-(finalOffset * (position * 2.2f)));
		page.setAlpha(Math.min(1,1 - 0.1f*Math.abs(position)));
		// A negative Z for any page off centre keeps the centre page (Z 0) drawn above its
		// neighbours.
		page.setTranslationZ(-Math.abs(position));
	}
}
