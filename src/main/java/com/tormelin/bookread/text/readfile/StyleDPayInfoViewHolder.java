/*
 * Renders an in-chapter pay panel from either an Action_20018_Response or a BuyResponse, splitting
 * the data among a balance row, VIP preview, whole-book buy, two ad-watching panels, a coin-pack
 * panel and a few text buttons. initView builds the sub-holders and wires their listeners, and
 * bindContent fills them for each chapter. expose, onStyleChanged and onParentAttached pass the
 * matching call on to the sub-holders. Purchases started from the panel register an observer on
 * GoogleRechargeObservable, and its callback runs handleUnlock, which asks the reader to refresh
 * through BookReadReceiver broadcasts.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.pay.base.GoogleRechargeObservable;
import com.tormelin.AndroidCompatUtils;
import com.tormelin.analytics.AnalyticsHelper;
import com.tormelin.analytics.SaConst;
import com.tormelin.beandata.response.Action_20018_Response;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.beandata.response.ChapterExclusivelyGiftResponse;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_20002_AmountNotEnough;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.SpeedDescriptionInfo;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.beandata.response.WholeBookBuy;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.ChapterPreviewHelper;
import com.tormelin.bookread.text.ViewerActivity;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.common.ChapterUtils;
import com.tormelin.common.ViewStubHolder;
import com.tormelin.commonlib.analytics.AnalyticsFactory;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.commonlib.utils.ActionRepeatControllor;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.SpanHelper;
import com.tormelin.content.response.BuyResponse;
import com.tormelin.frame.FrameConst;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

/**
 * Acts as the click listener for its own buttons, as the watch-ad listener and as the balance
 * holder's refresh listener, so all three paths end in this class's refresh broadcasts.
 */
