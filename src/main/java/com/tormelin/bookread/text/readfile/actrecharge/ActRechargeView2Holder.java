package com.tormelin.bookread.text.readfile.actrecharge;

import com.tormelin.beandata.shop.RechargeMixingAreaVo;
import com.tormelin.bookread.text.readfile.PayCoinBundleAdapter;
import com.tormelin.bookread.text.readfile.recharge.CoinBundleHolder;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.frame.inflate.AsyncLoadResult;
import com.tormelin.frame.inflate.AsyncViewStub;

import callback.ItemCallback;

/**
 * The activity recharge offer of a recharge zone: one bundle card in the zone's stub. A click or
 * exposure of the card goes to the zone's callback. compact: the shop's compact zone (a plain card); the
 * card style is not told apart yet.
 */
public class ActRechargeView2Holder {
    private final AsyncViewStub stub;
    private final ItemCallback<RechargeMixingAreaVo, PayCoinBundleAdapter.BundleHolder> callBack;
    private final boolean compact;
    private CountdownView.CountdownListener<CustomCountDowView> countdownListener;
    private CoinBundleHolder cardHolder;

    public ActRechargeView2Holder(AsyncViewStub stub, ItemCallback<RechargeMixingAreaVo, PayCoinBundleAdapter.BundleHolder> callBack, boolean compact, int style) {
        this.stub = stub;
        this.callBack = callBack;
        this.compact = compact;
    }

    public void setCountdownListener(CountdownView.CountdownListener<CustomCountDowView> listener) {
        this.countdownListener = listener;
    }

    /** The card is made at the first bind, with the countdown listener set by then. */
    public void bind(RechargeMixingAreaVo data) {
        if (cardHolder == null) {
            cardHolder = new CoinBundleHolder(countdownListener, !compact);
            cardHolder.attachStub(stub);
            cardHolder.setCallback(new ItemCallback<RechargeMixingAreaVo, AsyncLoadResult<RechargeMixingAreaVo>>() {
                @Override
                public void onItemClick(AsyncLoadResult<RechargeMixingAreaVo> holder) {
                    if (callBack != null) {
                        callBack.onItemClick(cardHolder);
                    }
                }

                @Override
                public void onItemShow(AsyncLoadResult<RechargeMixingAreaVo> holder) {
                    if (callBack != null) {
                        callBack.onItemShow(cardHolder);
                    }
                }
            });
        }
        cardHolder.bindData(data, 0);
    }

    public void onDetach() {
        if (cardHolder != null) {
            cardHolder.onDetach();
        }
    }

    public void onRecycled() {
        if (cardHolder != null) {
            cardHolder.onUnbind();
        }
    }
}
