/*
 * A tooltip-style message popup with an arrow on top (arrowTop) or bottom (arrowDown) of the
 * bubble, placed relative to an anchor view. Each show method picks the visible arrow and sets its
 * left margin so it points at the anchor. It then shows the popup either as a drop-down or at an
 * offset from the top or bottom of the decor view. The activity is never dimmed, and the
 * constructor styles the bubble for day or night mode. The IndicatorPopAble overrides expose the
 * same arrow controls to outside placement code.
 */
package com.tormelin.commonlib.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.common.ViewModeWorker;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.utils.DimenUtils;

public class ArrowMessagePopupWindow extends CenterPopupWindow<ArrowMessagePopupWindow.ViewHolder> implements PopupWindowHelper.IndicatorPopAble {

	/**
	 * Shared buffer for the anchor's screen coordinates; each show method overwrites it before
	 * reading it.
	 */
	int[] anchorLocation = new int[2];

	public ArrowMessagePopupWindow(Context context, String message, boolean isDayMode) {
		super(context);
		
		this.message = message;
		// Turns setActivityAlpha into a no-op for this popup.
		setAdjustLight(false);

		ViewHolder viewHolder = getViewHolder();
		viewHolder.messageView.setText(message);
		// Rounded 7dp bubble, semi-transparent black by day and dark grey at night.
		viewHolder.messageView.setBackground(GradientDrawableFactory.createSolid(context, (isDayMode ? Color.parseColor("#b3000000") : Color.parseColor("#323232")), DimenUtils.dpToPx(7f)));
		ViewModeWorker.applyDayNightMode(viewHolder.rootView, isDayMode);
	}
	
	public ArrowMessagePopupWindow(Context context, String message) {
		this(context, message, true);
	}
	
	@Override
	protected View createContentView(Context context) {
		return View.inflate(context, R.layout.layout_arrow_message, null);
	}

	@Override
	protected ViewHolder createViewHolder() {
		return new ArrowMessagePopupWindow.ViewHolder();
	}

	public void showDropDownWithArrow(View anchor, int xOffset, int yOffset) {
		showAsDropDownWithArrow(anchor, xOffset, yOffset, 0);
	}

