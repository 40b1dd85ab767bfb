/*
 * Static helpers that push a day/night mode change to the rows of a RecyclerView. They either
 * notify view holders that implement DayModeChangeListener or delegate to a rebind helper.
 */
package com.tormelin.common.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.bookread.text.textpanel.DayModeChangeListener;

public abstract class AbsRecycleViewHelper {

    public static void refreshChildrenDayMode(RecyclerView recyclerView) {
        if (recyclerView == null)
            return;
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            // Children without an adapter position, such as views being removed, are skipped.
            if (position != RecyclerView.NO_POSITION) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                if (viewHolder instanceof DayModeChangeListener) {
                    ((DayModeChangeListener) viewHolder).onDayModeChanged();
                }
            }
        }
    }

    public static void refreshViewPagerDayMode(ViewPager2 pager2) {
        if (pager2 != null && pager2.getChildCount() > 0) {
            // ViewPager2 hosts its pages in an internal RecyclerView as its first child, which is
            // why child 0 is used.
            View child = pager2.getChildAt(0);
            if (child instanceof RecyclerView) {
                refreshChildrenDayMode((RecyclerView) child);
            }
        }
    }

    /**
     * Same lookup as refreshViewPagerDayMode, but it rebinds the children instead of calling the
     * listeners.
     */
    public static void refreshVipPagerDayMode(ViewPager2 pager2) {
        if (pager2 != null && pager2.getChildCount() > 0) {
            View child = pager2.getChildAt(0);
            if (child instanceof RecyclerView) {
                refreshRecyclerDayMode((RecyclerView) child);
            }
        }
    }

    public static void refreshRecyclerDayMode(RecyclerView recyclerView) {
        com.tormelin.commonlib.view.AbsRecycleViewHelper.rebindRecyclerViewChildren(recyclerView);
    }
}
