/*
 * Static helpers that walk the children currently attached to an AdapterView, a RecyclerView or a
 * ViewPager2. They either call expose() on children that implement Exposable or bind RecyclerView
 * holders again in place. The ViewPager2 path only hands off to the RecyclerView path, and every
 * method returns quietly on a null view.
 */
package com.tormelin.commonlib.view;

import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.analytics.Exposable;

public abstract class AbsRecycleViewHelper {

	/**
	 * Expose all children
	 */
	public static void exposeAdapterViewChildren(AdapterView<?> adapterView) {
		if (adapterView == null) {
			return;
		}

		// Only attached children are visited, so recycled or off-screen rows are not exposed; the
		// Exposable is looked up on each child's tag.
		for (int i = 0, count = adapterView.getChildCount(); i < count; i++) {
			Object tag = adapterView.getChildAt(i).getTag();
			if (tag instanceof Exposable) {
				((Exposable) tag).expose();
			}
		}
	}

	/**
	 * Expose all children
	 */
	public static void exposeRecyclerViewChildren(RecyclerView recyclerView) {
		if (recyclerView == null) {
			return;
		}

		for (int i = 0, count = recyclerView.getChildCount(); i < count; i++) {
			View view = recyclerView.getChildAt(i);
			// NO_POSITION marks a child with no known adapter position, such as one being removed
			// or waiting on a pending update; such children are skipped.
			int position = recyclerView.getChildAdapterPosition(view);
			if (position != RecyclerView.NO_POSITION){
				RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
				if (viewHolder instanceof Exposable) {
					((Exposable) viewHolder).expose();
				}
			}
		}
	}

	/**
	 * Expose all ViewPager children
	 */
	public static void exposeViewPagerChild(ViewPager2 viewPager2) {
		if (viewPager2 == null) {
			return;
		}
		if (viewPager2.getVisibility() != View.VISIBLE){
			return;
		}

		if (viewPager2.getChildCount() == 0){
			return;
		}

		// ViewPager2 keeps its pages in an internal RecyclerView as its first child, so the
		// visible pages are exposed through that view.
		View child = viewPager2.getChildAt(0);
		if (child instanceof RecyclerView){
			exposeRecyclerViewChildren((RecyclerView) child);
		}
	}

	public static void rebindRecyclerViewChildren(RecyclerView recyclerView) {
		if (recyclerView == null) {
			return;
		}

		for (int i = 0, count = recyclerView.getChildCount(); i < count; i++) {
			View view = recyclerView.getChildAt(i);
			int position = recyclerView.getChildAdapterPosition(view);
			if (position != RecyclerView.NO_POSITION){
				RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
				if (holder != null){
					// Binds the holder again to the item at its current position, refreshing
					// visible rows without an adapter notify.
					recyclerView.getAdapter().bindViewHolder(holder,position);
				}
			}
		}
	}
}