	/**
	 * Shows as a drop-down under the anchor, then, once laid out, shifts the top arrow to the
	 * anchor's centre plus arrowOffset.
	 */
	public void showAsDropDownWithArrow(final View anchor, int xOffset, int yOffset, final int arrowOffset) {
		anchor.getLocationOnScreen(anchorLocation);

		ViewHolder viewHolder = getViewHolder();

		viewHolder.arrowDown.setVisibility(View.GONE);
		viewHolder.arrowTop.setVisibility(View.VISIBLE);

		final LayoutParams params = viewHolder.arrowTop.getLayoutParams();

		Activity activity = AndroidCompatUtils.getActivity(anchor);

		if (activity == null) {
			// Returning here leaves arrowTop visible and the popup not shown.
			return;
		}

		super.showAsDropDown(anchor, xOffset, yOffset);

		if (params instanceof MarginLayoutParams) {
			// INVISIBLE keeps the arrow's space in the layout while hiding it at its old position
			// until the post runs.
			viewHolder.arrowTop.setVisibility(View.INVISIBLE);
			// 布局完成后再把箭头对准anchor中心
			viewHolder.arrowTop.post(new Runnable() {
				@Override
				public void run() {
					if (anchor == null || getViewHolder() == null || getViewHolder().messageView == null) {
						return;
					}

					anchor.getLocationOnScreen(anchorLocation);

					int[] groupLocation = new int[2];
					getViewHolder().arrowTop.getLocationOnScreen(groupLocation);

					// Example: anchor at x=200 and the arrow currently at x=40 give offset 160.
					// With the anchor 80 wide and the arrow 20 wide, arrowShift is 30, so the
					// margin grows by 190 and the arrow's left lands at 230, centred on 240.
					int offset = anchorLocation[0] - groupLocation[0] + arrowOffset;

					int arrowShift = Math.abs(anchor.getMeasuredWidth() - getViewHolder().arrowTop.getMeasuredWidth()) / 2;
					
					((MarginLayoutParams) params).leftMargin += offset+arrowShift;
					getViewHolder().arrowTop.setLayoutParams(params);

					getViewHolder().arrowTop.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Shows the bubble with its bottom edge yOff above the anchor's top, using the bottom arrow.
	 * With a screen height of 2000 and the anchor at y=1500, yOff 10 gives y=510 from the bottom.
	 * The arrow margin counts from the popup's left edge, so it matches the anchor's screen x only
	 * when the popup starts at x 0.
	 */
	public void showBelow(View anchor, int xOff, int yOff) {
		anchor.getLocationOnScreen(anchorLocation);

		ViewHolder viewHolder = getViewHolder();

		viewHolder.arrowDown.setVisibility(View.VISIBLE);
		viewHolder.arrowTop.setVisibility(View.GONE);

		LayoutParams params = viewHolder.arrowDown.getLayoutParams();

		if (params instanceof MarginLayoutParams) {
			Drawable drawable = viewHolder.arrowDown.getDrawable();

			int arrowWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();

			((MarginLayoutParams) params).leftMargin = anchorLocation[0] + (anchor.getWidth() - arrowWidth) / 2;
		}

		Activity activity = AndroidCompatUtils.getActivity(anchor);

		if (activity == null) {
			return;
		}

		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, xOff, Utils.getRealScreenSizeByView(anchor)[1] - anchorLocation[1] + yOff);

	}
	
	/**
	 * 在buttom居中显示，当宽度取值不为小于0的具体值时，如果超出屏幕宽度，进行大于处理。小于则小于处理。
	 */
	public void showBelowClamped(View anchor, int xOff, int yOff) {
		anchor.getLocationOnScreen(anchorLocation);

		ViewHolder viewHolder = getViewHolder();

		viewHolder.arrowDown.setVisibility(View.VISIBLE);
		viewHolder.arrowTop.setVisibility(View.GONE);

		// Stays 0 unless the popup has a fixed positive width. Example: screen 1080, width 400,
		// anchor at x=100; since 100+400 fits, the shift is 100−680 = −580.
		int xOffsetShifted = 0;
		if(getWidth()>0){
			int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
			int diff = screenWidth-getWidth();
			if(anchorLocation[0] + getWidth() > screenWidth){
				xOffsetShifted = diff -(screenWidth- anchorLocation[0]);
			}else {
				xOffsetShifted = anchorLocation[0] -diff;
			}
		}
		
		LayoutParams params = viewHolder.arrowDown.getLayoutParams();

		if (params instanceof MarginLayoutParams) {

			Drawable drawable = viewHolder.arrowDown.getDrawable();

			int arrowWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();

			((MarginLayoutParams) params).leftMargin = anchorLocation[0] + (anchor.getWidth() - arrowWidth) / 2;
			if(getWidth()>0){
				int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
				int diff = screenWidth-getWidth();
				if(anchorLocation[0] + getWidth() > screenWidth){
					// Example, overflow case: anchor at x=900 and 60 wide, arrow 20 wide, spare
					// width 680, so the margin is 900+20−680 = 240.
					xOffsetShifted = anchorLocation[0] + (anchor.getWidth() - arrowWidth) / 2 -(diff);
					((MarginLayoutParams) params).leftMargin = xOffsetShifted;
				}
			}

		}

		Activity activity = AndroidCompatUtils.getActivity(anchor);

		if (activity == null) {
			return;
		}

		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, xOff+xOffsetShifted, Utils.getRealScreenSizeByView(anchor)[1] - anchorLocation[1] + yOff);
	}

	/**
	 * Despite the name, this places the popup's top yOff below the anchor's bottom, pointing the
	 * top arrow up at it.
	 */
	public void showAbove(View anchor, int xOff, int yOff) {
		showAboveWithArrow(anchor, 0, xOff, yOff);
	}

	public void showAboveWithArrow(View anchor, int arrowOff, int xOff, int yOff) {
		anchor.getLocationOnScreen(anchorLocation);

		ViewHolder viewHolder = getViewHolder();

		viewHolder.arrowDown.setVisibility(View.GONE);
		viewHolder.arrowTop.setVisibility(View.VISIBLE);

		LayoutParams params = viewHolder.arrowTop.getLayoutParams();

		if (params instanceof MarginLayoutParams) {
			Drawable drawable = viewHolder.arrowTop.getDrawable();

			int drawableWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();

			((MarginLayoutParams) params).leftMargin = anchorLocation[0] + (anchor.getWidth() - drawableWidth) / 2 + arrowOff;
		}

		Activity activity = AndroidCompatUtils.getActivity(anchor);

		if (activity == null) {
			return;
		}

		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

		int width = getWidth();
		// Applied only for a fixed positive width. Example: screen 1080 and width 400 give 680, so
		// x becomes −340 + xOff.
		int shiftedOffset = width > 0 ? (metrics.widthPixels - width) : 0;

		showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, -(shiftedOffset / 2) + xOff, anchorLocation[1] + anchor.getHeight() + yOff);
	}

	/**
	 * 通过当前view的位置和整个屏幕对比，来决定显示在anchor上方还是下方
	 */
	public void showAuto(View anchor, int xOff, int yOff) {
		anchor.getLocationOnScreen(anchorLocation);

		int middle = Utils.getRealScreenSizeByView(anchor)[1] / 2;

		// Example: screen height 2000, so the middle is 1000. An anchor at y=300 that is 100 tall
		// ends at 400, which goes to showAbove (popup under the anchor); lower anchors go to
		// showBelow (popup over it).
		if (anchorLocation[1] + anchor.getHeight() < middle) {
			showAbove(anchor, xOff, yOff);
		}
		else {
			showBelow(anchor, xOff, yOff);
		}
	}

	/**
	 * The base constructor fills this once from the inflated layout_arrow_message view.
	 */
	public static final class ViewHolder implements AbsPopupWindow.ViewHolder {
		public View rootView;
		public TextView messageView;

		public ImageView arrowTop;
		public ImageView arrowDown;

		@Override
		public void bindViews(View v) {
			rootView = v;
			messageView = (TextView) v.findViewById(R.id.message);

			arrowTop = (ImageView) v.findViewById(R.id.arrow_top);
			arrowDown = (ImageView) v.findViewById(R.id.arrow_down);
		}
	}

	private final String message;

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	/** Off: the popup keeps its day look whatever the night mode (the reader has its own). */
	public void setFollowNightMode(boolean followNightMode) {
		if (!followNightMode) {
			ViewModeWorker.applyDayNightMode(getViewHolder().rootView, true);
		}
	}

	/** Where the arrows sit along the message, as a Gravity value (0: at the start). */
	public void setArrowGravity(int gravity) {
		((LinearLayout.LayoutParams) getViewHolder().arrowTop.getLayoutParams()).gravity = gravity;
		((LinearLayout.LayoutParams) getViewHolder().arrowDown.getLayoutParams()).gravity = gravity;
	}

	/**
	 * Sets equal left and right margins in place without calling setLayoutParams; the change shows
	 * on the message's next layout.
	 */
	public void setArrowMargin(float margin) {
		ViewHolder viewHolder = getViewHolder();

		LayoutParams params = viewHolder.messageView.getLayoutParams();

		if (params instanceof MarginLayoutParams) {
			MarginLayoutParams marginLayoutParams = (MarginLayoutParams) params;
			marginLayoutParams.leftMargin = marginLayoutParams.rightMargin = (int) margin;
		}
	}

	/**
	 * 设置箭头及背景方案
	 * 
	 * @param arrowDrawableId
	 *            箭头Res;
	 * @param bgColor
	 *            背景颜色;
	 */
	public void setArrowStyle(int arrowDrawableId, int bgColor) {
		// Id 0 keeps the current arrow image. Only arrowTop gets the new image, with its rotation
		// reset, while the background is always replaced.
		if (arrowDrawableId != 0) {
			getViewHolder().arrowTop.setImageResource(arrowDrawableId);
			getViewHolder().arrowTop.setRotation(0);
		}
		
		getViewHolder().messageView
		.setBackground(GradientDrawableFactory.createSolid(getViewHolder().rootView.getContext(), bgColor, DimenUtils.dpToPx(7f)));
	}
	
	@Override
	public void hideArrow() {
		ViewHolder holder = getViewHolder();
		
		if (holder == null) {
			return;
		}
		
		holder.arrowTop.setVisibility(View.VISIBLE);
		holder.arrowDown.setVisibility(View.GONE);
	}

	@Override
	public void setArrowPosition(int arrowTargetCenterX, int anchorWith) {
		ViewHolder holder = getViewHolder();
		
		if (holder == null) {
			return;
		}
		
		alignArrow(holder.arrowTop, arrowTargetCenterX, anchorWith);
		alignArrow(holder.arrowDown, arrowTargetCenterX, anchorWith);
	}
	
	/**
	 * The margin is arrowTargetCenterX + (anchorWith − arrowWidth)/2, centring the arrow over a
	 * span starting at that x. Example: 200, 80 and a 20-wide arrow give 230; an arrow with no
	 * drawable counts as 0 wide.
	 */
	private void alignArrow(ImageView arrowTop2, int arrowTargetCenterX, int anchorWith) {
		if (arrowTop2 == null) {
			return ;
		}
		
		ViewGroup.LayoutParams params = arrowTop2.getLayoutParams();
		if (params instanceof ViewGroup.MarginLayoutParams) {
			Drawable drawable = arrowTop2.getDrawable();

			int arrowWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();
			
			((ViewGroup.MarginLayoutParams) params).leftMargin = arrowTargetCenterX + (anchorWith - arrowWidth) / 2;
		}
	}

	@Override
	public void prepareArrow() {
		ViewHolder holder = getViewHolder();
		
		if (holder == null) {
			return;
		}
		
		holder.arrowDown.setVisibility(View.VISIBLE);
		holder.arrowTop.setVisibility(View.GONE);
	}
}
