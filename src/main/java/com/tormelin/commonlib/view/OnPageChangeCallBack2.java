package com.tormelin.commonlib.view;

import androidx.viewpager2.widget.ViewPager2;

/**
 * A ViewPager2 page callback with the two events pages care about: onPageChanged when another
 * page becomes current, onPageScrollIdle when the pager comes to rest. Override either.
 */
public abstract class OnPageChangeCallBack2 extends ViewPager2.OnPageChangeCallback {

    @Override
    public void onPageSelected(int position) {
        onPageChanged(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            onPageScrollIdle(state);
        }
    }

    public void onPageChanged(int position) {
    }

    public void onPageScrollIdle(int state) {
    }
}
