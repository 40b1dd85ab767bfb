/*
 * This is the panel shown when a chapter is locked and must be paid for. It reads one of two
 * server response types from the bound chapter info and uses it to show or hide its own unlock
 * buttons, a balance row, VIP and whole-book offers, three ad-watching panels, and an embedded
 * coin-pack store with payment-method tabs. initView must run first, because it builds every child
 * holder and the tab list. onBindView then fills them, and setPayInfoParagraph passes the shared
 * click listener down to each child in subPanels. Purchases started from the store, the unlock
 * button or the more link each get a fresh PaySuccessHandler stored in payCallback, which replaces
 * and releases the previous one. Callbacks reach the panel through a WeakReference and mostly call
 * cancelPendingTask(false), while a finished countdown schedules a page refresh 1.5 seconds later.
 */
package com.tormelin.bookread.text.readfile;

import pay.callback.PaySuccessHandler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.pay.base.PayUtils;
import com.tormelin.ActivityUtils;
import com.tormelin.analytics.AnalyticsConstants;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.beandata.response.Response_3708.CardInfo;
import com.tormelin.beandata.response.Action_20018_Response;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.beandata.response.ChapterExclusivelyGiftResponse;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_20002_AmountNotEnough;
import com.tormelin.beandata.response.Response_20002_NewShopScreen;
import com.tormelin.beandata.response.SpeedDescriptionInfo;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.beandata.response.WholeBookBuy;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ParaCommentReporter;
import com.tormelin.bookread.text.TxtUtils;
import com.tormelin.bookread.text.ViewerActivity;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.common.ChapterUtils;
import com.tormelin.common.Refreshable;
import com.tormelin.commonlib.view.RecyclerViewHelper;
import com.tormelin.commonlib.analytics.AnalyticsManager;
import com.tormelin.commonlib.common.ActionUtils;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.SpanFactory;
import com.tormelin.content.response.BuyResponse;
import com.tormelin.frame.UiThreadHelper;
import com.tormelin.frame.DensityUtils;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

