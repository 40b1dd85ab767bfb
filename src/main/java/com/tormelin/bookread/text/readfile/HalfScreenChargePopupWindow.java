/*
 * Shows a half-screen recharge popup for one book chapter. The constructor reads bookid, chapterid
 * and channelid from the action entity, wires the view listeners, registers with the Google
 * recharge observable and calls loadData. loadData fetches Response_200182, calls updateLocal on
 * every returned shop item, and hands the first result to bindChargeData, which fills the pay
 * panel, balance, title and tip and reports exposure. A recharge notification only sets purchased;
 * the next onRetry then sends message 9089 to the action handler and dismisses instead of
 * reloading. The observer is removed in onDismissed.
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
import com.fenberen.pay.base.GoogleRechargeObservable;
import com.tormelin.analytics.AnalyticsHelper;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.analytics.SaConst;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.response.ActiveData;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_200182;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.ChapterPreviewHelper;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.common.ViewModeWorker;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.analytics.AnalyticsFactory;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.commonlib.common.DownUpPopupWindow;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.net.NetTag;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.FrameConst;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class HalfScreenChargePopupWindow extends DownUpPopupWindow<HalfScreenChargePopupWindow.ViewHolder> implements View.OnClickListener, ViewParagraph.ViewUpdateListener, ChapterPayBalanceViewHolder.RefreshListener, NewPayPartViewHolder.NewShopScreenListener, Observer {

    /**
     * Set to true by update() on any recharge notification and cleared by resetPurchased. It
     * decides whether onRetry closes the popup or reloads.
     */
    private boolean purchased = false;

    /**
     * Kept so the network callback can drop results once the activity is destroyed, and so the
     * exposure report can be posted against it.
     */
    private Activity activity;

    public HalfScreenChargePopupWindow(Activity activity, NdAction.Entity entity, NdActionHandler handler) {
        super(activity);
        this.activity = activity;

        // These ids are used for analytics and as the fallback request parameters. When the entity
        // is present, loadData still sends all of its parameters, not just these three.
        String bookId = entity.getParam("bookid");
        String chapterId = entity.getParam("chapterid");
        String channelId = entity.getParam("channelid");


        this.entity = entity;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.channelId = channelId;

        actionHandler = handler;

        // The countdown listener and refreshTask hold the window only weakly. Each checks get()
        // for null and does nothing once the window has been collected.
        WeakReference<HalfScreenChargePopupWindow> windowRef = new WeakReference<>(this);

        HalfScreenChargePopupWindow.ViewHolder viewHolder = getViewHolder();
        viewHolder.closeView.setOnClickListener(this);
        viewHolder.emptyView.setOnClickListener(this);
        viewHolder.balanceHolder.setRefreshListener(this);
        viewHolder.payPartHolder.setShopScreenListener(this);
        viewHolder.payPartHolder.setCountDownListener(new CountdownView.CountDownListener<CustomCountDowView>() {

            @Override
            public void onFinish(CustomCountDowView cv) {
                // This runs before the window check, so the preview helper is notified even when
                // the popup itself is gone.
                ChapterPreviewHelper.onCountdownFinished();

                HalfScreenChargePopupWindow window = windowRef.get();
                if (window == null) {
                    return;
                }

                if (Utils.isViewDestroyed(cv))
                    return;

                cv.setVisibility(View.GONE);

                // Removing before posting means several countdowns finishing within one second
                // trigger a single reload, one second after the last one.
                if (FrameConst.mainHandler != null) {
                    FrameConst.mainHandler.removeCallbacks(window.refreshTask);
                    FrameConst.mainHandler.postDelayed(window.refreshTask, 1000);
                }
            }

            // Ticks are ignored; only the end of a countdown matters here.
            @Override
            public void onTick(CustomCountDowView cv, long millis) {

            }
        });

        // Must be paired with deleteObserver in onDismissed, otherwise the observable keeps a
        // strong reference to this window.
        GoogleRechargeObservable.getInstance().addObserver(this);

        // The first load starts before refreshTask is assigned. Only the countdown finish uses
        // refreshTask.
        loadData();

        refreshTask = new Runnable() {
            @Override
            public void run() {
                HalfScreenChargePopupWindow window = windowRef.get();
                if (window == null) {
                    return;
                }

                window.loadData();
            }
        };
    }

    /**
     * A null result is ignored and the previous chargeData stays bound. The field is stored before
     * reportPosition so the exposure carries this response's userGroup.
     */
    private void bindChargeData(Response_200182 chargeData) {
        if (chargeData == null) {
            return;
        }
        this.chargeData = chargeData;

        reportPosition(50600000, null);

        ViewHolder holder = getViewHolder();
        holder.payPartHolder.bindData(chargeData.newShopScreen);
        ChapterPayBalanceViewHolder.BalanceData balanceData = new ChapterPayBalanceViewHolder.BalanceData();
        balanceData.money = chargeData.money;
        balanceData.giftMoney = chargeData.giftMoney;
        holder.balanceHolder.bindData(balanceData);
        holder.titleView.setText(chargeData.balanceNotEnough);
        holder.tipView.setText(chargeData.lockNeedCoins);

        // Called after bindData so the pay panel redraws with the new shop data.
        holder.payPartHolder.refreshViews();

        // Exposure is deferred with FrameConst.post so it runs after binding finishes. The holder
        // is weakly referenced, and the report is skipped if the holder or its pay part is gone by
        // then.
        WeakReference<ViewHolder> holderRef = new WeakReference<>(holder);
        FrameConst.post(this.activity, new Runnable() {
            @Override
            public void run() {
                ViewHolder currentHolder = holderRef.get();
                if (currentHolder != null && currentHolder.payPartHolder != null)
                    currentHolder.payPartHolder.reportExposure();
            }
        });
    }

    /**
     * Sends an exposure event as JSON with source, bookid, channelid and position. Source is the
     * response's userGroup, or -1 before any data is bound. For example, a call before the first
     * load reports source -1 with position 50600000. Any Throwable from tracking is logged and
     * swallowed.
     */
    private void reportPosition(long position, ArrayList<String> cardPositions) {
        Map<String, Object> map = new HashMap<>();
        map.put("source", this.chargeData == null ? -1 : this.chargeData.userGroup);
        map.put("bookid", this.bookId);
        map.put("channelid", channelId);
        map.put("position", position);
        String eData = JSON.toJSONString(map);
        try {
            AnalyticsSa.trackExposure(eData, cardPositions);
        } catch (Throwable e) {
            Log.d(e);
        }
    }

    /**
     * Intentionally empty; pack positions are not reported from this popup.
     */
    @Override
    public void onPackPositionsTrack(ArrayList<String> positions) {
    }

    @Override
    public void onUpdate() {
    }

    /**
     * The balance holder's refresh simply re-requests the whole charge data.
     */
    @Override
    public void refresh() {
        loadData();
    }

    /**
     * Marks the balance refresh with exposure position 50600300 before reloading.
     */
    @Override
    public void onBeforeRefresh() {
        reportPosition(50600300, null);
    }

    /**
     * After a recharge, the retry closes the popup and tells the handler with message 9089.
     * Otherwise it fetches fresh data.
     */
    @Override
    public void onRetry() {
        if (purchased) {
            actionHandler.sendEmptyMessage(9089);
            dismiss();
        } else
            loadData();
    }

    /**
     * Builds the same payload as reportPosition, but sends it as a click event instead of an
     * exposure.
     */
    @Override
    public void onTabClickTrack(long position) {
        Map<String, Object> map = new HashMap<>();
        map.put("source", this.chargeData == null ? -1 : this.chargeData.userGroup);
        map.put("bookid", this.bookId);
        map.put("channelid", channelId);
        map.put("position", position);
        String eData = JSON.toJSONString(map);
        try {
            AnalyticsSa.trackClick(eData);
        } catch (Throwable e) {
            Log.d(e);
        }
    }

    /**
     * The bundle, coin and SVIP click handlers follow the same steps: log the generic click event,
     * then run the purchase action that CoinDataHelper builds, tagged with the half-screen
     * recharge source.
     */
    @Override
    public void onMonthlyBundleClicked(View view, ChargeBonus item, ThirdPayInfo thirdPayInfo, String payEnterType) {
        AnalyticsFactory.getInstance().logEvent("ClickNewRechargeItem");
        ActionFactory.executeAction(view, CoinDataHelper.buildChargeBonusAction(item, payEnterType, thirdPayInfo, SaConst.HALF_SCREEN_RECHARGE));
    }

    @Override
    public void onCoinBundleClicked(View view, ChargeItem_3707 item, ThirdPayInfo thirdPayInfo, String payEnterType) {
        AnalyticsFactory.getInstance().logEvent("ClickNewRechargeItem");
        ActionFactory.executeAction(view, CoinDataHelper.buildChargeItemAction(item, payEnterType, thirdPayInfo, SaConst.HALF_SCREEN_RECHARGE));
    }

    @Override
    public void onSvipClicked(View view, StoreSvipDto item, ThirdPayInfo thirdPayInfo, String payEnterType) {
        AnalyticsFactory.getInstance().logEvent("ClickNewRechargeItem");
        ActionFactory.executeAction(view, CoinDataHelper.buildSvipAction(item, payEnterType, thirdPayInfo, SaConst.HALF_SCREEN_RECHARGE));
    }

    /**
     * Reports a click at fixed position 50600201, then opens the full store action for this book.
     */
    @Override
    public void onMoreClicked(View view) {
        Map<String, Object> map = new HashMap<>();
        map.put("source", this.chargeData == null ? -1 : this.chargeData.userGroup);
        map.put("bookid", this.bookId);
        map.put("channelid", channelId);
        map.put("position", 50600201);
        String eData = JSON.toJSONString(map);
        try {
            AnalyticsSa.trackClick(eData);
        } catch (Throwable e) {
            Log.d(e);
        }

        ActionFactory.executeAction(view, CoinDataHelper.buildMoreAction(this.bookId));
    }

    /**
     * Exposure is attributed to this window's bookId and chapterId, with the card's remaining
     * seconds and bonus level.
     */
    @Override
    public void onCardExposed(View cardView, String locationBonusLevel, int leftTimeSec, String payResultType) {
        BookChapterInfo chapterInfo = new BookChapterInfo();
        chapterInfo.bookId = bookId;
        chapterInfo.setChapterId(chapterId);
        AnalyticsHelper.trackRechargeExposure(cardView, chapterInfo, leftTimeSec, locationBonusLevel, SaConst.HALF_SCREEN_RECHARGE.value, true);
    }

    /**
     * Called by the pay part so that a later retry reloads instead of dismissing.
     */
    @Override
    public void resetPurchased() {
        purchased = false;
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    /**
     * Base-class hooks: the background is not dimmed, and the popup is laid out as half-screen.
     */
    @Override
    protected boolean shouldDimBackground() {
        return false;
    }

    @Override
    protected boolean isHalfScreen() {
        return true;
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, com.tormelin.bookread.R.layout.layout_half_screen_recharge, null);
    }

    /**
     * Unregisters from the recharge observable so notifications stop once the popup is closed.
     */
    @Override
    protected void onDismissed() {
        GoogleRechargeObservable.getInstance().deleteObserver(this);
    }

    /**
     * When an entity exists, all of its parameters are signed into the URL. Without one, only
     * bookid and chapterid are sent, so channelid is left out. The request may use a cached
     * response.
     */
    private void loadData() {
        UrlCreator uc = new UrlCreator(context);
        if (entity != null) {
            uc.putAll(entity.getParams());
        } else {
            uc.put("bookid", bookId);
            uc.put("chapterid", chapterId);
        }
        String targetUrl = uc.buildSignedUrl(NetTag.HALF_SCREEN_CHARGE);
        HttpHelper.Companion.getInstance().newBuilder().responseClass(Response_200182.class).useCache(true).url(targetUrl).requestCode(NetTag.HALF_SCREEN_CHARGE).callback(new HttpCallback<BaseData<Response_200182>>() {

            @Override
            public void onPulled(BaseData<Response_200182> chargeData) {
                // A response can arrive after the activity is destroyed or the popup is dismissed;
                // in either case it is dropped without binding.
                if (Utils.isActivityDestroyed(activity)) {
                    return;
                }

                if (!isShowing())
                    return;

                // updateLocal runs on the bonus cards, the SVIP item and the coin items before
                // binding. Null entries and null lists are skipped.
                Response_200182 chargeData0 = chargeData.get();
                if (chargeData0 != null && chargeData0.newShopScreen != null) {
                    List<Response_3708.CardInfo> activeItems = chargeData0.newShopScreen.newChargeBonusList;
                    if (activeItems != null) {
                        for (ActiveData ad: activeItems) {
                            if (ad != null)
                                ad.updateLocal();
                        }
                    }

                    ActiveData svipItem = chargeData0.newShopScreen.svipItem;
                    if (svipItem != null) {
                        svipItem.updateLocal();
                    }

                    List<ChargeItem_3707> items = chargeData0.newShopScreen.items;
                    if (items != null) {
                        for (ActiveData ad: items) {
                            if (ad != null)
                                ad.updateLocal();
                        }
                    }
                }

                // Only the first element is bound, and only when StatusCode is 10000 and the list
                // is non-empty. Any other response leaves the current view unchanged.
                if (chargeData.StatusCode == 10000 && chargeData.ResponseObject != null && chargeData.ResponseObject.size() > 0) {
                    bindChargeData(chargeData.ResponseObject.get(0));
                }
            }

            // Every error code shows the same no-network toast. No retry is scheduled.
            @Override
            public void onError(int errCode, @Nullable Throwable e) {
                ToastHelper.show(ResourceExtractor.getString(R.string.no_net_toast));
            }
        }).request();
    }

    /**
     * Both the close button and the empty area dismiss the popup. The click is tracked for every
     * view that reaches this handler.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id0 = v.getId();
        if (id0 == com.tormelin.bookread.R.id.close || id0 == com.tormelin.bookread.R.id.empty) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The observable and its argument are ignored; any notification counts as a purchase.
     */
    @Override
    public void update(Observable o, Object arg) {
        //当google支付发生时  有一些需要更新
        purchased = true;
    }

    /**
     * Coin card positions are reported under exposure position 50600200, and bonus card positions
     * under 50600100.
     */
    @Override
    public void onCoinPositionsTrack(ArrayList<String> positions) {
        reportPosition(50600200, positions);
    }

    @Override
    public void onBonusPositionsBound(ArrayList<String> positions) {
        reportPosition(50600100, positions);
    }

    /**
     * Holds the popup's views. initViews looks them up, builds the themed background and wraps two
     * ViewStubs in the pay-part and balance sub-holders.
     */
    public static class ViewHolder implements DownUpPopupWindow.ViewHolder {
        View closeView;
        TextView titleView;
        TextView tipView;
        View emptyView;
        View backgroundView;
        NewPayPartViewHolder payPartHolder;
        ChapterPayBalanceViewHolder balanceHolder;

        @Override
        public void initViews(View rootView) {
            Context context = rootView.getContext();
            titleView = rootView.findViewById(com.tormelin.bookread.R.id.title);
            emptyView = rootView.findViewById(com.tormelin.bookread.R.id.empty);
            tipView = rootView.findViewById(com.tormelin.bookread.R.id.tip);
            backgroundView = rootView.findViewById(com.tormelin.bookread.R.id.bg);

            // Day mode gets a two-colour top-to-bottom gradient. Otherwise both stops are the same
            // dark colour, which gives a solid fill.
            boolean daySkin = SettingContent.getInstance().isDayMode();

            int bgColor = Color.parseColor("#252525");

            GradientDrawable bgDrawable = GradientDrawableFactory.createGradient(context, daySkin ? new int[]{Color.parseColor("#ffede4"), Color.WHITE} : new int[]{bgColor, bgColor}, GradientDrawable.Orientation.TOP_BOTTOM);
            int radius = BookReadUtils.dpToPx(12f);
            // The radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left.
            // Only the top corners are rounded by 12dp, and the bottom edge stays square.
            bgDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            backgroundView.setBackground(bgDrawable);

            closeView = rootView.findViewById(com.tormelin.bookread.R.id.close);

            payPartHolder = new NewPayPartViewHolder((ViewStub) rootView.findViewById(com.tormelin.bookread.R.id.panel_coin_pack), true);
            balanceHolder = new ChapterPayBalanceViewHolder((ViewStub) rootView.findViewById(com.tormelin.bookread.R.id.balance));
            // Applied last so the day or night mode also reaches the views inside the sub-holders.
            ViewModeWorker.applyViewMode(rootView, daySkin);
        }
    }


    /**
     * entity may be null, which makes loadData fall back to bookId and chapterId.
     */
    private NdAction.Entity entity;
    private String bookId;
    private String chapterId;
    private String channelId;
    private NdActionHandler actionHandler;
    /**
     * Null until the first successful bind. While it is null, every analytics payload uses source
     * -1.
     */
    private Response_200182 chargeData;
    private Runnable refreshTask;

}
