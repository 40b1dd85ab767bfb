package com.tormelin.reader.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/** View set-up shared by the reader's screens. */
public class ReaderViewUtils {

    /** A banner pager: neighbouring pages kept ready, no over-scroll glow on its inner list. */
    public static void setupViewPager(ViewPager2 viewPager) {
        viewPager.setOffscreenPageLimit(1);
        View child = viewPager.getChildAt(0);
        if (child instanceof RecyclerView) {
            child.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }
}
