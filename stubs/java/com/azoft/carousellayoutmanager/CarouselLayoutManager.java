// Stand-in for the carousel layout manager: a horizontal row of same-sized items around a centred one, each shaped by
// the post-layout listener; it scrolls item by item, loops when circular, and tells listeners the new centre item.
package com.azoft.carousellayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }

    private final int orientation;
    private final boolean circleLayout;
    private final List<OnCenterItemSelectionListener> selectionListeners = new ArrayList<>();
    private CarouselZoomPostLayoutListener postLayoutListener;
    private int maxVisibleItems = 2;
    private int itemWidth;
    private int itemHeight;
    /** Scroll position in pixels; one item is itemStep() pixels. */
    private int scroll;
    private int centerItem = RecyclerView.NO_POSITION;

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        if (orientation != HORIZONTAL) {
            throw new IllegalArgumentException("only the horizontal carousel is supported");
        }
        this.orientation = orientation;
        this.circleLayout = circleLayout;
    }

    public void setPostLayoutListener(CarouselZoomPostLayoutListener listener) {
        postLayoutListener = listener;
        requestLayout();
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        selectionListeners.add(listener);
    }

    public void setMaxVisibleItems(int maxVisibleItems) {
        this.maxVisibleItems = maxVisibleItems;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return getItemCount() > 1;
    }

    private int itemStep() {
        float spread = postLayoutListener == null ? 1f : postLayoutListener.b();
        int free = getWidth() - getPaddingLeft() - getPaddingRight() - itemWidth;
        int step = (int) (free / 2f / Math.max(1, maxVisibleItems) * spread);
        return step > 0 ? step : Math.max(1, itemWidth);
    }

    private float centerPosition() {
        return scroll / (float) itemStep();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            return 0;
        }
        int target = scroll + dx;
        if (!circleLayout) {
            target = Math.max(0, Math.min((getItemCount() - 1) * itemStep(), target));
        }
        int consumed = target - scroll;
        scroll = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        scroll = position * itemStep();
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        recyclerView.smoothScrollBy(position * itemStep() - scroll, 0);
    }

    /** Pixels to scroll so the item nearest the centre sits exactly there. */
    int offsetToCenter() {
        return Math.round(centerPosition()) * itemStep() - scroll;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (itemWidth == 0) {
            View first = recycler.getViewForPosition(0);
            addView(first);
            measureChildWithMargins(first, 0, 0);
            itemWidth = getDecoratedMeasuredWidth(first);
            itemHeight = getDecoratedMeasuredHeight(first);
            removeAndRecycleView(first, recycler);
        }
        fill(recycler);
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        float center = centerPosition();
        int centerIndex = Math.round(center);
        int step = itemStep();
        int left0 = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - itemWidth) / 2;
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;
        // the nearest distinct items, then added farthest first so the centre item is drawn on top
        List<Integer> indices = new ArrayList<>();
        List<Integer> used = new ArrayList<>();
        for (int distance = 0; distance <= maxVisibleItems + 1; distance++) {
            for (int side = distance == 0 ? 1 : -1; side <= 1; side += 2) {
                int index = centerIndex + side * distance;
                int adapterPosition = ((index % count) + count) % count;
                if ((circleLayout || (index >= 0 && index < count)) && !used.contains(adapterPosition)) {
                    used.add(adapterPosition);
                    indices.add(index);
                }
            }
        }
        for (int i = indices.size() - 1; i >= 0; i--) {
            int index = indices.get(i);
            float diff = index - center;
            View child = recycler.getViewForPosition(((index % count) + count) % count);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int left = left0 + Math.round(diff * step);
            layoutDecorated(child, left, top, left + itemWidth, top + itemHeight);
            if (postLayoutListener != null) {
                ItemTransformation transformation = postLayoutListener.a(child, diff, orientation);
                child.setScaleX(transformation.scaleX);
                child.setScaleY(transformation.scaleY);
                child.setTranslationX(transformation.translationX);
                child.setTranslationY(transformation.translationY);
            }
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        int selected = ((centerIndex % count) + count) % count;
        if (selected != centerItem) {
            centerItem = selected;
            for (OnCenterItemSelectionListener listener : selectionListeners) {
                listener.onCenterItemChanged(selected);
            }
        }
    }
}
