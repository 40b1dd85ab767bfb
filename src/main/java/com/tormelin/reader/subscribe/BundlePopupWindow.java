/*
 * A popup that lists bundle bonus records in a height-limited recycler list. createHolder supplies
 * the BundlePopupContent holder, and createContentView inflates the layout. initView then finds
 * the recycler view and attaches a fresh BundleRecordAdapter. setBundles and alignToAnchor both
 * read those two fields back through getHolder, so they rely on initView having already filled the
 * holder. showAsDropDown shifts the list's start margin to the anchor's current screen x before
 * the popup is shown.
 */
package com.tormelin.reader.subscribe;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.beandata.pay.BuyBonusVo;
import com.tormelin.commonlib.common.BasePopupWindow;
import com.tormelin.commonlib.view.MaxHeightRecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * 权益卡详情弹窗
 */
public class BundlePopupWindow extends BasePopupWindow<BundlePopupWindow.BundlePopupContent> {

    /**
     * Offsets are kept in dp and converted to pixels with the anchor's display metrics on every
     * alignment, so they scale with screen density.
     */
    private static final float OFFSET_START_DP = 22f;
    private static final float OFFSET_END_DP = 30f;

    public BundlePopupWindow(Context context) {
        super(context);
    }

    @Override
    protected BundlePopupContent createHolder() {
        return new BundlePopupContent();
    }

    @Override
    protected View createContentView(Context context) {
        // Inflating with a null parent means the root's layout attributes are not resolved against
        // any container.
        return LayoutInflater.from(context).inflate(2131558705, null);
    }

    @Override
    public int getAnimationStyle() {
        return 0;
    }

    @Override
    protected int getExtraStyle() {
        return 0;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The margin is set before the base class shows the popup, so the first layout pass
        // already uses the new position.
        alignToAnchor(anchor);
        super.showAsDropDown(anchor);
    }

    private void alignToAnchor(View anchor) {
        // Without an anchor, or when the list's params carry no margins, the popup opens with its
        // current margins unchanged.
        if (anchor == null) {
            return;
        }

        MaxHeightRecyclerView recyclerView = BundlePopupContent.getRecyclerView(getHolder());
        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        int[] location = new int[2];
        // getLocationOnScreen fills {x, y} in screen pixels, and only the x value is used below.
        anchor.getLocationOnScreen(location);

        Resources resources = anchor.getResources();
        int offsetStart = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OFFSET_START_DP, resources.getDisplayMetrics()));
        int offsetEnd = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OFFSET_END_DP, resources.getDisplayMetrics()));

        ViewGroup.MarginLayoutParams lps = (ViewGroup.MarginLayoutParams) lp;
        // The net shift is anchor x plus 8dp (30 minus 22). With the anchor at 200px on density
        // 2.0, that is 200 - 44 + 60 = 216px. Each call sets the margin from the current anchor
        // position.
        lps.setMarginStart(location[0] - offsetStart + offsetEnd);
        recyclerView.setLayoutParams(lps);
    }


    /**
     * A null list becomes an empty list, so the adapter is cleared rather than left showing older
     * records.
     */
    public void setBundles(List<BuyBonusVo> list) {
        if (list == null) {
            list = Collections.emptyList();
        }

        BundleRecordAdapter adapter = BundlePopupContent.getAdapter(getHolder());
        adapter.setData(list);
    }

    public static class BundlePopupContent implements BasePopupWindow.ViewInitializer {
        private MaxHeightRecyclerView recyclerView;
        private BundleRecordAdapter adapter;

        /**
         * Static accessors let the outer window read the holder's fields, which are only set once
         * initView has run.
         */
        static BundleRecordAdapter getAdapter(BundlePopupContent content) {
            return content.adapter;
        }

        static MaxHeightRecyclerView getRecyclerView(BundlePopupContent content) {
            return content.recyclerView;
        }

        @Override
        public void initView(View v) {
            recyclerView = v.findViewById(2131362291);
            adapter = new BundleRecordAdapter(v.getContext());
            recyclerView.setAdapter(adapter);
        }
    }
}
