package com.tormelin.bookread.text.readfile.recharge;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.shop.RechargeMixingAreaVo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.readfile.PayCoinBundleAdapter;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.localprice.LocalPriceHelper;

/** A mixed-area card of a card offer (newBonus): its title, the daily price text and the price. */
public class MixCardHolder extends PayCoinBundleAdapter.BundleHolder {
    private TextView titleTv;
    private TextView subTitleTv;
    private TextView priceTv;

    public MixCardHolder(CountdownView.CountdownListener<CustomCountDowView> listener) {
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
        Response_3708.CardInfo card = data.newBonus;
        if (card == null) {
            return;
        }
        titleTv.setText(card.title);
        subTitleTv.setText(card.avgPriceForDayStr);
        priceTv.setText(LocalPriceHelper.INSTANCE.getPriceText(card.priceTitleFloat, card.itemId, card.code));
    }
}
