package com.tormelin.zone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.unit.frame.R;

/**
 * The row view of a list whose content is inflated later: a frame holding an AsyncViewStub (id
 * content) of the content layout, which takes the stub's place once inflated.
 */
public final class AsyncRecycleViewHolder {

    private AsyncRecycleViewHolder() {
    }

    /**
     * @param autoApplySize the row takes width × height at once (else the caller sizes it, and
     *                      width × height is the row's minimum size while its content is inflated)
     */
    public static View createItemView(Context context, @LayoutRes int layoutId, int width, int height, boolean autoApplySize) {
        FrameLayout itemView = new FrameLayout(context) {
            @Override
            public void onViewAdded(View child) {
                super.onViewAdded(child);
                if (!(child instanceof AsyncViewStub)) {
                    // The content took the stub's place, so the row is as tall as its content.
                    setMinimumWidth(0);
                    setMinimumHeight(0);
                }
            }
        };
        if (autoApplySize) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        } else {
            itemView.setMinimumWidth(Math.max(width, 0));
            itemView.setMinimumHeight(Math.max(height, 0));
        }
        AsyncViewStub stub = new AsyncViewStub(context, layoutId);
        stub.setId(R.id.content);
        itemView.addView(stub, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return itemView;
    }

    public static void setClipEnabled(View itemView, boolean clipChildren, boolean clipToPadding) {
        if (itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).setClipChildren(clipChildren);
            ((ViewGroup) itemView).setClipToPadding(clipToPadding);
        }
    }
}
