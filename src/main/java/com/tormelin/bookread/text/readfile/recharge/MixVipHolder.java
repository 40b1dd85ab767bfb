package com.tormelin.bookread.text.readfile.recharge;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.shop.RechargeMixingAreaVo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.readfile.PayCoinBundleAdapter;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.localprice.LocalPriceHelper;

/** A mixed-area card of a membership offer (svip, else vip): title, subtitle and price. */
public class MixVipHolder extends PayCoinBundleAdapter.BundleHolder {
    private TextView titleTv;
    private TextView subTitleTv;
    private TextView priceTv;

    public MixVipHolder(CountdownView.CountdownListener<CustomCountDowView> listener) {
        super(listener);
    }

    @Override
    protected void onInitView(@NonNull View view) {
        super.onInitView(view);
        titleTv = view.findViewById(R.id.title_tv);
        subTitleTv = view.findViewById(R.id.sub_title_tv);
        priceTv = view.findViewById(R.id.price_tv);
    }

    @Override
    protected void bindData(View content, RechargeMixingAreaVo data) {
        content.setSelected(getAdapter() != null && getAdapter().isSelected(data));
        StoreSvipDto vip = data.svip != null ? data.svip : data.vip;
        if (vip == null) {
            return;
        }
        titleTv.setText(vip.title);
        subTitleTv.setText(vip.subTitleIsPrice ? LocalPriceHelper.INSTANCE.getPriceText(vip.subTitle, vip.itemId, vip.code) : vip.subTitle);
        priceTv.setText(vip.btnTextIsPrice ? LocalPriceHelper.INSTANCE.getPriceText(vip.btnText, vip.itemId, vip.code) : vip.btnText);
    }
}
