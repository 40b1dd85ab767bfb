/*
 * Measures a view outside of layout to learn its natural size: height for an exact width, width
 * with no limits, or width for an exact height. The first two temporarily set the matching layout
 * parameter to WRAP_CONTENT and restore it after measuring. Each call overwrites the view's
 * measured size.
 */
package com.tormelin.commonlib.view;

import android.view.View;
import android.view.ViewGroup;

public class ViewMeasureHelper {

    /**
     * 获取高度 通过给予的宽度
     */
    public static int measureHeightForWidth(View child, int width) {
        // child must be non-null here, unlike in measureWrappedWidth.
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        int originalHeight = 0; // Save original height
        if (layoutParams != null) {
            originalHeight = layoutParams.height;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT; // Set height to wrap content
        }

        // Measure the items
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // (1 << 24) - 1 is 16777215, the largest size a MeasureSpec holds; with UNSPECIFIED the
        // size is only a hint, so the height is not capped.
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 24) - 1, View.MeasureSpec.UNSPECIFIED); // Set height to max value

        child.measure(widthMeasureSpec, heightMeasureSpec); // Measure item

        int heightMeasured = child.getMeasuredHeight(); // 获取测量出来的真实高度
        if (layoutParams != null) {
            // Restores the caller's height so the temporary WRAP_CONTENT does not carry into later
            // layout passes.
            layoutParams.height = originalHeight; // Reset height to original value
        }
        return heightMeasured;
    }

    /**
     * 宽度是内容实际大小时的测量宽度。会临时使用 {@link ViewGroup.LayoutParams#WRAP_CONTENT}，
     * 结束后将原 layout params 还原。
     *
     * @param child 待测量的 view
     * @return 测量得到的内容真实宽度
     */
    public static int measureWrappedWidth(View child) {
        int originalWidth = 0;
        if (null == child) {
            // A null view measures as 0.
            return originalWidth;
        }
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        if (layoutParams != null) {
            originalWidth = layoutParams.width;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 24) - 1, View.MeasureSpec.UNSPECIFIED);
        child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((1 << 24) - 1, View.MeasureSpec.UNSPECIFIED));

        int widthMeasured = child.getMeasuredWidth();
        if (layoutParams != null) {
            layoutParams.width = originalWidth;
        }
        return widthMeasured;
    }

    /**
     * 获取宽度
     */
    public static int measureWidthForHeight(View child, int height) {
        // 宽度使用 UNSPECIFIED 不限制，高度使用 EXACTLY 表示具体尺寸
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 24) - 1, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        child.measure(widthMeasureSpec, heightMeasureSpec);
        return child.getMeasuredWidth();
    }
}
