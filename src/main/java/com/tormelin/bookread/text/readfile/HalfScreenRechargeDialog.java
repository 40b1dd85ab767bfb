/*
 * Fetches the half-screen charge response for the action's book and chapter, binds balance, title,
 * tip and coin packs into a holder built from stubs, and routes the coin pack's clicks to payment
 * helpers. Each payment gets a fresh callback that holds the dialog weakly. The callback's result,
 * together with the host's pause and resume, decides whether the dialog closes or reloads. Reloads
 * also follow a finished countdown, the refresh callback and any resume without a success.
 * Analytics events carry the bound response's user group, or -1 before one arrives.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.fenberen.pay.base.PayUtils;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsConstants;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.beandata.response.Response_3708.CardInfo;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_20002_NewShopScreen;
import com.tormelin.beandata.response.Response_200182;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.ErrorLogger;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ReaderHelper;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.common.ThemeUtil;
import com.tormelin.commonlib.analytics.AnalyticsManager;
import com.tormelin.commonlib.common.ActionUtils;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.common.BaseHolderDialog;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.UiThreadHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

import pay.callback.PaySuccessHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.net.NetTag;

/**
 * Bottom-sheet dialog that loads recharge offers for one book and chapter, shows the balance and
 * coin packs, and starts payments. After a successful payment (on resume, or at once when the
 * host is already back) it sends message 9089 to the charge handler and closes.
 */