public class ChapterBuyPanel extends BasePayHolder<BookChapterInfo> implements PayInfoContract.Handler,
        BalanceView.BalanceListener, View.OnClickListener {

    /**
     * Gates the branch in onBindView that fills in sample ad and gift data when the response lacks
     * them, and that drops the amount-not-enough block.
     */
    private static final boolean debugMode = UiThreadHelper.DEBUG && false;

    /**
     * Both of these are bound in onBindView before showAutoCheckHint is computed, because their
     * isShowing state decides whether the auto-buy hint appears.
     */
    VipPanelHolder vipPanel;
    WholeBookBuyView fullBuyPanel;

    /**
     * These three ad panels always receive the same ad data through bindAdmobAd. They are hidden,
     * attached and re-themed together.
     */
    private WatchTaskAdPanel watchAdsPanel;
    private StarTaskAdPanel watchAdsStarPanel;
    private DisabledAdPanel watchAdsDisabledPanel;
    private ChapterPayNewShopView coinPackPanel;

    private View bottomPanel;

    /**
     * Passed unchanged as the analytics source to every RechargePayHelper payment call made from
     * the coin-pack listener.
     */
    AnalyticsConstants.AnalyticsParams analyticsSource = AnalyticsConstants.CHAPTER_PAY;

    private RecyclerView tabsRecycler;
    private ThirdPayInfo2Adapter tabsAdapter;
    /**
     * The payment method whose tab is currently selected. It is reset to null whenever the shop
     * screen or its method list is missing or empty.
     */
    private ThirdPayInfo selectedPayInfo;
    private View balanceGap;

    /**
     * At most one handler is kept at a time. newPayCallback releases the previous one before
     * creating a new one, and onHide releases it outright.
     */
    private PaySuccessHandler payCallback;

    /**
     * A single shared instance, so scheduleRefresh can remove an earlier pending post before
     * posting again.
     */
    private final DelayedTask refreshListener = new DelayedTask() {
        @Override
        public void execute() {
            ParaCommentReporter.refreshPage();
        }
    };

    /**
     * Filled at the end of initView. setPayInfoParagraph and onExpose walk this array, so a child
     * holder not listed here gets neither the click listener nor exposure calls.
     */
    private Refreshable[] subPanels;

    BalanceView balancePanel;
    // 解锁本章节
    TextView unlockButton;
    TextView msgUnlockText;
    TextView couponUnlockButton;
    TextView unlockHintText;
    // 是否自动解锁后章节
    View checkHintPanel;
    /**
     * Its selected state is the auto-buy-next flag. buyChapter and openRecharge read it, and
     * onBindView resets it to selected on every bind.
     */
    ImageView checkHintImage;
    /**
     * Kept outside subPanels, so onExpose and onRefreshTheme call it separately.
     */
    private HalfInfoViewHolder halfInfoPanel;

    public ChapterBuyPanel(ViewStub v) {
        super(v);
    }

    /**
     * Passes the same ad data, which may be null, to all three ad panels without choosing between
     * them.
     */
    private void bindAdmobAd(AdmobAdDto20018 admobAd) {
        watchAdsPanel.bindData(admobAd);
        watchAdsStarPanel.bindData(admobAd);
        watchAdsDisabledPanel.bindData(admobAd);
    }

    /**
     * Shows the payment-method tabs only when the shop screen lists more than one method, and
     * picks the tab remembered in ChapterPayPanel.selectedPayIndex. Returns null, and stores null
     * as the selection, when the views are missing, the shop screen is null or the list is empty.
     */
    private ThirdPayInfo bindShopScreen(Response_20002_NewShopScreen newShopScreen) {
        if (tabsRecycler == null || tabsAdapter == null) {
            return null;
        }

        if (newShopScreen == null) {
            tabsRecycler.setVisibility(View.GONE);
            // applyBackground reads the tab list's visibility, so it must run after setVisibility
            // or the background would match the previous state.
            applyDayModeFromSetting();

            // 清理相关数据
            selectedPayInfo = null;
            // Empties the adapter so tabs from an earlier bind do not linger when no shop screen
            // is given.
            tabsAdapter.setDataArray(new ArrayList<>());
            return null;
        }

        ArrayList<ThirdPayInfo> payInfoList = newShopScreen.payInfoList;

        boolean hasPayInfoList = payInfoList != null && !payInfoList.isEmpty();

        // 是否有标签控制
        tabsRecycler.setVisibility(hasPayInfoList && payInfoList.size() > 1 ? View.VISIBLE : View.GONE);

        // Must come after the visibility change above. For example, a list with one method hides
        // the tabs, and the background is then cleared.
        applyDayModeFromSetting();

        if (!hasPayInfoList) {
            selectedPayInfo = null;
            tabsAdapter.setDataArray(new ArrayList<>());
            return null;
        }

        // 更新选中项目
        int position = ChapterPayPanel.selectedPayIndex;

        // An out-of-range remembered index falls back to the first method. For example, a stored
        // index of 3 with a list of 2 selects item 0, and so does -1.
        ThirdPayInfo selected = payInfoList.get(position >= 0 && position < payInfoList.size() ? position : 0);

        selectedPayInfo = selected;

        tabsAdapter.setDataArray(payInfoList);
        tabsAdapter.setSelectItem(selectedPayInfo);
        tabsAdapter.notifyDataSetChanged();

        return selected;
    }

    /**
     * Releases and drops the current handler. Does nothing when there is none.
     */
    private void cancelPayCallback() {
        if (payCallback != null) {
            payCallback.release();
            payCallback = null;
        }
    }

    /**
     * Runs after a successful payment. If the whole-book panel is showing, it only notifies a
     * PayInfoData with level 1 and enabled set, then stops. Otherwise, inside the reader activity,
     * it removes the book from the auto-buy set when the box is unticked and reports pay action
     * 80. Nothing happens for a destroyed activity.
     */
    private void openRecharge(boolean benefitsRecharge) {
        Activity activity = ActivityUtils.getActivity(getContentView());
        if (ActivityChecker.isDestroyed(activity)) {
            return;
        }

        if (fullBuyPanel != null && fullBuyPanel.isShowing()) {
            PayInfoData payInfoData = new PayInfoData();
            payInfoData.level = 1;
            payInfoData.enabled = true;

            PayInfoNotifier.notifyPayUpdated(activity, payInfoData);
            return;
        }

        // May be null, which is checked before the book id is used below.
        BookChapterInfo bookChapterInfo = getData();

        if (activity instanceof ViewerActivity) {
            if (checkHintImage != null && !checkHintImage.isSelected()) {
                if (bookChapterInfo != null) {
                    // 不自动购买下一章
                    ChapterUtils.removeBuyNoHintBook(bookChapterInfo.bookId);
                }
            }

            ParaCommentReporter.onPayAction(80);
        }
    }

    /**
     * Reached from the coupon-unlock button, with autoWho 0 and payByCoupon true.
     */
    private void buyWholeChapter() {
        buyChapter(0, true);
    }

    /**
     * Adds the book to the auto-buy set when the check box is ticked, then logs the
     * single_chapter_buy event and reports pay action 2. checkHintImage is used without a null
     * check, so initView must have run first.
     */
    private void buyChapter(int autoWho, boolean payByCoupon) {
        if (contentView == null) {
            return;
        }

        Context context = contentView.getContext();

        BookChapterInfo bookChapterInfo = getData();

        if (checkHintImage.isSelected()) {
            if (bookChapterInfo != null) {
                // 自动购买下一章
                ChapterUtils.addBuyNoHintBook(bookChapterInfo.bookId);
            }
        }

        AnalyticsManager.getInstance().onEvent(context, "single_chapter_buy", null);

        ParaCommentReporter.onPayAction(2);
    }

    /**
     * Always 2. loadPayInfo passes it to requestPayInfo, while refresh passes 1 instead.
     */
    private int getBuyType() {
        return 2;
    }

    /**
     * Removing before posting keeps at most one refresh pending, and each call restarts the delay.
     * For example, calls at 0 ms and 1000 ms produce a single refresh at about 2500 ms.
     */
    private void scheduleRefresh() {
        View view = getContentView();
        if (view == null) {
            return;
        }

        UiThreadHelper.removeCallbacks(view, refreshListener);
        UiThreadHelper.postDelayed(view, refreshListener, 1500L);
    }

    /**
     * Builds the horizontal payment-method tab list. If the layout has no new_tabs view, it
     * returns before creating tabsAdapter, and bindShopScreen then always returns null.
     */
    private void setupTabs(WeakReference<ChapterBuyPanel> ref) {
        tabsRecycler = (RecyclerView) findView(R.id.new_tabs);
        if (tabsRecycler == null) {
            return;
        }

        tabsRecycler.setVisibility(View.GONE);

        // Forwards adapter refresh notices to cancelPendingTask, passing on the initializing flag.
        ChapterPayCallbacks.PageListener payInfoListener = new ChapterPayCallbacks.PageListener() {
            @Override
            public void onRefresh(boolean initializing) {
                ChapterBuyPanel panel = ref.get();
                if (panel != null) {
                    panel.cancelPendingTask(initializing);
                }
            }
        };

        tabsAdapter = new ThirdPayInfo2Adapter(contentView.getContext(), payInfoListener, true);
        tabsAdapter.setSingleSelect(true);
        tabsAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ChapterBuyPanel panel = ref.get();
                // Clicks are accepted at most once per 500 ms per view id. Every exit path still
                // reports the click to the auto-track helper.
                if (panel == null || v == null || !DimenUtil.canClick(v.getId(), 500)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The tab's data is read from the view tag, and anything other than a ThirdPayInfo
                // is ignored.
                Object item = v.getTag(R.id.style_click_wrap_data);
                if (!(item instanceof ThirdPayInfo) || panel.tabsAdapter == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                ThirdPayInfo info = (ThirdPayInfo) item;

                // A false result from setSelectItem stops the click before any state changes.
                if (!panel.tabsAdapter.setSelectItem(info)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                panel.selectedPayInfo = info;
                // Stored in a static field so that bindShopScreen restores the same tab on later
                // binds.
                ChapterPayPanel.selectedPayIndex = panel.tabsAdapter.getSelectPosition();
                panel.tabsAdapter.notifyDataSetChanged();

                // Reprices and expands the coin pack for the chosen method.
                panel.applyPayInfo(info);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tabsRecycler.setAdapter(tabsAdapter);

        // Allows up to 10 recycled views of view type 0.
        RecyclerViewHelper.setMaxRecycledViews(tabsRecycler, 0, 10);

        LinearLayoutManager layoutManager = new LinearLayoutManager(contentView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        tabsRecycler.setLayoutManager(layoutManager);
        tabsRecycler.addItemDecoration(new SimpleHGapItemDecorator(DimenUtil.dp2px(16), DimenUtil.dp2px(13), DimenUtil.dp2px(16)));
        tabsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Acts only when scrolling settles to idle, not on every scroll step.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }

                ChapterBuyPanel panel = ref.get();
                if (panel != null) {
                    panel.cancelPendingTask(false);
                }
            }
        });
    }

    /**
     * Reads the shop data back from the coin pack, asks it to reprice for the given method,
     * expands it if collapsed, then calls cancelPendingTask(false). It does nothing when the coin
     * pack or its data is missing.
     */
    private void applyPayInfo(ThirdPayInfo info) {
        if (coinPackPanel == null) {
            return;
        }

        // The cast relies on onBindView having bound this view with a
        // Response_20002_NewShopScreen.
        Response_20002_NewShopScreen shopScreen = (Response_20002_NewShopScreen) coinPackPanel.getData();
        if (shopScreen == null) {
            return;
        }

        // 刷新新购币相关价格
        coinPackPanel.updatePayInfo(shopScreen, info);

        if (!coinPackPanel.isExpanded()) {
            coinPackPanel.expand();
        }

        cancelPendingTask(false);
    }

    /**
     * Reports chapter exposure on the content view. onExpose calls it with no element id and an
     * offset of 0, and the final argument is always true.
     */
    private void trackExpose(String rechargeElementId, String rechargeSensorsData, int contentOffset, boolean visibleChanged) {
        BookChapterInfo chapterInfo = getData();

        ExposureReporter.reportChapterExpose(contentView,
                chapterInfo,
                contentOffset,
                rechargeElementId,
                rechargeSensorsData,
                AnalyticsConstants.CHAPTER_PAY.pageId,
                visibleChanged,
                true);
    }

    /**
     * Calls the coin pack's own listener onShow, and only if both the panel and the listener
     * exist.
     */
    private void refreshCoinPack() {
        if (coinPackPanel != null && coinPackPanel.listener != null) {
            coinPackPanel.listener.onShow();
        }
    }

    private PaySuccessHandler newPayCallback() {
        return newPayCallback(false);
    }

    /**
     * Releases any earlier handler first, so a new purchase flow replaces the old one. The handler
     * reaches the panel through a weak reference and ignores null or unsuccessful results. The
     * SVIP and charge-bonus clicks pass true here, and the others pass false.
     */
    private PaySuccessHandler newPayCallback(boolean benefitsRecharge) {
        WeakReference<ChapterBuyPanel> ref = new WeakReference<>(this);

        cancelPayCallback();

        payCallback = new PaySuccessHandler(new PaySuccessHandler.OnPaySuccess() {
            @Override
            public void onPaySuccess(PayUtils.PaySuccessResult paySuccessResult) {
                ChapterBuyPanel panel = ref.get();
                if (panel == null) {
                    return;
                }

                if (paySuccessResult == null || !paySuccessResult.isPaySuccess()) {
                    return;
                }

                panel.openRecharge(benefitsRecharge);
            }
        });

        return payCallback;
    }

    /**
     * Forces the coin pack's height to a share of the page height, chosen by price position: 1
     * gives 30%, 2 gives 40%, 3 gives 50%, and any other value gives 0, which falls back to 300
     * dp. For example, a page height of 2000 at position 2 gives 800 px. payInfoParagraph and
     * balanceGap must be set before this runs.
     */
    private void updateCoinPanelHeight(View c) {
        if (coinPackPanel == null) {
            return;
        }

        int pricePosition = coinPackPanel.getPricePosition();
        // Shows the gap on every bind. checkCoinPackShown hides it again when the coin pack is
        // shown.
        balanceGap.setVisibility(View.VISIBLE);

        float width = payInfoParagraph.getPageHeight();
        float ratio = 0;

        if (pricePosition == 1) {
            ratio = 0.3f;
        } else if (pricePosition == 2) {
            ratio = 0.4f;
        } else if (pricePosition == 3) {
            ratio = 0.5f;
        }

        if (width <= 0) {
            // If the page height is not yet known (zero or less), the screen height is used
            // instead.
            width = DensityUtils.getScreenSize()[1];
        }

        float height = width * ratio;
        int forceHeight = height > 0 ? (int) height : DimenUtil.dp2px(300);

        coinPackPanel.setForceHeight(forceHeight);
    }

    private void applyDayModeFromSetting() {
        applyBackground(ReadSettings.getInstance().isDayMode());
    }

    /**
     * Paints a solid background only while the tabs are visible: white in day mode and
     * color_252525 at night. Otherwise the background is cleared.
     */
    private void applyBackground(boolean dayMode) {
        if (bottomPanel == null) {
            return;
        }

        if (tabsRecycler != null && tabsRecycler.getVisibility() == View.VISIBLE) {
            bottomPanel.setBackgroundColor(dayMode ? 0xFFFFFFFF : ResourceUtils.getColor(R.color.color_252525));
        } else {
            bottomPanel.setBackground(null);
        }
    }

    /**
     * Only entries that are BasePayHolder receive the listener. A null listener, or subPanels not
     * yet built, makes this a no-op, so children keep whatever they had.
     */
    private void dispatchPayInfo(ClickListener l) {
        if (l == null || subPanels == null) {
            return;
        }

        for (Refreshable subPanel : subPanels) {
            if (subPanel instanceof BasePayHolder) {
                BasePayHolder basePanel = (BasePayHolder) subPanel;
                basePanel.setPayInfoParagraph(l);
            }
        }
    }

    /**
     * Picks the day or night colors for the two unlock buttons from the reading settings, with
     * corner radii of 30 dp and 33 dp, then updates the bottom background to match.
     */
    private void applyButtonStyles() {
        if (contentView == null) {
            return;
        }

        Context context = contentView.getContext();

        boolean dayMode = ReadSettings.getInstance().isDayMode();

        couponUnlockButton.setBackground(DrawableUtils.createRoundDrawable(context, Color.parseColor(dayMode ? "#e6fee7d1" : "#26fee7d1"),
                DimenUtil.dp2px(30)));

        unlockButton.setBackground(DrawableUtils.createRoundDrawable(context, Color.parseColor(dayMode ? "#fb606e" : "#733438"),
                DimenUtil.dp2px(33)));

        applyBackground(dayMode);
    }

    /**
     * Releases the pending pay handler and forwards the hide to each ad panel that exists.
     */
    @Override
    public void onHide() {
        cancelPayCallback();

        if (watchAdsPanel != null) {
            watchAdsPanel.onHide();
        }

        if (watchAdsStarPanel != null) {
            watchAdsStarPanel.onHide();
        }

        if (watchAdsDisabledPanel != null) {
            watchAdsDisabledPanel.onHide();
        }
    }

    /**
     * Works in either order relative to initView. Before initView, subPanels is null and initView
     * dispatches the listener itself. After initView, the listener is pushed to the children
     * immediately.
     */
    @Override
    public void setPayInfoParagraph(ClickListener payInfoParagraph) {
        this.payInfoParagraph = payInfoParagraph;

        dispatchPayInfo(payInfoParagraph);
    }

    /**
     * The response must be an Action_20018_Response or a BuyResponse. isDataValid only checks that
     * it is non-null, and any other type fails the cast below. Only the first type carries the
     * exclusive-gift data.
     */
    @Override
    protected void onBindView(View v, BookChapterInfo bookChapterInfo) {
        Object response = bookChapterInfo.response;

        Response_20002_AmountNotEnough forAmountNotEnough;
        final SpeedDescriptionInfo speedDescriptionNew;
        ChapterExclusivelyGiftResponse chapterExclusivelyGiftResponse;

        AdmobAdDto20018 admobAdNew;
        final int coins;
        final int giftCoins;
        final String msg;
        final boolean showAutoBuyHint;
        final boolean setBalance;
        final String separator;
        final String showOriginalCoins;
        final WholeBookBuy wholeBookBuyInfo;

        if (response instanceof Action_20018_Response) {
            Action_20018_Response action_20018_response = (Action_20018_Response) response;
            forAmountNotEnough = action_20018_response.forAmountNotEnough;
            speedDescriptionNew = action_20018_response.speedDescriptionNew;
            wholeBookBuyInfo = action_20018_response.wholeBookBuyInfo;
            coins = action_20018_response.money;
            giftCoins = action_20018_response.giftMoney;
            msg = action_20018_response.message;
            showOriginalCoins = action_20018_response.originalCoins;
            // An empty separator means there is no amount-not-enough block, and it hides the
            // separator hint below.
            separator = forAmountNotEnough == null ? "" : forAmountNotEnough.separator;

            chapterExclusivelyGiftResponse = action_20018_response.chapterExclusivelyGiftResponse;

            admobAdNew = action_20018_response.admobAdNew;
            // The server sends 1 to enable each of these two flags. Any other value disables them.
            showAutoBuyHint = action_20018_response.isShowAutoBuyNext == 1;
            setBalance = action_20018_response.isShowUserBalance == 1;
        } else {
            BuyResponse buyResponse = (BuyResponse) response;
            admobAdNew = buyResponse.admobAdNew;
            forAmountNotEnough = buyResponse.forAmountNotEnough;
            msg = buyResponse.message;
            showOriginalCoins = buyResponse.originalCoins;
            separator = forAmountNotEnough == null ? "" : forAmountNotEnough.separator;
            speedDescriptionNew = buyResponse.speedDescriptionNew;
            coins = buyResponse.money;
            giftCoins = buyResponse.giftMoney;
            wholeBookBuyInfo = buyResponse.wholeBookBuyInfo;
            showAutoBuyHint = buyResponse.isShowAutoBuyNext == 1;
            setBalance = buyResponse.isShowUserBalance == 1;

            chapterExclusivelyGiftResponse = null;
        }

        if (debugMode) {
            AdmobAdDto20018 adAdmobAd = admobAdNew;

            if (adAdmobAd == null) {
                adAdmobAd = new AdmobAdDto20018();

                Random r = new Random();
                adAdmobAd.maxWatchNum = r.nextInt(10);
                adAdmobAd.currentWatchNum = 1;

                adAdmobAd.showType = 1;
                adAdmobAd.titleFirstLine = "Watch AD and earn 10 points";
                adAdmobAd.ndactionLink = "ndaction:requestadvertise(advertise=7|3|ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_ID_1;7|3|ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_ID_2&contenturl=%20http%3A%2F%2Fwww.jsons.cn%2Furlencode%2F)";

                admobAdNew = adAdmobAd;
            }

            ChapterExclusivelyGiftResponse giftResponse = chapterExclusivelyGiftResponse;
            if (giftResponse == null) {
                giftResponse = new ChapterExclusivelyGiftResponse();
                giftResponse.exclusivelyGiftNum = 11;
                giftResponse.description = "aaaaaaaaaaaaaaaaa";
            }

            giftResponse.exclusivelyGiftStr = "aaaaaaaaaaaaaaaaa";
            giftResponse.useExclusivelyGift = true;

            chapterExclusivelyGiftResponse = giftResponse;
            forAmountNotEnough = null;
        }

        // The whole-book and VIP panels are bound before showAutoCheckHint is computed, because
        // that check reads their isShowing state.
        fullBuyPanel.bindData(wholeBookBuyInfo);

        BalanceView.BalanceData balanceData = new BalanceView.BalanceData();
        balanceData.giftMoney = giftCoins;
        balanceData.money = coins;
        balanceData.showBalance = setBalance;

        balancePanel.bindData(balanceData);

        // 解锁本章
        boolean showUnlockChapterButton = forAmountNotEnough != null && forAmountNotEnough.newShopScreen != null
                && forAmountNotEnough.newShopScreen.noDataBtn != null
                && !BookIdUtil.isEmpty(forAmountNotEnough.newShopScreen.noDataBtn.title);

        // The unlock button appears only when the shop screen's noDataBtn has a non-empty title.
        // Its link is stored in the view tag that onClick reads back.
        unlockButton.setVisibility(showUnlockChapterButton ? View.VISIBLE : View.GONE);

        if (showUnlockChapterButton) {
            unlockButton.setText(forAmountNotEnough.newShopScreen.noDataBtn.title);
            unlockButton.setTag(R.id.style_click_wrap_data, forAmountNotEnough.newShopScreen.noDataBtn.link);
        }

        vipPanel.bindData(speedDescriptionNew);

        bindAdmobAd(admobAdNew);

        // Shown only when gift data exists and useExclusivelyGift is set. A BuyResponse never
        // carries gift data.
        boolean showCouponUnlockButton = chapterExclusivelyGiftResponse != null && chapterExclusivelyGiftResponse.useExclusivelyGift;

        couponUnlockButton.setVisibility(showCouponUnlockButton ? View.VISIBLE : View.GONE);

        if (showCouponUnlockButton) {
            String giftStr = chapterExclusivelyGiftResponse != null ? chapterExclusivelyGiftResponse.exclusivelyGiftStr : "";

            // Formats the gift text with span style 0.
            SpanFactory.Config singleFactory = new SpanFactory.Config();
            singleFactory.style = 0;

            couponUnlockButton.setText(SpanFactory.format(giftStr, singleFactory));
        }


        // The coin message is shown only when it is non-empty, formatted together with the
        // original coin count.
        boolean showOriginalCoinsPanel = !BookIdUtil.isEmpty(msg);
        msgUnlockText.setVisibility(showOriginalCoinsPanel ? View.VISIBLE : View.GONE);
        if (showOriginalCoinsPanel) {
            msgUnlockText.setText(PayInfoView.formatCoinsText(msg, showOriginalCoins));
        }

        // The separator hint appears only when the separator is non-empty and there is neither a
        // whole-book offer nor a VIP speed offer. For example, a separator with a whole-book offer
        // present stays hidden.
        boolean showSeparator = !BookIdUtil.isEmpty(separator) && wholeBookBuyInfo == null && speedDescriptionNew == null;
        unlockHintText.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
        if (showSeparator) {
            unlockHintText.setText(separator);
        }

        Response_20002_NewShopScreen newShopScreen = null;
        if (forAmountNotEnough != null) {
            newShopScreen = forAmountNotEnough.newShopScreen;
        }

        // The auto-buy check row appears only when the server flag is set and neither the
        // whole-book panel nor the VIP panel is showing.
        boolean showAutoCheckHint = !fullBuyPanel.isShowing() && !vipPanel.isShowing() && showAutoBuyHint;

        checkHintPanel.setVisibility(showAutoCheckHint ? View.VISIBLE : View.GONE);
        // The box is ticked again on every bind, so if the user unticks it, that choice lasts only
        // until the next bind.
        checkHintImage.setSelected(true);

        // Binding the tabs sets selectedPayInfo, and the coin pack then receives the same shop
        // screen, which may be null.
        bindShopScreen(newShopScreen);
        coinPackPanel.bindData(newShopScreen);

        halfInfoPanel.setChapterInfo(getData());
        halfInfoPanel.bind(newShopScreen == null ? null : newShopScreen.halfMsgUiInfo);

        // Runs after the coin pack is bound, because the height depends on the coin pack's price
        // position.
        updateCoinPanelHeight(v);

        // Runs last and gets the raw response, after the separator text has been set above.
        PayInfoView.updateUnlockHint(response, unlockHintText);
    }

    @Override
    public void loadPayInfo() {
        ParaCommentReporter.requestPayInfo(false, getBuyType());
    }

    /**
     * Forwards exposure to each child holder and to the half-info panel. It then reports chapter
     * exposure using the chapter info from payInfoParagraph, and refreshes the coin pack only
     * while the tabs are visible.
     */
    @Override
    public void onExpose() {
        super.onExpose();

        if (subPanels != null) {
            for (Refreshable subPanel : subPanels) {
                if (subPanel != null) {
                    subPanel.onExpose();
                }
            }
        }

        if (halfInfoPanel != null) {
            halfInfoPanel.onExpose();
        }

        BookChapterInfo chapterInfo = payInfoParagraph == null ? null : payInfoParagraph.getChapterInfo();
        if (chapterInfo != null) {
            trackExpose(null, chapterInfo.getSensorsData(), 0, true);
        }

        if (tabsRecycler != null && tabsRecycler.getVisibility() == View.VISIBLE) {
            refreshCoinPack();
        }
    }

    /**
     * Both the chapter info and its response must be non-null for the data to be accepted.
     */
    @Override
    protected boolean isDataValid(BookChapterInfo u) {
        if (u == null) {
            return false;
        }

        return u.response != null;
    }

    /**
     * Delegates entirely to the coin pack, so initView must have run first.
     */
    @Override
    public boolean handleBackPressed() {
        return coinPackPanel.handleBackPressed();
    }

    /**
     * Hides the balance gap whenever the coin pack is shown. The next bind shows it again through
     * updateCoinPanelHeight.
     */
    public boolean checkCoinPackShown() {
        boolean shown = coinPackPanel != null && coinPackPanel.isPanelShown();

        if (shown && balanceGap != null) {
            balanceGap.setVisibility(View.GONE);
        }

        return shown;
    }

    /**
     * 从节点找构造控件
     *
     * @param rootView 当前的根控件
     */
    @Override
    protected void initView(View rootView) {
        // Order matters here. The unlock buttons must be found before applyButtonStyles runs, and
        // subPanels is built only after every child holder exists, so the final dispatch reaches
        // all of them.
        bottomPanel = findView(R.id.panel_bottom);
        halfInfoPanel = new HalfInfoViewHolder((AsyncViewStub) findView(R.id.half_info_stub));

        balancePanel = new BalanceView((ViewStub) findView(R.id.panel_balance), this);
        balanceGap = findView(R.id.gap_item_for_balance);

        // The balance panel is given the current listener directly here, and it gets it again from
        // the dispatch at the end of this method.
        balancePanel.setPayInfoParagraph(payInfoParagraph);

        checkHintPanel = findView(R.id.panel_check_hint);
        // The check row, the unlock button and the coupon button all route to this panel's
        // onClick.
        checkHintPanel.setOnClickListener(this);

        unlockHintText = (TextView) findView(R.id.unlock_hint);

        unlockButton = (TextView) findView(R.id.unlock);
        unlockButton.setOnClickListener(this);

        msgUnlockText = (TextView) findView(R.id.msg_unlock);

        couponUnlockButton = (TextView) findView(R.id.coupon_unlock);
        couponUnlockButton.setOnClickListener(this);

        checkHintImage = (ImageView) findView(R.id.img_check_hint);

        vipPanel = new VipPanelHolder((ViewStub) findView(R.id.panel_vip));

        fullBuyPanel = new WholeBookBuyView((ViewStub) findView(R.id.full_buy));

        applyButtonStyles();

        WeakReference<ChapterBuyPanel> ref = new WeakReference<>(this);

        // Any change in an ad panel just calls cancelPendingTask(false) through the weak
        // reference.
        AdPanelBase.AdPanelListener watchAdsCallback = new AdPanelBase.AdPanelListener() {
            @Override
            public void onChanged() {
                ChapterBuyPanel panel = ref.get();
                if (panel == null) {
                    return;
                }
                panel.cancelPendingTask(false);
            }
        };

        watchAdsPanel = new WatchTaskAdPanel((ViewStub) findView(R.id.panel_watch_ads_stub), watchAdsCallback);
        watchAdsStarPanel = new StarTaskAdPanel((ViewStub) findView(R.id.panel_watch_ads_star), watchAdsCallback);
        watchAdsDisabledPanel = new DisabledAdPanel((ViewStub) findView(R.id.panel_watch_ads_un_enable_stub), watchAdsCallback);
        // The coin-pack listener turns store clicks into payments. Each purchase path checks that
        // the activity is alive and creates a new pay handler before calling RechargePayHelper.
        coinPackPanel = new ChapterPayNewShopView((ViewStub) findView(R.id.panel_coin_pack_stub), new ChapterPayPanel.PayPanelListener() {

            @Override
            public void onRechargeExpose(View view, String element, int offset, String rechargeElementId) {
                ChapterBuyPanel panel = ref.get();
                if (panel == null) {
                    return;
                }

                BookChapterInfo chapterInfo = panel.getData();
                ExposureReporter.reportExposure(contentView, chapterInfo, offset, element, rechargeElementId, true);
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onChanged() {
                ChapterBuyPanel panel = ref.get();
                if (panel == null) {
                    return;
                }

                panel.cancelPendingTask(false);
            }

            @Override
            public void onPositionsShown(ArrayList<String> positions) {

            }

            @Override
            public void onPositionsHidden(ArrayList<String> positions) {

            }

            @Override
            public void onPositionsChanged(ArrayList<String> positions) {

            }

            // Opens the recharge URL built from the chapter data, using a fresh pay handler that
            // does not use the benefits-recharge flag.
            @Override
            public void onMoreClick(View v) {
                ChapterBuyPanel panel = ref.get();
                if (panel == null) {
                    return;
                }

                Activity activity = ActivityUtils.getActivity(panel.contentView);
                if (ActivityChecker.isDestroyed(activity)) {
                    return;
                }

                BookChapterInfo bookChapterInfo = panel.getData();
                PaySuccessHandler payCallback = newPayCallback();

                String url = RechargePayHelper.getRechargeUrl(bookChapterInfo);

                ActionUtils.executeAction(v, url, payCallback);
            }

            // A null item is ignored before anything is logged. Otherwise the click is logged as
            // ClickNewRechargeItem, and payment starts only if the activity is not destroyed.
            @Override
            public void onChargeItemClick(View v, ChargeItem_3707 rechargeItem, ThirdPayInfo thirdPayInfo, String type) {
                ChapterBuyPanel panel = ref.get();
                if (panel == null) {
                    return;
                }

                if (rechargeItem == null) {
                    return;
                } else {
                    AnalyticsManager.getInstance().logEvent("ClickNewRechargeItem");
                }

                Activity activity = ActivityUtils.getActivity(panel.contentView);
                if (ActivityChecker.isDestroyed(activity)) {
                    return;
                }

                PaySuccessHandler payCallback = newPayCallback();

                RechargePayHelper.payForChargeItem(activity,
                        rechargeItem,
                        thirdPayInfo,
                        type,
                        analyticsSource,
                        payCallback);
            }

            @Override
            public void onCardItemClick(View v, CardInfo cardInfo, ThirdPayInfo thirdPayInfo, String type) {
                ChapterBuyPanel panel = ref.get();
                if (panel == null) {
                    return;
                }

                if (cardInfo == null) {
                    return;
                } else {
                    AnalyticsManager.getInstance().logEvent("ClickNewRechargeItem");
                }

                Activity activity = ActivityUtils.getActivity(panel.contentView);
                if (ActivityChecker.isDestroyed(activity)) {
                    return;
                }

                PaySuccessHandler payCallback = newPayCallback();

                RechargePayHelper.payForCard(activity,
                        cardInfo,
                        thirdPayInfo,
                        type,
                        analyticsSource,
                        payCallback);
            }

            // Finds the activity from the SVIP holder's own view rather than from this panel, and
            // does not look up the panel itself. It passes true to newPayCallback.
            @Override
            public void onSvipHolderClick(SvipCardHolder v, ThirdPayInfo thirdPayInfo, String type) {
                if (v == null) {
                    return;
                }

                View view = v.getContentView();

                if (view == null) {
                    return;
                }

                StoreSvipDto storeSvipDto = v.getData();
                if (storeSvipDto == null) {
                    return;
                } else {
                    AnalyticsManager.getInstance().logEvent("ClickNewRechargeItem");
                }

                Activity activity = ActivityUtils.getActivity(view);
                if (ActivityChecker.isDestroyed(activity)) {
                    return;
                }

                PaySuccessHandler payCallback = newPayCallback(true);

                RechargePayHelper.payForSvip(activity,
                        storeSvipDto,
                        thirdPayInfo,
                        type,
                        analyticsSource,
                        payCallback);
            }

            // Like the holder variant, but the SVIP data comes directly as an argument and the
            // activity is found from the clicked view.
            @Override
            public void onSvipClick(View v, StoreSvipDto storeSvipDto, ThirdPayInfo thirdPayInfo, String type) {
                if (storeSvipDto == null) {
                    return;
                } else {
                    AnalyticsManager.getInstance().logEvent("ClickNewRechargeItem");
                }

                Activity activity = ActivityUtils.getActivity(v);
                if (ActivityChecker.isDestroyed(activity)) {
                    return;
                }

                PaySuccessHandler payCallback = newPayCallback(true);

                RechargePayHelper.payForSvip(activity,
                        storeSvipDto,
                        thirdPayInfo,
                        type,
                        analyticsSource,
                        payCallback);
            }

            // Passes true to newPayCallback, the same as the SVIP paths.
            @Override
            public void onChargeBonusClick(View v, ChargeBonus chargeBonusItem, ThirdPayInfo thirdPayInfo, String type) {
                ChapterBuyPanel panel = ref.get();

                if (panel == null) {
                    return;
                }

                if (chargeBonusItem == null) {
                    return;
                } else {
                    AnalyticsManager.getInstance().logEvent("ClickNewRechargeItem");
                }

                Activity activity = ActivityUtils.getActivity(panel.contentView);
                if (ActivityChecker.isDestroyed(activity)) {
                    return;
                }

                PaySuccessHandler payCallback = newPayCallback(true);

                RechargePayHelper.payForChargeBonus(activity,
                        chargeBonusItem,
                        thirdPayInfo,
                        type,
                        analyticsSource,
                        payCallback);
            }

            // Follows the same path as onCardItemClick, with a handler created with the
            // benefits-recharge flag false.
            public void onCardClick(View v, CardInfo cardInfo, ThirdPayInfo thirdPayInfo, String type) {
                ChapterBuyPanel panel = ref.get();
                if (panel == null) {
                    return;
                }

                if (cardInfo == null) {
                    return;
                } else {
                    AnalyticsManager.getInstance().logEvent("ClickNewRechargeItem");
                }

                Activity activity = ActivityUtils.getActivity(panel.contentView);
                if (ActivityChecker.isDestroyed(activity)) {
                    return;
                }

                PaySuccessHandler payCallback = newPayCallback();

                RechargePayHelper.payForCard(activity,
                        cardInfo,
                        thirdPayInfo,
                        type,
                        analyticsSource,
                        payCallback);
            }
        });

        coinPackPanel.setEmbedded(true);

        // When the countdown ends, it hides the countdown view and schedules a page refresh. Each
        // tick calls cancelPendingTask(false). Countdown views that are detached are ignored.
        coinPackPanel.setCountDownListener(new CountdownView.CountdownListener<CustomCountDowView>() {
            @Override
            public void onCountdownEnd(CustomCountDowView countDowView) {
                // Runs before the panel lookup, so this notification happens even after the panel
                // has been collected.
                TxtUtils.onCountdownFinished();

                ChapterBuyPanel panel = ref.get();
                if (panel == null) {
                    return;
                }

                if (ActivityChecker.isDetached(countDowView)) {
                    return;
                }

                countDowView.setVisibility(View.GONE);
                panel.scheduleRefresh();
            }

            @Override
            public void onCountdownTick(CustomCountDowView countDowView, long millisInFuture) {
                ChapterBuyPanel panel = ref.get();
                if (panel == null) {
                    return;
                }

                if (ActivityChecker.isDetached(countDowView)) {
                    return;
                }

                panel.cancelPendingTask(false);
            }
        });

        // The tab list is built with the same weak reference as the other callbacks.
        setupTabs(ref);

        // Seven holders are listed here. halfInfoPanel is not among them, so onExpose and
        // onRefreshTheme handle it separately, and it never receives the click listener from
        // dispatchPayInfo.
        subPanels = new BasePayHolder[]{
                coinPackPanel,
                watchAdsPanel,
                balancePanel,
                vipPanel,
                fullBuyPanel,
                watchAdsStarPanel,
                watchAdsDisabledPanel};

        dispatchPayInfo(payInfoParagraph);
    }

    /**
     * Clicks are accepted at most once per 1000 ms per view id. Every path, including early
     * returns, reports the click to the auto-track helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();

        if (!FrameUtils.isClickAllowed(id, 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // Toggles the auto-buy-next box, passes the new state to payInfoParagraph if one is set,
        // then dismisses the panel.
        if (id == R.id.panel_check_hint) {
            BookChapterInfo bookChapterInfo = getData();

            // 购买下一章开关
            checkHintImage.setSelected(!checkHintImage.isSelected());

            if (payInfoParagraph != null) {
                payInfoParagraph.setAutoBuyNext(checkHintImage.isSelected());
            }

            dismiss();
        } else if (id == R.id.coupon_unlock) {
            buyWholeChapter();
        } else if (id == R.id.unlock) {
            // The tag holds the link stored by onBindView. A tag that is not a String means no
            // link was bound, so the click does nothing further.
            Object tag = v.getTag(R.id.style_click_wrap_data);
            if (!(tag instanceof String)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            Activity activity = ActivityUtils.getActivity(v);
            if (ActivityChecker.isDestroyed(activity)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            PaySuccessHandler listener = newPayCallback();
            String scheme = tag.toString();
            ActionUtils.executeAction(v, scheme, listener);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Requests fresh pay info with the first argument set to true and type 1, unlike loadPayInfo,
     * which uses false and getBuyType.
     */
    @Override
    public void refresh() {
        ParaCommentReporter.requestPayInfo(true, 1);
    }

    /**
     * Reapplies the day or night button styles and background, asks each child holder and the
     * visible tab items to re-theme, and finally recomputes the unlock hint from the bound
     * response.
     */
    @Override
    protected void onRefreshTheme() {
        super.onRefreshTheme();

        BookChapterInfo bookChapterInfo = getData();
        if (data == null) {
            return;
        }

        applyButtonStyles();

        if (halfInfoPanel != null) {
            halfInfoPanel.refreshTheme();
        }

        if (coinPackPanel != null) {
            coinPackPanel.refreshTheme();
        }

        if (tabsRecycler != null) {
            RecyclerViewHelper.refreshVisibleItems(tabsRecycler);
        }

        if (watchAdsPanel != null) {
            watchAdsPanel.refreshTheme();
        }

        if (watchAdsStarPanel != null) {
            watchAdsStarPanel.refreshTheme();
        }

        if (watchAdsDisabledPanel != null) {
            watchAdsDisabledPanel.refreshTheme();
        }

        if (fullBuyPanel != null) {
            fullBuyPanel.refreshTheme();
        }

        if (balancePanel != null) {
            balancePanel.refreshTheme();
        }

        if (vipPanel != null) {
            vipPanel.refreshTheme();
        }

        PayInfoView.updateUnlockHint(bookChapterInfo.response, unlockHintText);
    }

    /**
     * Resets the coin pack, refreshes it when the tabs are visible, then attaches the three ad
     * panels.
     */
    @Override
    public void onAttach(ViewGroup rootView) {
        if (coinPackPanel != null) {
            coinPackPanel.onReset();
        }

        if (tabsRecycler != null && tabsRecycler.getVisibility() == View.VISIBLE) {
            refreshCoinPack();
        }

        if (watchAdsPanel != null) {
            watchAdsPanel.onAttach(rootView);
        }

        if (watchAdsStarPanel != null) {
            watchAdsStarPanel.onAttach(rootView);
        }

        if (watchAdsDisabledPanel != null) {
            watchAdsDisabledPanel.onAttach(null);
        }
    }
}
