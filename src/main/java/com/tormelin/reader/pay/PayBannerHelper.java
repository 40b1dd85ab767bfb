package com.tormelin.reader.pay;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import reader.changdu.com.reader.R;

/**
 * The notice above a shop's pay buttons: who takes the payment.
 */
public class PayBannerHelper {
    private final View bannerView;

    public PayBannerHelper(View bannerView) {
        this.bannerView = bannerView;
    }

    public void bind(Activity activity) {
        initView(activity);
    }

    public void initView(Context context) {
        if (bannerView == null) {
            return;
        }
        TextView text = bannerView instanceof TextView ? (TextView) bannerView : bannerView.findViewById(R.id.pay_banner_text);
        if (text != null) {
            text.setText(context.getString(R.string.pay_banner_tip));
        }
        bannerView.setVisibility(View.VISIBLE);
    }
}
