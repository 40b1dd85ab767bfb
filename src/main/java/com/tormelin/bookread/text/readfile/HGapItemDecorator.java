package com.tormelin.bookread.text.readfile;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal horizontal gaps between the items of a horizontal list, optionally also before the first
 * and after the last.
 */
public class HGapItemDecorator extends RecyclerView.ItemDecoration {

    private int gap;
    private boolean includeStart;
    private boolean includeEnd;

    public HGapItemDecorator() {
        this(0);
    }

    public HGapItemDecorator(int gap) {
        this.gap = gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setIncludeStart(boolean includeStart) {
        this.includeStart = includeStart;
    }

    public void setIncludeEnd(boolean includeEnd) {
        this.includeEnd = includeEnd;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.left = position == 0 ? (includeStart ? gap : 0) : gap;
        outRect.right = position == count - 1 && includeEnd ? gap : 0;
    }
}
