/*
 * Shows a centered popup listing the user's coupons at 68% of the screen width. The constructor
 * creates the list adapter, attaches it and wires two buttons: one opens the recharge screen and
 * closes the popup, the other only closes it. setCouponList then hands new items to that adapter.
 */
package com.tormelin.reader.pop;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.CenterPopupWindow;
import com.tormelin.commonlib.view.ExpandableHeightListView;
import com.tormelin.reader.adapter.CouponPopListAdapter;
import com.tormelin.reader.pay.RechargeActivity;
import com.tormelin.reader.pay.data.CouponDataWrapper;
import com.jr.cdxs.stories.R;

import java.util.List;

public class CouponPop extends CenterPopupWindow<CouponPop.CouponHolder> {
    private CouponPopListAdapter adapter;
    public CouponPop(Context context) {
        super(context);
        adapter = new CouponPopListAdapter(context);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The width is truncated to whole pixels; for example, a 1080 px screen gives (int)(734.4)
        // = 734 px.
        setWidth((int) (displayMetrics.widthPixels * 0.68f));
        getViewHolder().toUseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the recharge screen before closing the popup.
                RechargeActivity.start(v.getContext(), "", "");
                dismiss();
            }
        });
        getViewHolder().couponList.setAdapter(adapter);
        getViewHolder().closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }



    public void setCouponList(List<CouponDataWrapper> listData) {
        // The adapter is created in the constructor, so this check passes for any instance that
        // finished construction.
        if (adapter != null) {
            adapter.setItems(listData);
        }
    }

    @Override
    protected CouponHolder createViewHolder() {
        return new CouponHolder();
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.coupon_pop_layout, null);
    }

    public static class CouponHolder  implements AbsPopupWindow.ViewHolder{
        ExpandableHeightListView couponList;
        TextView toUseButton;
        View closeView;

        @Override
        public void bindViews(View view) {
            couponList = view.findViewById(R.id.coupon_list);
            toUseButton = view.findViewById(R.id.to_use_coupon);
            closeView = view.findViewById(com.fenberen.pay.base.R.id.close);
            // The list is made touchable and expanded when bound, before the constructor attaches
            // the adapter.
            couponList.setTouchable(true);
            couponList.setExpanded(true);
        }
    }

}
