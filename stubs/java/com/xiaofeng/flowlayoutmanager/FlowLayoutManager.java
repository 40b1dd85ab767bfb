// Stand-in for FlowLayoutManager: lays items out like words, filling each row left to right and wrapping to a new
// row below; each row is aligned as set; the rows scroll vertically.
package com.xiaofeng.flowlayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutManager extends RecyclerView.LayoutManager {
    private Alignment alignment = Alignment.LEFT;
    private int scrollY;
    private int contentHeight;

    /** The rows stack vertically (RecyclerView.VERTICAL), the only orientation the app uses. */
    public FlowLayoutManager(int orientation) {
        if (orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException("only vertical flow is supported");
        }
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            if (!row.isEmpty() && left + rowWidth + width > right) {
                placeRow(row, rowWidth, top, left, right);
                top += rowHeight;
                row.clear();
                rowWidth = 0;
                rowHeight = 0;
            }
            row.add(child);
            rowWidth += width;
            rowHeight = Math.max(rowHeight, getDecoratedMeasuredHeight(child));
        }
        if (!row.isEmpty()) {
            placeRow(row, rowWidth, top, left, right);
            top += rowHeight;
        }
        contentHeight = top + getPaddingBottom();
        scrollY = Math.max(0, Math.min(scrollY, contentHeight - getHeight()));
        offsetChildrenVertical(-scrollY);
    }

    private void placeRow(List<View> row, int rowWidth, int top, int left, int right) {
        int x = alignment == Alignment.CENTER ? left + (right - left - rowWidth) / 2 : left;
        for (View child : row) {
            int width = getDecoratedMeasuredWidth(child);
            layoutDecoratedWithMargins(child, x, top, x + width, top + getDecoratedMeasuredHeight(child));
            x += width;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return contentHeight > getHeight();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scrollY + dy, contentHeight - getHeight()));
        int consumed = target - scrollY;
        scrollY = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
