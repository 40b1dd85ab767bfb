/*
 * Popup that lists the buy cards from a 3708 response in a recycler view whose height is capped.
 * The holder's bindViews creates the adapter that setBuyCards fills, so bindViews must have run
 * before any cards are set. The popup reports zero for both its animation style and its background
 * alpha.
 */
package com.tormelin.reader.bundle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tormelin.beandata.response.Response_3708;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.view.MaxHeightRecyclerView;
import com.jr.cdxs.stories.R;

public class BundleDetailListPopWindow extends AbsPopupWindow<BundleDetailListPopWindow.BundleViewHolder> {

    public BundleDetailListPopWindow(Context context) {
        super(context);
    }

    public void setBuyCards(Response_3708.NewResponse3708 newResponse3708) {
        // A null response, or a holder that has not been bound yet, makes this line throw.
        getViewHolder().adapter.setItems(newResponse3708.buyCards);
    }

    @Override
    protected BundleViewHolder createViewHolder() {
        return new BundleViewHolder();
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.bundle_record_list_layout, null);
    }

    @Override
    public int getAnimationStyle() {
        return 0;
    }

    @Override
    protected int getBackgroundAlpha() {
        return 0;
    }

    /**
     * Holds the list view and its adapter. Both stay null until bindViews is called with the
     * inflated bundle_record_list_layout.
     */
    public static class BundleViewHolder implements AbsPopupWindow.ViewHolder {
        public MaxHeightRecyclerView recyclerView;

        private BundleRecordAdapter adapter;

        @Override
        public void bindViews(View parent) {
            recyclerView = parent.findViewById(R.id.bundle_list);

            adapter = new BundleRecordAdapter(parent.getContext());
            recyclerView.setAdapter(adapter);
        }
    }
}
