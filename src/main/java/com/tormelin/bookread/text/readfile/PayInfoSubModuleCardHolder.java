package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.widget.TextView;

import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.SubscribeModule;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.frame.DensityUtils;
import com.tormelin.localprice.LocalPriceHelper;

import callback.ItemListener;

/**
 * A subscription module of a card offer (newBonus): title, daily price text and price. A click
 * goes to the item listener and to the adapter's click listener.
 */
public class PayInfoSubModuleCardHolder extends SubSingleModuleHolder implements View.OnClickListener {
    private final View.OnClickListener onItemClickListener;
    private final TextView titleTv;
    private final TextView subTitleTv;
    private final TextView priceTv;

    public PayInfoSubModuleCardHolder(View itemView, ChapterPayCallbacks.ViewUpdateListener viewUpdateListener,
                                      CountdownView.CountdownListener<CustomCountDowView> countDownListener, boolean dayModeWork,
                                      ItemListener<SubscribeModule, PayInfoSubModuleAdapter.PayInfoSubModuleHolder> callBack,
                                      View.OnClickListener onItemClickListener, PayInfoSubModuleAdapter adapter, int cardStyle) {
        super(itemView, viewUpdateListener, dayModeWork, callBack, adapter);
        this.onItemClickListener = onItemClickListener;
        titleTv = (TextView) findView(R.id.title_tv);
        subTitleTv = (TextView) findView(R.id.sub_title_tv);
        priceTv = (TextView) findView(R.id.price_tv);
        itemView.setOnClickListener(this);
    }

    @Override
    protected void bindContent(SubscribeModule module, int pos) {
        Response_3708.CardInfo card = module.newBonus;
        if (card == null) {
            return;
        }
        titleTv.setText(card.title);
        subTitleTv.setText(card.avgPriceForDayStr);
        priceTv.setText(LocalPriceHelper.INSTANCE.getPriceText(card.priceTitleFloat, card.itemId, card.code));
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
        if (onItemClickListener != null) {
            onItemClickListener.onClick(v);
        }
    }
}