public class HalfScreenRechargeDialog extends BaseHolderDialog<HalfScreenRechargeDialog.HalfScreenViewHolder> implements
        View.OnClickListener, ChapterPayCallbacks.PageListener, ChapterPayBalanceViewHolder.RefreshListener, ChapterPayPanel.PayPanelListener {

    /**
     * Receives message 9089 when a payment completes; the dialog uses it for nothing else.
     */
    private NdActionHandler chargeHandler;
    private Activity activity;
    /**
     * Last bound server response; it stays null until the first successful load, and its userGroup
     * is sent as the analytics source.
     */
    private Response_200182 rechargeResponse;

    /**
     * True once a payment succeeded and no host pause has cleared it since; onHostResume reads it
     * to choose between closing and reloading.
     */
    private boolean paySuccess = false;
    /**
     * True between onHostPause and onHostResume, so a success that arrives while the host is
     * hidden waits for resume.
     */
    private boolean hostPaused = false;
    private String bookId, chapterId, channelId;
    /**
     * The single live payment callback; it is replaced and released on each new payment and on
     * release.
     */
    private PaySuccessHandler payCallback;
    private NdActionUtils.ActionEntity actionEntity;
    /**
     * Reload posted after a countdown ends; it is kept as a field so a pending post can be removed
     * before reposting.
     */
    private Runnable refreshRunnable;

    public HalfScreenRechargeDialog(Activity activity, NdActionUtils.ActionEntity entity, NdActionHandler handler) {
        super(activity);
        this.activity = activity;
        // Ids come from the action's parameters; loadData also sends the entity's full parameter
        // set.
        String bookId = entity.getParam("bookid");
        String chapterId = entity.getParam("chapterid");
        String channelId = entity.getParam("channelid");
        this.actionEntity = entity;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.channelId = channelId;
        this.chargeHandler = handler;

        // Listeners registered on views reach the dialog through this weak reference, so they do
        // not keep it alive.
        WeakReference<HalfScreenRechargeDialog> weakThis = new WeakReference<>(this);
        HalfScreenViewHolder holder = getViewHolder();
        holder.closeView.setOnClickListener(this);
        holder.emptyView.setOnClickListener(this);
        holder.balanceView.setRefreshListener(this);
        holder.coinPackView.setListener(this);
        holder.coinPackView.setCountDownListener(new CountdownView.CountdownListener<CustomCountDowView>() {
            @Override
            public void onTick(CustomCountDowView view, long timeLeft) {
            }

            @Override
            public void onFinish(CustomCountDowView view) {
                // The shared countdown is reset even when the dialog is gone or the view is
                // detached.
                ReaderHelper.resetCountdown();
                HalfScreenRechargeDialog thisObj = weakThis.get();
                if (thisObj == null || ActivityChecker.isViewDetached(view))
                    return;

                view.setVisibility(View.GONE);
                // Removing before posting debounces reloads: two finishes 300 ms apart leave one
                // loadData, about 1300 ms after the first.
                if (UiThreadHelper.handler != null) {
                    UiThreadHelper.handler.removeCallbacks(thisObj.refreshRunnable);
                    UiThreadHelper.handler.postDelayed(thisObj.refreshRunnable, 1000);
                }
            }
        });
        // The first load starts before refreshRunnable is assigned; the runnable is only read
        // later, when a countdown finishes.
        loadData();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                HalfScreenRechargeDialog thisObj = weakThis.get();
                if (thisObj == null)
                    return;

                thisObj.loadData();
            }
        };
    }

    private void cancelPayCallback() {
        if (payCallback != null) {
            payCallback.release();
            payCallback = null;
        }
    }

    private PaySuccessHandler createPayCallback() {
        // Any earlier handler is released first, so at most one payment callback is held at a
        // time.
        cancelPayCallback();
        WeakReference<HalfScreenRechargeDialog> dialogRef = new WeakReference<>(this);
        // The lambda holds the dialog weakly; once the dialog is collected, results are dropped.
        payCallback = new PaySuccessHandler(result -> {
            HalfScreenRechargeDialog dialog = dialogRef.get();
            if (dialog != null)
                dialog.onPayResult(result);
        });
        return payCallback;
    }

    private void reportEvent(long position, ArrayList<String> positionIds) {
        Map<String, Object> params = new HashMap<>();
        // Before any response has been bound, the source is -1.
        params.put("source", rechargeResponse == null ? -1 : rechargeResponse.userGroup);
        params.put("bookid", bookId);
        params.put("channelid", channelId);
        params.put("position", position);
        String json = JSON.toJSONString(params);
        // Analytics failures are logged and swallowed, so reporting cannot interrupt the dialog.
        try {
            Analytics.reportPositions(json, positionIds);
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }
    }

    /**
     * Sets the flag, which onHostResume acts on; the server confirms after the pay screen has
     * closed, so a success reaching a host already resumed is acted on here. A failed or null
     * result does not clear an earlier success.
     */
    private void onPayResult(PayUtils.PaySuccessResult result) {
        if (result != null && result.isPaySuccess())
            paySuccess = true;
        // While the host is paused, the flag is left for onHostResume to act on.
        if (paySuccess && !hostPaused)
            onHostResume();
    }

    private void bindResponse(Response_200182 response) {
        // A null response leaves the previous binding and rechargeResponse in place.
        if (response == null)
            return;

        // Stored before the exposure report, so that report already carries this response's
        // userGroup.
        this.rechargeResponse = response;

        // Each successful bind reports position 50600000 with no position ids.
        reportEvent(50600000L, null);

        HalfScreenViewHolder holder = getViewHolder();
        holder.coinPackView.bindData(response.newShopScreen);

        ChapterPayBalanceViewHolder.BalanceData balanceData = new ChapterPayBalanceViewHolder.BalanceData();
        balanceData.coins = response.money;
        balanceData.gifts = response.giftMoney;
        holder.balanceView.bindData(balanceData);

        holder.titleView.setText(response.balanceNotEnough);
        holder.tipView.setText(response.lockNeedCoins);
        holder.coinPackView.refresh();

        // onShow is posted through UiThreadHelper to run after the binding above; the holder is
        // held weakly and is skipped once collected.
        WeakReference<HalfScreenViewHolder> weakHolder = new WeakReference<>(holder);
        UiThreadHelper.postToActivity(activity, new Runnable() {
            @Override
            public void run() {
                HalfScreenViewHolder holder = weakHolder.get();
                if (holder == null || holder.coinPackView == null)
                    return;

                holder.coinPackView.onShow();
            }
        });
    }

    @Override
    protected boolean showFromBottom() {
        return true;
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.layout_half_screen_recharge, null);
    }

    @Override
    protected HalfScreenViewHolder createViewHolder() {
        return new HalfScreenViewHolder();
    }

    @Override
    protected boolean cancelOnTouchOutside() {
        // Outside touches don't close the sheet; the close and empty views do, through onClick.
        return false;
    }

    @Override
    protected void onRelease() {
        // Drops the payment callback when the dialog is released.
        cancelPayCallback();
    }

    @Override
    public void onRefresh(boolean loading) {
        // Defers to the PayPanelListener interface's default onRefresh.
        ChapterPayPanel.PayPanelListener.super.onRefresh(loading);
    }

    @Override
    public void onHostPause() {
        // Clearing the flag on pause means only a success that arrives after this pause closes the
        // dialog.
        paySuccess = false;
        hostPaused = true;
    }

    @Override
    public void onHostResume() {
        // Cleared before the branch, so payment results that arrive from now on are acted on at
        // once by onPayResult.
        hostPaused = false;
        // A payment finished: notify the reader and close
        if (paySuccess) {
            this.chargeHandler.sendEmptyMessage(9089);
            this.dismiss();
        } else
            loadData();
    }

    @Override
    public void onDismiss2() {
    }

    @Override
    public void onTimeTick(long timeLeft) {
        ChapterPayCallbacks2.onCountdownFinish(this, timeLeft);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both the close button and the empty area dismiss, and every click is passed to the
        // tracker.
        if (id == R.id.close || id == R.id.empty)
            dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDismiss() {
        // Dismissal reports position 50600300.
        reportEvent(50600300L, null);
    }

    @Override
    public void onFreeTipsUpdate(ArrayList<String> positions) {
        // Free-tips updates report 50600100 with the given position ids; pay-tips updates report
        // nothing.
        reportEvent(50600100L, positions);
    }

    @Override
    public void onPayTipsUpdate(ArrayList<String> positions) {
    }

    @Override
    public void onTipsUpdate(ArrayList<String> positions) {
        // Other tips updates report 50600200 with their position ids.
        reportEvent(50600200L, positions);
    }

    @Override
    public void onEmptyPayClick(View view) {
        Map<String, Object> params = new HashMap<>();
        params.put("source", rechargeResponse == null ? -1 : rechargeResponse.userGroup);
        params.put("bookid", bookId);
        params.put("channelid", channelId);
        // Unlike reportEvent, this click is sent through reportCountdown with the fixed position
        // 50600201, and then the coin recharge action for this book is opened.
        params.put("position", 50600201);
        String json = JSON.toJSONString(params);
        try {
            Analytics.reportCountdown(json);
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }
        ActionUtils.executeAction(view, RechargePayHelper.rechargeCoinActionUrl(bookId));
    }

    @Override
    public void onSvipPayClick(View view, StoreSvipDto vipDto, ThirdPayInfo thirdPayInfo, String paySource) {
        // A null offer or a finishing activity returns before any analytics or payment; otherwise
        // the click is logged and payment starts with a fresh callback.
        if (vipDto == null || ActivityChecker.isFinishing(activity))
            return;

        AnalyticsManager.getInstance().logEvent("ClickNewRechargeItem");
        RechargePayHelper.payForSvip(activity, vipDto, thirdPayInfo, paySource, AnalyticsConstants.RECHARGE_SOURCE, createPayCallback());
    }

    @Override
    public void onChapterSvipClick(SvipCardHolder svipCardHolder, ThirdPayInfo thirdPayInfo, String paySource) {
        ChapterPayCallbacks2.onChapterSvipClick(this, svipCardHolder, thirdPayInfo, paySource);
    }

    @Override
    public void onChargeItemPay(View view, ChargeItem_3707 chargeItem, ThirdPayInfo thirdPayInfo, String paySource) {
        // Same guard, click event and fresh callback as the SVIP path, here for a coin charge
        // item.
        if (chargeItem == null || ActivityChecker.isFinishing(activity))
            return;

        AnalyticsManager.getInstance().logEvent("ClickNewRechargeItem");
        RechargePayHelper.payForChargeItem(activity, chargeItem, thirdPayInfo, paySource, AnalyticsConstants.RECHARGE_SOURCE, createPayCallback());
    }

    @Override
    public void onChargeBonusPay(View view, ChargeBonus item, ThirdPayInfo thirdPayInfo, String paySource) {
        if (item == null || ActivityChecker.isFinishing(activity))
            return;

        AnalyticsManager.getInstance().logEvent("ClickNewRechargeItem");
        // Bonus offers follow the same guard-log-pay sequence.
        RechargePayHelper.payForChargeBonus(activity, item, thirdPayInfo, paySource, AnalyticsConstants.RECHARGE_SOURCE, createPayCallback());
    }

    @Override
    public void onBonusPay(View view, CardInfo card, ThirdPayInfo thirdPayInfo, String paySource) {
        if (card == null || ActivityChecker.isFinishing(activity))
            return;

        AnalyticsManager.getInstance().logEvent("ClickNewRechargeItem");
        // Card offers follow the same guard-log-pay sequence.
        RechargePayHelper.payForCard(activity, card, thirdPayInfo, paySource, AnalyticsConstants.RECHARGE_SOURCE, createPayCallback());
    }

    @Override
    public void refresh() {
        // Every refresh request triggers a full reload from the server.
        loadData();
    }

    @Override
    public void onSensorsReport(View view, String data, int leftTime, String elementId) {
        // Exposure is tied to a chapter info built from this dialog's own ids.
        BookChapterInfo info = new BookChapterInfo();
        info.bookId = bookId;
        info.setChapterId(chapterId);
        ExposureReporter.reportExposure(view, info, leftTime, data, AnalyticsConstants.RECHARGE_SOURCE.sensorsName, true);
    }

    @Override
    public void onCountdownFinish(long time) {
        Map<String, Object> params = new HashMap<>();
        params.put("source", rechargeResponse == null ? -1 : rechargeResponse.userGroup);
        params.put("bookid", bookId);
        params.put("channelid", channelId);
        // The remaining time is sent in the position field.
        params.put("position", time);
        String json = JSON.toJSONString(params);
        try {
            Analytics.reportCountdown(json);
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }
    }

    private void loadData() {
        UrlCreator params = new UrlCreator(this.context);
        // The action's parameters are used whole when there is an entity; bookid and chapterid are
        // sent alone only when actionEntity is null.
        if (actionEntity != null) {
            params.putAll(actionEntity.getParams());
        } else {
            params.put("bookid", bookId);
            params.put("chapterid", chapterId);
        }
        // The URL is signed under the HALF_SCREEN_CHARGE tag, which also serves as the request
        // code.
        String url = params.buildSignedUrl(NetTag.HALF_SCREEN_CHARGE);
        HttpHelper.Companion.getInstance().newBuilder().responseClass(Response_200182.class)
                .useCache(true)
                .url(url)
                .requestCode(NetTag.HALF_SCREEN_CHARGE)
                .callback(new HttpCallback<BaseData<Response_200182>>() {
                    @Override
                    public void onPulled(BaseData<Response_200182> data) {
                        // Results that arrive after the activity finishes or the dialog hides are
                        // dropped.
                        if (ActivityChecker.isFinishing(HalfScreenRechargeDialog.this.activity)
                                || !HalfScreenRechargeDialog.this.isShowing())
                            return;

                        Response_200182 response = data.get();
                        if (response != null) {
                            Response_20002_NewShopScreen newShopScreen = response.newShopScreen;
                            // The shop screen's local cache time is updated before binding.
                            if (newShopScreen != null)
                                newShopScreen.updateLocalCacheTime();
                        }
                        // bindResponse ignores a null payload, so an empty body leaves the sheet
                        // as it was.
                        HalfScreenRechargeDialog.this.bindResponse(response);
                    }

                    @Override
                    public void onError(int resultCode, @Nullable Throwable error) {
                        // Any failure shows the generic no-network toast and leaves the current
                        // binding in place.
                        ToastUtil.show(ResourceUtils.getString(com.tormelin.commonlib.R.string.no_net_toast));
                    }
                }).request();
    }

    /**
     * Holds views found in the inflated layout; the balance and coin pack areas are built from
     * ViewStubs.
     */
    public static class HalfScreenViewHolder implements BaseHolderDialog.ViewHolder {
        TextView titleView;
        View closeView, emptyView;
        ChapterPayBalanceViewHolder balanceView;
        CoinPackView coinPackView;
        TextView tipView;
        View background;

        @Override
        public void bindView(View root) {
            Context context = root.getContext();
            titleView = root.findViewById(R.id.title);
            emptyView = root.findViewById(R.id.empty);
            tipView = root.findViewById(R.id.tip);

            background = root.findViewById(R.id.bg);
            boolean isNight = ReadSettings.getInstance().isNightMode();
            int color = Color.parseColor("#252525");
            // In day mode the background fades from a light tint to white, top to bottom; night
            // mode uses #252525 at both ends, a flat fill.
            GradientDrawable gradientDrawable = DrawableUtils.createGradientDrawable(context, !isNight
                    ? new int[]{Color.parseColor("#ffede4"), Color.WHITE}
                    : new int[]{color, color}, GradientDrawable.Orientation.TOP_BOTTOM);
            float radius = DimenUtil.dpToPx(12.0F);
            // Radii come as x,y pairs from the top-left corner clockwise, so only the two top
            // corners are rounded, by 12 dp each.
            gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            background.setBackground(gradientDrawable);

            closeView = root.findViewById(R.id.close);
            coinPackView = new CoinPackView((ViewStub) root.findViewById(R.id.panel_coin_pack),
                    true);
            balanceView = new ChapterPayBalanceViewHolder((ViewStub) root.findViewById(R.id.balance));
            // The theme is applied last, after every view has been looked up or created.
            ThemeUtil.applyTheme(root, isNight);
        }
    }

}
