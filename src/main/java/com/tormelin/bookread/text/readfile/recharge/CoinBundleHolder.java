package com.tormelin.bookread.text.readfile.recharge;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.shop.RechargeMixingAreaVo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.readfile.PayCoinBundleAdapter;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.localprice.LocalPriceHelper;

/**
 * A coin bundle card: the coins (detail, else the title), the gift (extStr), the price and the
 * original price; selected while the list has it selected. flagged: the card stands in a row with a
 * VIP or mixed card (taller).
 */
public class CoinBundleHolder extends PayCoinBundleAdapter.BundleHolder {
    protected final boolean flagged;
    private TextView coinTv;
    private TextView boundTv;
    private TextView currentPriceTv;
    private TextView originPriceTv;

    public CoinBundleHolder(CountdownView.CountdownListener<CustomCountDowView> listener) {
        this(listener, false);
    }

    public CoinBundleHolder(CountdownView.CountdownListener<CustomCountDowView> listener, boolean flagged) {
        super(listener);
        this.flagged = flagged;
    }

    @Override
    protected void onInitView(@NonNull View view) {
        super.onInitView(view);
        coinTv = view.findViewById(R.id.coin_tv);
        boundTv = view.findViewById(R.id.bound_tv);
        currentPriceTv = view.findViewById(R.id.current_price_tv);
        originPriceTv = view.findViewById(R.id.origin_price_tv);
    }

    @Override
    protected void bindData(View content, RechargeMixingAreaVo data) {
        ChargeItem_3707 item = data.chargeItem;
        content.setSelected(getAdapter() != null && getAdapter().isSelected(data));
        if (item == null) {
            return;
        }
        coinTv.setText(isShown(item.detail) ? item.detail : item.title);
        boundTv.setText(isShown(item.extStr) ? item.extStr : "");
        boundTv.setVisibility(isShown(item.extStr) ? View.VISIBLE : View.GONE);
        currentPriceTv.setText(LocalPriceHelper.INSTANCE.getPriceText(item.title, item.itemId, item.code));
        originPriceTv.setText(isShown(item.orignGiftMoneyStr) ? item.orignGiftMoneyStr : "");
    }

    /** "0" counts as empty, as the server sends it for "none". */
    private static boolean isShown(String text) {
        return !TextUtils.isEmpty(text) && !"0".equals(text);
    }
}
