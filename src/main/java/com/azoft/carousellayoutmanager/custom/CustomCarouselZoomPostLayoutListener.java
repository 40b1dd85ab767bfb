package com.azoft.carousellayoutmanager.custom;

import android.view.View;

import androidx.annotation.NonNull;

import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.ItemTransformation;

/**
 * 自定义缩放布局,改写移动到最左部的Item的位置
 */
public class CustomCarouselZoomPostLayoutListener extends CarouselZoomPostLayoutListener {
    private boolean firstItemCentered = false;

    @Override
    public ItemTransformation a(@NonNull View child, float start, int position) {
        // Items shrink by 5% per unit of distance from the centre and never grow past 1. For
        // example, start 2 gives 0.9 and start 0 gives 1.
        final float scale = Math.min(1, 1 - Math.abs(start) * 0.05f);
        final ItemTransformation itemTransform = new ItemTransformation(scale, scale, 0, 0);
        if (position == 0) {
            final int height = child.getMeasuredHeight();
            final int width = child.getMeasuredWidth();
            if (firstItemCentered) {
                //改变最左边元素的坐标,将它居中
                float transY = (1 - itemTransform.c()) * height / 2;//计算Y的偏移
                // X shifts by the whole width lost to scaling and Y by half the height lost. At
                // scale 0.9 with width 200, that is 20px, mirrored when start is negative.
                float transX = (1 - itemTransform.b()) * width;//计算X的偏移
                if (start < 0) {
                    transX = -transX;
                }
                return new ItemTransformation(itemTransform.b(), itemTransform.c(), transX, transY);
            }
        }
        return itemTransform;
    }

    /**
     * 设置第一个元素是否居中
     * @param firstItemCentered 是否居中
     */
    public void setFirstItemCentered(boolean firstItemCentered) {
        this.firstItemCentered = firstItemCentered;
    }
}
