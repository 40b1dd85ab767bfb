package com.tormelin.bookread.text.readfile;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal gaps: startGap before the first column (or item), gap between two, endGap after the
 * last. In a vertical grid every cell gets the same share of those insets, and rows after the
 * first are set apart by the vertical gap; in a vertical list each item gets the start and end
 * insets and the vertical gap above all but the first.
 */
public class SimpleHGapItemDecorator extends RecyclerView.ItemDecoration {

    private final int startGap;
    private final int gap;
    private final int endGap;
    private int verticalGap;

    public SimpleHGapItemDecorator(int startGap, int gap, int endGap) {
        this.startGap = startGap;
        this.gap = gap;
        this.endGap = endGap;
    }

    public void setVerticalGap(int verticalGap) {
        this.verticalGap = verticalGap;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int count = state.getItemCount();
        if (layoutManager instanceof GridLayoutManager && ((GridLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            int spanCount = grid.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            int spanIndex = lookup.getSpanIndex(position, spanCount);
            int lastSpan = spanIndex + lookup.getSpanSize(position) - 1;
            float share = (startGap + endGap + gap * (spanCount - 1)) / (float) spanCount;
            outRect.left = Math.round(startGap + spanIndex * (gap - share));
            outRect.right = Math.round(share - (startGap + lastSpan * (gap - share)));
            outRect.top = lookup.getSpanGroupIndex(position, spanCount) > 0 ? verticalGap : 0;
        } else if (layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL) {
            outRect.left = startGap;
            outRect.right = endGap;
            outRect.top = position > 0 ? verticalGap : 0;
        } else {
            outRect.left = position == 0 ? startGap : gap;
            outRect.right = position == count - 1 ? endGap : 0;
        }
    }
}