public class StyleDPayInfoViewHolder extends PayInfoViewHolder<BookChapterInfo>
        implements WatchAdPartHolder.WatchAdListener, ChapterPayBalanceViewHolder.RefreshListener, View.OnClickListener {

    private static final boolean MOCK_DATA = FrameConst.enabled && false;

    TextView unlockHintView;
    private TextView unlockView;
    TextView msgUnlockView;
    private TextView couponUnlockView;
    View checkHintPanel;
    ImageView checkHintView;
    /**
     * Built in initView and bound in bindContent, like the other sub-holders below; all of them
     * are null until initView runs.
     */
    ChapterPayBalanceViewHolder balanceHolder;
    ChapterPayVipPreviewDViewHolder vipPreviewHolder;
    ChapterPayFullBuyOldDViewHolder fullBuyHolder;
    private WatchMultiAdPartDHolder watchMultiAdHolder;
    private WatchAdPartDUnEnableHolder watchAdUnEnableHolder;
    private NewPayPartViewHolder newPayHolder;

    /**
     * Analytics element passed to every CoinDataHelper pay call started from the coin-pack
     * listener.
     */
    SaConst.Element payElement = SaConst.ELEMENT_100708;

    /**
     * Every sub-holder, assembled at the end of initView so that expose can iterate over them; it
     * stays null before that.
     */
    private ViewStubHolder[] holders;

    public StyleDPayInfoViewHolder(ViewStub viewStub) {
        super(viewStub);
    }

    /**
     * Both ad panels receive the same DTO, which is null when the response carries no ad data.
     */
    private void bindAdmob(AdmobAdDto20018 admob) {
        watchMultiAdHolder.bindData(admob);
        watchAdUnEnableHolder.bindData(admob);
    }

    /**
     * Runs from the Google recharge observer after a purchase flow reports back. It does nothing
     * when the hosting activity is gone.
     */
    private void handleUnlock(final boolean silence) {
        Activity activity = AndroidCompatUtils.getActivity(getView());
        if (Utils.isActivityInvalid(activity)) {
            return;
        }

        // A visible whole-book buy panel takes priority: it forces the half-screen action open and
        // returns before any refresh broadcast is sent.
        if (fullBuyHolder != null && fullBuyHolder.isVisible()) {
            HalfScreenAction action = new HalfScreenAction();
            action.type = 1;
            action.forceShow = true;
            HalfScreenActionHelper.handle(activity, action);
            return;
        }

        BookChapterInfo info = getData();

        // Outside ViewerActivity the observer callback has no effect after this point.
        if (activity instanceof ViewerActivity) {
            if (checkHintView != null) {
                // An unchecked box removes the book from the no-hint set, so the choice the reader
                // left in the view is saved before the reader refreshes.
                if (!checkHintView.isSelected() && info != null) {
                    ChapterUtils.removeBuyNoHintBook(info.bookId);
                }
            }

            // Broadcasts refresh code 17 so the reader rebuilds the chapter after the recharge.
            BookReadReceiver.sendRefresh(17);
        }
    }

    /**
     * Mirrors the end of handleUnlock from the other side: a checked box adds the book to the
     * no-hint set before logging the buy event and broadcasting refresh code 4. checkHintView is
     * read without a null check, so this relies on initView having run, which a non-null rootView
     * indicates.
     */
    private void trackSingleChapterBuy(final int buyType, final boolean saveAutoValue) {
        View origin = rootView;
        if (origin == null) {
            return;
        }
        Context context = origin.getContext();
        BookChapterInfo info = getData();
        if (checkHintView.isSelected() && info != null) {
            ChapterUtils.addBuyNoHintBook(info.bookId);
        }

        AnalyticsFactory.getAnalytics().onEvent(context, "single_chapter_buy", null);

        BookReadReceiver.sendRefresh(4);
    }

    /**
     * Null checks are needed because onShow can arrive before initView has created the ad holders.
     */
    @Override
    public void onShow() {
        if (watchMultiAdHolder != null) {
            watchMultiAdHolder.onShow();
        }
        if (watchAdUnEnableHolder != null) {
            watchAdUnEnableHolder.onShow();
        }
    }

    /**
     * Reads the same set of fields from whichever response type the chapter holds, then binds each
     * sub-holder and toggles each text view. The order matters: the sub-holders are bound before
     * checkHintPanel's visibility is computed from their isVisible state.
     */
    @Override
    protected void bindContent(View view, BookChapterInfo data) {
        AdmobAdDto20018 rawAdmob;
        Response_20002_AmountNotEnough forAmountNotEnough = null;
        String separator = "";
        SpeedDescriptionInfo speedDescription = null;
        WholeBookBuy wholeBookBuyInfo = null;
        int sumCoins = 0;
        int giftMoney = 0;
        String message = null;
        String originalCoins = null;
        ChapterExclusivelyGiftResponse exclusivelyGiftResponse = null;

        // Any response that is not an Action_20018_Response is cast to BuyResponse. isValidData
        // only checks for non-null, so a third response type would throw a ClassCastException
        // here.
        if (data.response instanceof Action_20018_Response) {
            Action_20018_Response actionResponse = (Action_20018_Response) data.response;
            rawAdmob = actionResponse.admobAdNew;
            forAmountNotEnough = actionResponse.forAmountNotEnough;
            speedDescription = actionResponse.speedDescriptionNew;
            wholeBookBuyInfo = actionResponse.wholeBookBuyInfo;
            sumCoins = actionResponse.money;
            giftMoney = actionResponse.giftMoney;

            message = actionResponse.message;
            originalCoins = actionResponse.originalCoins;

            // separator keeps its empty default when the response has no insufficient-balance
            // block, and that empty value later hides the hint text.
            if (forAmountNotEnough != null) {
                separator = forAmountNotEnough.separator;
            }

            exclusivelyGiftResponse = actionResponse.chapterExclusivelyGiftResponse;
        } else {
            BuyResponse payInfo = (BuyResponse) data.response;
            rawAdmob = payInfo.admobAdNew;
            forAmountNotEnough = payInfo.forAmountNotEnough;
            message = payInfo.message;
            originalCoins = payInfo.originalCoins;

            if (forAmountNotEnough != null) {
                separator = forAmountNotEnough.separator;
            }

            speedDescription = payInfo.speedDescriptionNew;
            sumCoins = payInfo.money;
            giftMoney = payInfo.giftMoney;
            wholeBookBuyInfo = payInfo.wholeBookBuyInfo;
        }

        if (MOCK_DATA) {
            if (rawAdmob == null) {
                rawAdmob = new AdmobAdDto20018();
                rawAdmob.maxWatchNum = new Random().nextInt(10);
                rawAdmob.currentWatchNum = 1;
                rawAdmob.showType = 1;
                rawAdmob.titleFirstLine = "Watch AD and earn 10 points";
                rawAdmob.ndactionLink = "ndaction:requestadvertise(advertise=7|3|ca-app-pub-0000000000000000/0000000000;7|3|ca-app-pub-0000000000000000/0000000001&contenturl=%20http%3A%2F%2Fwww.jsons.cn%2Furlencode%2F)";
            }
            if (exclusivelyGiftResponse == null) {
                exclusivelyGiftResponse = new ChapterExclusivelyGiftResponse();
                exclusivelyGiftResponse.exclusivelyGiftNum = 11;
                exclusivelyGiftResponse.description = "aaaaaaaaaaaaaaaaa";
            }
            exclusivelyGiftResponse.exclusivelyGiftStr = "aaaaaaaaaaaaaaaaa";
            exclusivelyGiftResponse.useExclusivelyGift = true;
            forAmountNotEnough = null;
        }

        // Bound first so that its isVisible result is current when checkHintPanel's visibility is
        // decided below.
        fullBuyHolder.bindData(wholeBookBuyInfo);
        ChapterPayBalanceViewHolder.BalanceData balanceData = new ChapterPayBalanceViewHolder.BalanceData();
        balanceData.gifts = giftMoney;
        balanceData.coins = sumCoins;

        balanceHolder.bindData(balanceData);

        // Every link of the chain must be present and the title non-empty. For example, a
        // newShopScreen whose noDataBtn has an empty title hides the button.
        boolean hasBuyNowButton = forAmountNotEnough != null && forAmountNotEnough.newShopScreen != null && forAmountNotEnough.newShopScreen.noDataBtn != null && !StringUtil.isEmpty(forAmountNotEnough.newShopScreen.noDataBtn.title);

        unlockView.setVisibility(hasBuyNowButton ? View.VISIBLE : View.GONE);
        if (hasBuyNowButton) {
            unlockView.setText(forAmountNotEnough.newShopScreen.noDataBtn.title);
            // The link is stored as a view tag so onClick can start it later. When the button is
            // hidden the tag is left as it was.
            unlockView.setTag(R.id.style_click_wrap_data, forAmountNotEnough.newShopScreen.noDataBtn.link);
        }

        vipPreviewHolder.bindData(speedDescription);

        bindAdmob(rawAdmob);

        boolean hasExclusivelyGift = (exclusivelyGiftResponse != null && exclusivelyGiftResponse.useExclusivelyGift);

        // The coupon button is shown only when the response both carries gift data and sets
        // useExclusivelyGift. A gift object with the flag set to false hides the button.
        couponUnlockView.setVisibility(hasExclusivelyGift ? View.VISIBLE : View.GONE);
        if (hasExclusivelyGift) {
            String text = "";
            if (exclusivelyGiftResponse != null) {
                text = exclusivelyGiftResponse.exclusivelyGiftStr;
            }

            SpanHelper.SpanStyle recommendSpanStyle = new SpanHelper.SpanStyle();
            recommendSpanStyle.styleType = 0;
            couponUnlockView.setText(SpanHelper.applySpanStyleToIntegers(text, recommendSpanStyle));
        }

        boolean hasMessage = !StringUtil.isEmpty(message);

        msgUnlockView.setVisibility(hasMessage ? View.VISIBLE : View.GONE);
        if (hasMessage) {
            // The message is formatted together with the original coin amount before display.
            msgUnlockView.setText(PayInfoView.formatMessage(message, originalCoins));
        }

        // The separator is shown only when no whole-book or VIP offer is present. For example, a
        // non-empty separator with wholeBookBuyInfo set stays hidden.
        boolean hasHint = !StringUtil.isEmpty(separator) && wholeBookBuyInfo == null && speedDescription == null;
        unlockHintView.setVisibility(hasHint ? View.VISIBLE : View.GONE);
        if (hasHint) {
            unlockHintView.setText(separator);
        }

        // The check-hint row is hidden whenever the full-buy or VIP panel ended up visible after
        // binding, so the two never appear together.
        checkHintPanel.setVisibility(fullBuyHolder.isVisible() || vipPreviewHolder.isVisible() ? View.GONE : View.VISIBLE);
        // Every bind resets the box to selected, so a toggle made on an earlier chapter does not
        // carry over into the view.
        checkHintView.setSelected(true);

        // The coin-pack panel receives null when there is no insufficient-balance block, which is
        // always the case in the mock path.
        newPayHolder.bindData(forAmountNotEnough != null ? forAmountNotEnough.newShopScreen : null);
    }

    /**
     * Passes exposure on to each sub-holder. holders is null before initView, and individual
     * entries are skipped if null.
     */
    @Override
    public void expose() {
        super.expose();
        if (holders != null) {
            for (ViewStubHolder holder : holders) {
                if (holder != null) {
                    holder.expose();
                }
            }
        }

        // The chapter comes from the paragraph, not from getData, and nothing is tracked when
        // there is no paragraph.
        BookChapterInfo chapterInfo = paragraph == null ? null : paragraph.getChapterInfo();
        if (chapterInfo != null) {
            trackPayExposure(null, chapterInfo.getSensorsData(), 0, true);
        }
    }

    /**
     * Always reports under ELEMENT_100708, whatever payElement holds, and passes the bound chapter
     * along with the caller's sensors data.
     */
    private void trackPayExposure(String eleSensorsData, String sensorsData, int leftTime, boolean expose) {
        BookChapterInfo chapterInfo = getData();
        AnalyticsHelper.trackExposure(rootView, chapterInfo, leftTime, eleSensorsData, sensorsData, SaConst.ELEMENT_100708.id, expose, true);
    }

    /**
     * Variant used by coin-bundle, card, "more" and unlock-link purchases; the silent variant is
     * used by the SVIP and monthly-bundle flows.
     */
    private void registerPayObserver() {
        observeGooglePayResult(false);
    }

    /**
     * The observer reaches the holder through a weak reference and does nothing once that
     * reference has been cleared. Each call replaces the observable's temporary observer with a
     * new one.
     */
    private void observeGooglePayResult(final boolean silence) {
        WeakReference<StyleDPayInfoViewHolder> selfRef = new WeakReference<StyleDPayInfoViewHolder>(this);
        GoogleRechargeObservable.getInstance().setTempObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                StyleDPayInfoViewHolder self = selfRef.get();
                if (self == null) {
                    return;
                }
                self.handleUnlock(silence);
            }
        });
    }

    private int getRefreshHintType() {
        return 2;
    }

    /**
     * Debounces refreshes: any pending post is removed before a new one is scheduled 1500 ms
     * later. For example, calls at 0 ms and 1000 ms produce a single broadcast at 2500 ms.
     */
    private void refreshLater() {
        FrameConst.mainHandler.removeCallbacks(refreshRunnable);
        FrameConst.mainHandler.postDelayed(refreshRunnable, 1500);
    }

    /**
     * Held in a single field so that removeCallbacks matches the instance that was posted earlier.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            BookReadReceiver.sendDefaultRefresh();
        }
    };

    /**
     * Only stores the paragraph. balanceHolder received whatever value was current at initView,
     * and this method does not pass a later value on to it.
     */
    @Override
    public void setParagraph(PayInfoParagraph paragraph) {
        this.paragraph = paragraph;
    }

    @Override
    protected void initView(View view) {
        // The balance holder calls back into this class through RefreshListener.refresh.
        balanceHolder = new ChapterPayBalanceViewHolder((ViewStub) findViewById(R.id.panel_balance), this);
        balanceHolder.setParagraph(paragraph);

        checkHintPanel = findViewById(R.id.panel_check_hint);
        checkHintPanel.setOnClickListener(this);
        unlockHintView = (TextView) findViewById(R.id.unlock_hint);

        unlockView = (TextView) findViewById(R.id.unlock);
        unlockView.setOnClickListener(this);
        msgUnlockView = (TextView) findViewById(R.id.msg_unlock);

        couponUnlockView = (TextView) findViewById(R.id.coupon_unlock);
        couponUnlockView.setOnClickListener(this);

        checkHintView = (ImageView) findViewById(R.id.img_check_hint);

        vipPreviewHolder = new ChapterPayVipPreviewDViewHolder((ViewStub) findViewById(R.id.panel_vip));

        fullBuyHolder = new ChapterPayFullBuyOldDViewHolder((ViewStub) findViewById(R.id.full_buy));

        // Must run after couponUnlockView and unlockView are looked up, because it sets their
        // backgrounds directly.
        applyButtonBackgrounds();

        // One weak reference is shared by every listener created below, and each listener returns
        // early once it has been cleared.
        WeakReference<StyleDPayInfoViewHolder> selfRef = new WeakReference<StyleDPayInfoViewHolder>(this);
        WatchMultiAdPartAbsHolder.WatchMultiAdListener adListener = new WatchMultiAdPartAbsHolder.WatchMultiAdListener() {
            @Override
            public void onPayInfoStop() {
                StyleDPayInfoViewHolder self = selfRef.get();
                if (self == null) {
                    return;
                }
                self.stopParagraph(false);
            }
        };

        watchMultiAdHolder = new WatchMultiAdPartDHolder((ViewStub) findViewById(R.id.panel_watch_ads_stub), adListener);
        // Both ad panels share one listener, so either of them can stop the paragraph.
        watchAdUnEnableHolder = new WatchAdPartDUnEnableHolder((ViewStub) findViewById(R.id.panel_watch_ads_un_enable_stub), adListener);

        this.newPayHolder = new NewPayPartViewHolder((ViewStub) findViewById(R.id.panel_coin_pack_stub), new NewPayPartViewHolder.NewShopScreenListener() {
            @Override
            public void onPayInfoStop() {
                StyleDPayInfoViewHolder self = selfRef.get();
                if (self == null) {
                    return;
                }
                self.stopParagraph(false);
            }

            // Checks that the activity is still valid, then registers the non-silent observer
            // before starting the pay flow, so the result of the purchase reaches handleUnlock.
            public void onCardSelected(View view, Response_3708.CardInfo cardInfo, ThirdPayInfo thirdPayInfo, String payWayExtraInfo) {
                StyleDPayInfoViewHolder self = selfRef.get();
                if (self == null) {
                    return;
                }
                AnalyticsFactory.getAnalytics().logEvent("ClickNewRechargeItem");
                Activity activity = AndroidCompatUtils.getActivity(self.rootView);
                if (Utils.isActivityInvalid(activity)) {
                    return;
                }
                registerPayObserver();
                CoinDataHelper.startCardInfoPay(activity, cardInfo, thirdPayInfo, payWayExtraInfo, payElement);

            }

            @Override
            public void onSvipAction(ChapterPaySVipAbsViewHolder holder, ThirdPayInfo thirdPayInfo, String payWayExtraInfo) {
                if (holder == null) {
                    return;
                }

                View v = holder.getView();
                if (v == null) {
                    return;
                }

                StoreSvipDto dto = holder.getData();
                AnalyticsFactory.getAnalytics().logEvent("ClickNewRechargeItem");
                Activity activity = AndroidCompatUtils.getActivity(v);
                observeGooglePayResult(true);
                CoinDataHelper.startStoreSvipPay(activity, dto, thirdPayInfo, payWayExtraInfo, payElement);
            }

            @Override
            public void onSvipClicked(View view, StoreSvipDto item, ThirdPayInfo thirdPayInfo, String payWayExtraInfo) {
                AnalyticsFactory.getAnalytics().logEvent("ClickNewRechargeItem");
                Activity activity = AndroidCompatUtils.getActivity(view);
                observeGooglePayResult(true);
                CoinDataHelper.startStoreSvipPay(activity, item, thirdPayInfo, payWayExtraInfo, payElement);
            }

            @Override
            public void onMoreClicked(View v) {
                StyleDPayInfoViewHolder self = selfRef.get();
                if (self == null) {
                    return;
                }

                BookChapterInfo chapterInfo = self.getData();
                registerPayObserver();
                ActionFactory.startActionFromView(v, CoinDataHelper.buildRechargeCoinActionForChapter(chapterInfo));
            }

            @Override
            public void onCoinBundleClicked(View view, ChargeItem_3707 itemInfo, ThirdPayInfo thirdPayInfo, String payWayExtraInfo) {
                StyleDPayInfoViewHolder self = selfRef.get();
                if (self == null) {
                    return;
                }
                AnalyticsFactory.getAnalytics().logEvent("ClickNewRechargeItem");
                Activity activity = AndroidCompatUtils.getActivity(self.rootView);
                if (Utils.isActivityInvalid(activity)) {
                    return;
                }
                registerPayObserver();
                CoinDataHelper.startChargeItemPay(activity, itemInfo, thirdPayInfo, payWayExtraInfo, payElement);

            }

            @Override
            public void onMonthlyBundleClicked(View view, ChargeBonus chargeBonus, ThirdPayInfo thirdPayInfo, String payWayExtraInfo) {
                StyleDPayInfoViewHolder self = selfRef.get();
                if (self == null) {
                    return;
                }
                AnalyticsFactory.getAnalytics().logEvent("ClickNewRechargeItem");
                Activity activity = AndroidCompatUtils.getActivity(self.rootView);
                if (Utils.isActivityInvalid(activity)) {
                    return;
                }
                observeGooglePayResult(true);
                CoinDataHelper.startChargeBonusPay(activity, chargeBonus, thirdPayInfo, payWayExtraInfo, payElement);
            }

            @Override
            public void onBonusPositionsBound(ArrayList<String> arrayList) {

            }

            @Override
            public void onPackPositionsTrack(ArrayList<String> arrayList) {

            }

            @Override
            public void onItemPositionsTrack(ArrayList<String> arrayList) {

            }

            @Override
            public void onCardExposed(View contentView, String rechargeSensorsData, int leftTime, String elementId) {
                StyleDPayInfoViewHolder self = selfRef.get();
                if (self == null) {
                    return;
                }
                BookChapterInfo chapterInfo = self.getData();
                AnalyticsHelper.trackRechargeExposure(rootView, chapterInfo, leftTime, rechargeSensorsData, elementId, true);
            }

            @Override
            public void onBeforeRefresh() {

            }
        });
        // Lets the coin-pack stub inflate itself rather than waiting for an explicit inflate call.
        this.newPayHolder.setAutoInflate(true);
        this.newPayHolder.setCountDownListener(new CountdownView.CountDownListener<CustomCountDowView>() {
            @Override
            public void onFinish(CustomCountDowView c) {
                ChapterPreviewHelper.saveCacheTime();
                StyleDPayInfoViewHolder self = selfRef.get();
                if (self == null) {
                    return;
                }

                if (Utils.isViewInvalid(c)) {
                    return;
                }
                c.setVisibility(View.GONE);
                self.refreshLater();
            }

            @Override
            public void onTick(CustomCountDowView c, long l) {
                StyleDPayInfoViewHolder self = selfRef.get();
                if (self == null) {
                    return;
                }

                if (Utils.isViewInvalid(c)) {
                    return;
                }
                self.stopParagraph(false);
            }
        });

        // All six sub-holders are listed, so expose reaches each of them.
        holders = new PayInfoViewHolder[]{newPayHolder, watchMultiAdHolder, balanceHolder, vipPreviewHolder, fullBuyHolder, watchAdUnEnableHolder};
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (!ActionRepeatControllor.isActionAllowed(id, 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (id == R.id.panel_check_hint) {
            BookChapterInfo info = getData();
            // Toggles the box and copies the new state to the paragraph's auto-unlock-next flag
            // before stopping the paragraph.
            checkHintView.setSelected(!checkHintView.isSelected());
            if (paragraph != null) {
                paragraph.setAutoUnlockNext(checkHintView.isSelected());
            }
            stopParagraphDefault();
        } else if (id == R.id.coupon_unlock) {
            onUnlockClick();
        } else if (id == R.id.unlock) {
            // Registers the recharge observer before following the link that bindContent stored in
            // the tag. Without a String tag, only the observer is set.
            registerPayObserver();
            Object data = v.getTag(R.id.style_click_wrap_data);
            if (data instanceof String) {
                ActionFactory.startActionFromView(v, data.toString());
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Repaints the two button backgrounds for the current day or night setting, then asks each
     * sub-holder to restyle itself; each is null-checked because this can run before initView.
     */
    @Override
    protected void onStyleChanged() {
        super.onStyleChanged();

        applyButtonBackgrounds();

        if (newPayHolder != null) {
            newPayHolder.applyStyle();
        }
        if (watchMultiAdHolder != null) {
            watchMultiAdHolder.applyStyle();
        }
        if (watchAdUnEnableHolder != null) {
            watchAdUnEnableHolder.applyStyle();
        }
        if (fullBuyHolder != null) {
            fullBuyHolder.applyStyle();
        }
        if (balanceHolder != null) {
            balanceHolder.applyStyle();
        }
        if (vipPreviewHolder != null) {
            vipPreviewHolder.applyStyle();
        }
    }

    /**
     * Builds a solid rounded background for each button, choosing the colour by whether the dark
     * style is on. It does nothing until rootView exists.
     */
    private void applyButtonBackgrounds() {
        View origin = rootView;
        if (origin == null) {
            return;
        }

        Context context = origin.getContext();
        boolean darkStyle = SettingContent.getInstance().isDarkStyle();

        GradientDrawable buttonBg = GradientDrawableFactory.createSolid(
                context,
                Color.parseColor(darkStyle ? "#e6fee7d1" : "#26fee7d1"),
                BookReadUtils.dpToPx(30f)
        );
        couponUnlockView.setBackground(buttonBg);

        buttonBg = GradientDrawableFactory.createSolid(
                context,
                Color.parseColor(darkStyle ? "#fb606e" : "#733438"),
                BookReadUtils.dpToPx(33f)
        );
        unlockView.setBackground(buttonBg);
    }

    /**
     * Refreshes the coin-pack data and re-attaches the ad panels whenever the panel is added to a
     * parent again.
     */
    @Override
    public void onParentAttached(ViewGroup parent) {

        if (newPayHolder != null) {
            newPayHolder.refreshPayInfo();
        }

        if (watchMultiAdHolder != null) {
            watchMultiAdHolder.reattach();
        }

        if (watchAdUnEnableHolder != null) {
            watchAdUnEnableHolder.onParentAttached(null);
        }
    }

    /**
     * The coupon button records a single-chapter buy, including the no-hint choice.
     */
    private void onUnlockClick() {
        trackSingleChapterBuy(0, true);
    }

    /**
     * Only checks that a response exists; bindContent then assumes it is one of its two response
     * types.
     */
    @Override
    protected boolean isValidData(BookChapterInfo info) {
        if (info == null) {
            return false;
        }

        return info.response != null;
    }

    /**
     * Requests a refresh without a hint, using the same hint type that refresh() passes.
     */
    @Override
    public void onWatchAd() {
        BookReadReceiver.sendRefreshWithHint(false, getRefreshHintType());
    }

    /**
     * Requests a refresh with the hint shown, with hint type 2.
     */
    @Override
    public void refresh() {
        BookReadReceiver.sendRefreshWithHint(true, 2);
    }

    /**
     * Delegates entirely to the coin-pack holder, so it needs initView to have run first.
     */
    @Override
    public boolean canInterrupt() {
        return newPayHolder.canInterrupt();
    }
}
