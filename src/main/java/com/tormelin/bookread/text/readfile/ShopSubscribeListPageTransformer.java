package com.tormelin.bookread.text.readfile;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.frame.LayoutDirectionUtils;

/**
 * Pulls the pages right of the current one back by 25dp per page, so the next subscription card
 * peeks in beside the current one.
 */
public class ShopSubscribeListPageTransformer implements ViewPager2.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        float offset = position < 0 ? 0 : -DimenUtil.dpToPx(25.0F) * position;
        LayoutDirectionUtils.setRtlTranslationX(page, offset);
    }
}
