package com.tormelin.reader.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/** Gaps of a given colour between the cells of a grid: horizontalSpan between columns, verticalSpan between rows. */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpan;
    private final int verticalSpan;
    private final Paint paint = new Paint();

    private GridItemDecoration(Builder builder) {
        horizontalSpan = builder.horizontalSpan;
        verticalSpan = builder.verticalSpan;
        paint.setColor(builder.color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, horizontalSpan, verticalSpan);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + horizontalSpan, child.getBottom() + verticalSpan, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + verticalSpan, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int color;
        private int horizontalSpan;
        private int verticalSpan;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColorRes(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setHorizontalSpan(int span) {
            horizontalSpan = span;
            return this;
        }

        public Builder setVerticalSpan(int span) {
            verticalSpan = span;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
