package com.tormelin.reader.pay;

import android.webkit.WebView;

import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionType;
import com.tormelin.commonlib.ndaction.NdActionUtils;

/**
 * ndaction:tocoupondetail() opens the user's coupons (usable, used, expired).
 */
public class ToCouponDetailNdAction extends NdActionUtils {

    @Override
    public String getActionType() {
        return NdActionType.toCouponDetail;
    }

    @Override
    protected int shouldUrlLoading(WebView webView, Entity entity, NdActionHandler handler) {
        if (getActivity() == null) {
            return -1;
        }
        CouponDetailActivity.start(getActivity());
        return 0;
    }
}
