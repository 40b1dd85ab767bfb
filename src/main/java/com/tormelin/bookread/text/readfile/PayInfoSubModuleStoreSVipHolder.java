package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.widget.TextView;

import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.SubscribeModule;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.frame.DensityUtils;
import com.tormelin.localprice.LocalPriceHelper;

import callback.ItemListener;

/**
 * A subscription module of a membership offer (svip, else vip): title, subtitle and the button's
 * price. A click goes to the item listener.
 */
public class PayInfoSubModuleStoreSVipHolder extends SubSingleModuleHolder implements View.OnClickListener {
    private final TextView titleTv;
    private final TextView subTitleTv;
    private final TextView priceTv;

    public PayInfoSubModuleStoreSVipHolder(View itemView, ChapterPayCallbacks.ViewUpdateListener viewUpdateListener,
                                           CountdownView.CountdownListener<CustomCountDowView> countDownListener, boolean dayModeWork,
                                           ItemListener<SubscribeModule, PayInfoSubModuleAdapter.PayInfoSubModuleHolder> callBack,
                                           PayInfoSubModuleAdapter adapter) {
        super(itemView, viewUpdateListener, dayModeWork, callBack, adapter);
        titleTv = (TextView) findView(R.id.title_tv);
        subTitleTv = (TextView) findView(R.id.sub_title_tv);
        priceTv = (TextView) findView(R.id.price_tv);
        itemView.setOnClickListener(this);
    }

    @Override
    protected void bindContent(SubscribeModule module, int pos) {
        StoreSvipDto vip = module.svip != null ? module.svip : module.vip;
        if (vip == null) {
            return;
        }
        titleTv.setText(vip.title);
        subTitleTv.setText(vip.subTitleIsPrice ? LocalPriceHelper.INSTANCE.getPriceText(vip.subTitle, vip.itemId, vip.code) : vip.subTitle);
        priceTv.setText(vip.btnTextIsPrice ? LocalPriceHelper.INSTANCE.getPriceText(vip.btnText, vip.itemId, vip.code) : vip.btnText);
    }

    @Override
    public void onShow() {
        if (holderCallback != null) {
            holderCallback.onItemShow(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (!DensityUtils.isClickAllowed(v.getId(), 800)) {
            return;
        }
        if (holderCallback != null) {
            holderCallback.onItemClick(this);
        }
    }
}
