/*
 * Popup that offers a recharge item, a bundle card or a super-VIP item from a recommendation
 * response and reports the outcome through ExitReadingPopupWindow.Listener. The constructor arms a
 * 3-second timeout, subscribes to recharge results and renders the data at once, which cancels the
 * timeout unless it has already fired. The inner view holder builds the coin/bundle or VIP
 * sub-holder into the popup's FrameLayout on first use and rebinds it on later calls. The recharge
 * observer goes away on dismissal, or when the popup closes without rendering.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.fenberen.pay.base.GoogleRechargeObservable;
import com.tormelin.beandata.readend.ReturnRecommend400265;
import com.tormelin.beandata.response.ChargeAlertBundleData;
import com.tormelin.beandata.response.ChargeAlertCoinData;
import com.tormelin.beandata.response.ChargeAlertVipData;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.ShelfPopBundleAndCoinData;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.bundle.BundleDialog2ViewHolder;
import com.tormelin.bookread.bundle.BundleReturnAndCoinHolder;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.readfile.CoinDataHelper;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.common.DownUpPopupWindow;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.frame.FrameConst;
import com.tormelin.frame.inflate.DialogViewStubHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ExitReadingPopupWindow2 extends DownUpPopupWindow<ExitReadingPopupWindow2.ExitReadingViewHolder> {
    private ExitReadingPopupWindow.Listener listener;
    private String bookId;
    private ReturnRecommend400265 recommendData;

    private Observer rechargeObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (listener != null) {
                listener.onRecharged();
            }
        }
    };

    /**
     * Set only by timeoutTask; once true, showRecommend and notifyCancel return early, so a late
     * response cannot render after the listener was told to cancel.
     */
    private boolean timedOut = false;
    /**
     * cancelTimeout removes this task from the handler and sets the field to null, so later
     * cancelTimeout calls do nothing.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            if (listener != null) {
                listener.onCancel();
            }
        }
    };

    public ExitReadingPopupWindow2(Activity activity, String bookId,
                                   ExitReadingPopupWindow.Listener listener, ReturnRecommend400265 data) {
        super(activity);

        this.listener = listener;
        this.bookId = bookId;
        // Armed before showRecommend so that the cancelTimeout inside it has a posted task to
        // remove.
        startTimeout();
        // Paired with deleteObserver in onPopupDismissed() and dismissAndNotifyDone(). Any recharge
        // result sends onRecharged.
        GoogleRechargeObservable.getInstance().addObserver(rechargeObserver);
        showRecommend(data);
    }

    private void dismissAndNotifyDone() {
        // A popup that was never shown gets no onPopupDismissed, so the observer goes here too.
        GoogleRechargeObservable.getInstance().deleteObserver(rechargeObserver);
        dismiss();
        if (listener != null) {
            listener.onClosed();
        }
    }

    /**
     * Captures the current holder and hands its cancelLoading to FrameConst.postIdle; only the
     * coin/bundle holder reacts.
     */
    private void scheduleHolderRelease() {
        ExitReadingViewHolder viewHolder = getViewHolder();
        FrameConst.postIdle(new Runnable() {
            @Override
            public void run() {
                if (viewHolder != null) {
                    viewHolder.cancelLoading();
                }
            }
        });
    }

    private void dismissAndNotifyCancel() {
        dismiss();
        if (listener != null) {
            listener.onExit();
        }
    }

    /**
     * Picks one offer in priority order: chargeItem, then cardInfo, then svipItem. For example,
     * data with both a chargeItem and a cardInfo shows only the charge item; data with none of
     * them closes the popup with onClosed.
     */
    private void showRecommend(ReturnRecommend400265 data) {
        if (data == null) {
            dismissAndNotifyDone();
            return;
        }
        ExitReadingViewHolder holder;
        // 页面关闭或者超时--》不展示
        if (timedOut) {
            return;
        }

        // A render that gets this far stops the 3-second onCancel from firing.
        cancelTimeout();
        holder = getViewHolder();
        // 页面关闭或者超时--》不展示
        if (holder == null || Utils.isViewInvalid(holder.getView())) {
            dismissAndNotifyDone();
            return;
        }

        if (data.chargeItem != null) {
            // The charge and card layouts drop the night-mode dimming foreground set in
            // createContentView; the VIP layout keeps it.
            if (getViewHolder().view instanceof FrameLayout) {
                ((FrameLayout) getViewHolder().view).setForeground(null);
            }
            getViewHolder().showChargeItem(data.chargeItem, data.payInfoList, data.title, data.paySource);
            scheduleHolderRelease();
        } else if (data.cardInfo != null) {
            if (getViewHolder().view instanceof FrameLayout) {
                ((FrameLayout) getViewHolder().view).setForeground(null);
            }

            getViewHolder().showCardInfo(data.cardInfo, data.payInfoList, data.title, data.paySource);
            scheduleHolderRelease();
        } else if (data.svipItem != null) {
            getViewHolder().showSvip(data.svipItem, data.payInfoList);
            scheduleHolderRelease();
        } else {
            dismissAndNotifyDone();
        }
    }

    private void notifyCancel() {
        // 页面关闭或者超时--》不执行逻辑
        if (timedOut) {
            return;
        }

        cancelTimeout();
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void cancelTimeout() {
        if (timeoutTask != null) {
            FrameLibConst.handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    @Override
    protected void onPopupDismissed() {
        GoogleRechargeObservable.getInstance().deleteObserver(rechargeObserver);
        // Stopping the timeout here keeps a dismissed popup from sending onCancel later.
        cancelTimeout();
        super.onPopupDismissed();
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected View createContentView(Context context) {
        try {
            FrameLayout frameLayout = new FrameLayout(context);
            // In night mode inside the reader activity, a translucent black foreground dims the
            // offer; in other cases the frame is plain.
            if (context instanceof TextViewerActivity && !SettingContent.getInstance().isDayMode()) {
                frameLayout.setForeground(new ColorDrawable(Color.parseColor("#66000000")));
            }
            return frameLayout;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void startTimeout() {
        // 3 * 1000 ms: the response must be rendered within 3 seconds, or the listener gets
        // onCancel.
        FrameLibConst.handler.postDelayed(timeoutTask, 3 * 1000);
    }

    @Override
    protected ExitReadingViewHolder createViewHolder() {
        return new ExitReadingViewHolder();
    }

    /**
     * Inner class, so its close handlers can dismiss the outer popup and reach its listener.
     */
    public class ExitReadingViewHolder implements DownUpPopupWindow.ViewHolder {
        View view;

        /**
         * Two separate sub-holders: coinHolder serves both charge items and bundle cards, and
         * svipHolder serves VIP offers. Each is built once into the popup's root view and rebound
         * on later calls.
         */
        public BundleDialog2ViewHolder svipHolder;
        private BundleReturnAndCoinHolder coinHolder;

        @Override
        public void bindView(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }

        /**
         * Wraps the card in ChargeAlertBundleData; when pay options exist, the item bound is the
         * value applySelectedPayToCardInfo returns for the first option.
         */
        public void showCardInfo(Response_3708.CardInfo cardInfo, ArrayList<ThirdPayInfo> payInfos, String alertTitle, String source) {
            if (coinHolder == null) {
                // Casts need a FragmentActivity context and a ViewGroup root, or they throw.
                coinHolder = new BundleReturnAndCoinHolder((FragmentActivity) getContentView().getContext(), (ViewGroup) view);
                coinHolder.setCloseListener(closeClickListener);
            }

            ShelfPopBundleAndCoinData data = new ShelfPopBundleAndCoinData();
            ChargeAlertBundleData chargeAlertBundleData = new ChargeAlertBundleData();
            chargeAlertBundleData.item = cardInfo;
            chargeAlertBundleData.title = alertTitle;
            chargeAlertBundleData.payInfoList = payInfos;
            chargeAlertBundleData.paySource = source;
            data.bundleData = chargeAlertBundleData;
            if (payInfos != null && !payInfos.isEmpty()) {
                ThirdPayInfo payInfo = payInfos.get(0);
                chargeAlertBundleData.item = CoinDataHelper.applySelectedPayToCardInfo(payInfo, cardInfo);
            }
            coinHolder.bindData(data);
        }

        public void showChargeItem(ChargeItem_3707 item, ArrayList<ThirdPayInfo> payInfos, String alertTitle, String source) {
            if (coinHolder == null) {
                coinHolder = new BundleReturnAndCoinHolder((FragmentActivity) getContentView().getContext(), (ViewGroup) view);
                coinHolder.setCloseListener(closeClickListener);
            }
            // Unlike showCardInfo, the first pay option is applied to the charge item itself
            // before it is wrapped.
            if (payInfos != null && !payInfos.isEmpty()) {
                ThirdPayInfo payInfo = payInfos.get(0);
                CoinDataHelper.applyPayInfoToChargeItemInPlace(item, payInfo);
            }
            ShelfPopBundleAndCoinData data = new ShelfPopBundleAndCoinData();
            ChargeAlertCoinData coinData = new ChargeAlertCoinData();
            coinData.item = item;
            coinData.title = alertTitle;
            coinData.payInfoList = payInfos;
            coinData.paySource = source;
            data.coinData = coinData;
            coinHolder.bindData(data);
        }

        public void showSvip(StoreSvipDto svipDto, ArrayList<ThirdPayInfo> payInfos) {
            if (svipHolder == null) {
                // Closing the VIP holder dismisses and sends onClosed like closeClickListener, but
                // without click tracking.
                svipHolder = new BundleDialog2ViewHolder(view.getContext(), (ViewGroup) view);
                svipHolder.setOnCloseListener(new DialogViewStubHolder.OnCloseListener() {
                    @Override
                    public void onClose() {
                        ExitReadingPopupWindow2.this.dismiss();
                        if (listener != null) {
                            listener.onClosed();
                        }
                    }
                });
            }
            ChargeAlertVipData vipData = new ChargeAlertVipData();
            vipData.item = svipDto;
            vipData.payInfoList = payInfos;
            svipHolder.bindData(vipData);
        }

        public void cancelLoading() {
            // Only the coin/bundle holder has loading to cancel; nothing happens if it was never
            // built.
            if (coinHolder != null) {
                coinHolder.cancelLoading();
            }
        }

        /**
         * A field initializer, so it exists before either show method passes it to the coin
         * holder, although it is declared last.
         */
        View.OnClickListener closeClickListener = new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                ExitReadingPopupWindow2.this.dismiss();
                if (listener != null) {
                    listener.onClosed();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
    }
}
