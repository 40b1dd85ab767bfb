/*
 * Shows a chapter's unlock and payment area. After inflation it wraps ViewStub-backed panels for
 * unlocking, top-up, coin packs, two ad offers, VIP and whole-book purchase, then fills them in
 * bindResponse from either an Action_20018_Response or a BuyResponse. bindParagraph supplies the
 * ClickListener host that receives half-screen requests, dismiss notices and pay-info refreshes.
 * Each payment started from a panel gets a new PaySuccessHandler from createPayCallback, which
 * releases the previous one and, on a successful result, runs onPaySuccessRefreshFlow through a
 * weak reference. The auto-unlock flag and the last seen tag and click count are static, so every
 * instance shares them. onFinishInflate must run before bindResponse, release or onClick, since
 * those use the panels without null checks.
 */
package com.tormelin.bookread.text.readfile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.fenberen.pay.base.PayUtils;
import com.tormelin.ActivityUtils;
import com.tormelin.DrawableTintUtil;
import com.tormelin.advertise.AdLoadInfo;
import com.tormelin.advertise.AdvertiseCallbacks;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdvertiseEvents;
import com.tormelin.advertise.AdvertiseInfo;
import com.tormelin.advertise.RewardVediolAdvertiseListener;
import com.tormelin.advertise.app.AdRequestTimes;
import com.tormelin.analytics.AnalyticsConstants;
import com.tormelin.analytics.AnalyticsListener;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.beandata.response.Response_3708.CardInfo;
import com.tormelin.beandata.VipDto;
import com.tormelin.beandata.response.Action_20018_Response;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.beandata.response.ChapterExclusivelyGiftResponse;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.MulityWMLInfo;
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
import com.tormelin.bookread.text.ParagraphInfo;
import com.tormelin.bookread.text.ReadPageReporter;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.common.ChapterUtils;
import com.tormelin.common.Refreshable;
import com.tormelin.common.ThemeUtil;
import com.tormelin.commonlib.analytics.AnalyticsManager;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.ViewUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.SpanFactory;
import com.tormelin.content.response.BuyResponse;
import com.tormelin.frame.UiThreadHelper;
import com.tormelin.frame.activity.DismissTask;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;

/**
 * Acts as skin host, pay panel host, click listener for the auto-unlock checkbox and analytics
 * listener that forwards onStop to its panels.
 */
public class PayInfoView extends LinearLayout implements ChapterPayCallbacks.SkinHost, PayPanelBase.Host, View.OnClickListener, AnalyticsListener {
    /**
     * Placed on unlockHintView by applySpeedDescription when a speed description has text;
     * handleUnlockClick matches it ignoring case.
     */
    public final static String SPEED_UNLOCK_TAG = "UNLOCK_VIP_SPEED";
    /**
     * Format with two %s placeholders, filled with the book id and then the chapter id.
     */
    public static String BATCH_ACTION_FORMAT = "ndaction:dobatch(bookid=%s&chapterid=%s)";
    /**
     * Key of an Integer tag that bindResponse reads and unboxes, so the tag must be set before the
     * first bind; null or a non-Integer value throws.
     */
    public static int TAG_KEY = 152492640;
    /**
     * Static counter that bindResponse compares with lastClickCount; any change between two binds
     * resets autoUnlockNext to true.
     */
    public static int clickCount;
    private static final String VIEW_TAG = "payInfoView";
    /**
     * Static, so it is shared by all instances and holds the TAG_KEY value seen by the most recent
     * bind of any PayInfoView.
     */
    private static int lastTagValue;
    private static int lastClickCount;
    /**
     * Static checkbox state: onClick copies it from the unlock panel, and bindResponse sets it
     * back to true when the tag or clickCount changes.
     */
    private static boolean autoUnlockNext = true;
    private static final String UNLOCK_TAG = "unlock";
    /**
     * Put on messageUnlockView only for a BuyResponse whose resultState is 10015; bindResponse
     * clears it again at the start of every bind.
     */
    private static String CONTINUE_READ_TAG = "DISPENSE_XML_ND_NEWUSER";
    public BookChapterInfo chapterInfo;
    VipStubHolder vipPanel;
    WholeBookBuySimpleView fullBuyPanel;
    TextView couponUnlockView;
    TextView coinsView;
    TextView giftsView;
    View giftIcon;
    View giftDivider;
    TextView unlockHintView;
    ImageView refreshView;
    TextView messageUnlockView;
    private ClickListener paragraph;
    private PayCallbacks.PaySuccessHandler payCallback;
    /**
     * Last response given to bindResponse; refreshTheme reuses it to recolor the hint, and the
     * refresh click checks its type.
     */
    private Object response;
    private AmountNotEnoughView payPanel;
    private CoinPackView coinPackPanel;
    /**
     * Filled at the end of onFinishInflate with five holders in a fixed order, then iterated by
     * onStop and bindParagraph; VIP and whole-book panels are not in it.
     */
    private Refreshable[] panels;
    private WatchTaskAdPanel watchAdsPanel;
    private StarTaskAdPanel watchAdsStarPanel;
    private PayUnlockHolder unlockPanel;
    /**
     * Reports code 1 when run; scheduleRefresh posts it 1.5 seconds after a countdown finishes.
     */
    private final DismissTask dismissListener = new DismissTask() {
        @Override
        public void run() {
            ParaCommentReporter.report(1);
        }
    };

    /**
     * One object reused by every bind that has unlock text: its fields are overwritten each time
     * and the same instance is passed to unlockPanel.setData.
     */
    private final PayUnlockHolder.PayUnlockData tempParams = new PayUnlockHolder.PayUnlockData();

    public int grayColor = Color.parseColor("#8f8f8f");;

    public int darkTextColor = Color.parseColor("#333333");

    public PayInfoView(Context context) {
        super(context);
        init(context);
    }

    public PayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    @RequiresApi(api = 21)
    public PayInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Clicks on the same view within 1000 ms are ignored, as are clicks whose host activity is
     * invalid. The parameter shadows the static autoUnlockNext and carries the panel's checkbox
     * state.
     */
    private void handleUnlockClick(View view, boolean autoUnlockNext) {
        boolean isActive = DimenUtil.allowClick(view.hashCode(), 1000);
        if (!isActive)
            return;

        if (ActivityChecker.isInvalid(ActivityUtils.getActivity(view)))
            return;

        // Set before the action is chosen; afterwards the refresh button reports code 2 instead of
        // 1 while the bound response is a BuyResponse.
        unlocking = true;

        // Created before the tag is checked, so even the auto-unlock branch releases any earlier
        // pending handler.
        PayCallbacks.PaySuccessHandler payCallback = createPayCallback();

        Object tag = unlockHintView.getTag(R.id.style_click_wrap_data);

        if (tag != null) {
            String action = tag.toString();

            // With tag "unlock" or any casing of "UNLOCK_VIP_SPEED", no action runs and only
            // report 64 is sent; any other tag text is executed as an action with the new pay
            // callback.
            boolean autoUnlock = UNLOCK_TAG.equals(action) || SPEED_UNLOCK_TAG.equalsIgnoreCase(action);
            if (autoUnlock) {
                if (autoUnlockNext) {
                    // Only the plain unlock tag with the checkbox on adds the book to the no-hint
                    // list; the speed tag never does here.
                    if (UNLOCK_TAG.equals(action) && chapterInfo != null) {
                        ChapterUtils.addBuyNoHintBook(chapterInfo.bookId);
                    }
                }

                ParaCommentReporter.report(64);
            } else {
                executeNdAction2(action, payCallback);
            }
        }
    }

    /**
     * Turns drawing back on, since LinearLayout skips onDraw by default; in the layout editor it
     * returns before ViewUtils.init.
     */
    private void init(Context context) {
        setWillNotDraw(false);

        if (isInEditMode())
            return;

        ViewUtils.init(context);
    }

    /**
     * Called with true from dismissPanels, and with false when an ad panel dismisses or a
     * coin-pack countdown ticks; nothing happens before bindParagraph.
     */
    private void notifyPanelDismiss(boolean onlyCoinPanel) {
        if (paragraph != null) {
            paragraph.cancelPending(onlyCoinPanel);
        }
    }

    private void onWmlInfoExpose(MulityWMLInfo info, boolean expose) {
    }

    private void exposeSensorsData(String name, String position, int leftCount, boolean addVipState) {
    }

    /**
     * Keeps at most one handler alive by releasing the previous one first. The weak reference lets
     * the view be collected while a payment is pending, and only a non-null result reporting
     * success starts the refresh flow.
     */
    private PayCallbacks.PaySuccessHandler createPayCallback() {
        releasePayCallback();

        final WeakReference<PayInfoView> weakThis = new WeakReference<>(this);

        payCallback = new PayCallbacks.PaySuccessHandler(new PayCallbacks.PaySuccessHandler.OnPaySuccess() {
            @Override
            public void onPaySuccess(PayUtils.PaySuccessResult result) {
                if (result != null && result.isPaySuccess()) {
                    PayInfoView payInfo = weakThis.get();
                    if (payInfo != null) {
                        payInfo.onPaySuccessRefreshFlow();
                    }
                }
            }
        });
        return payCallback;
    }

    /**
     * Static so callers can style any hint view. The view is recolored only while it is visible,
     * so the caller must set visibility first. messageStyle defaults to 0 for null or other
     * response types.
     */
    public static void updateUnlockHint(Object obj, TextView unlock_hint) {
        if (unlock_hint == null) {
            return;
        }


        int messageStyle = 0;
        if (obj != null) {
            if (obj instanceof Action_20018_Response) {
                messageStyle = ((Action_20018_Response) obj).messageStyle;
            } else if (obj instanceof BuyResponse) {
                messageStyle = ((BuyResponse) obj).messageStyle;
            }
        }

        // Style 1 uses the fixed #ce953d; every other style uses the reading text color at 60
        // percent alpha, and both side drawables are tinted with the same color.
        boolean isMessage1 = messageStyle == 1;
        int defaultAlarmTextColor = Color.parseColor("#ce953d");
        boolean visible = unlock_hint.getVisibility() == View.VISIBLE;
        if (visible) {
            int textColor = defaultAlarmTextColor;
            if (!isMessage1) {
                textColor = ColorUtils.withAlpha(ReadSettings.getInstance().getTextColor(), 0.6f);
            }
            unlock_hint.setTextColor(textColor);
            unlock_hint.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    DrawableTintUtil.tint(unlock_hint, textColor, R.drawable.unlock_hint_left),
                    null,
                    DrawableTintUtil.tint(unlock_hint, textColor, R.drawable.unlock_hint_right),
                    null
            );
        }
    }

    /**
     * vipPanel must already exist, so this runs only after onFinishInflate. Each call overwrites
     * the hint tag, which is why bindResponse always decides between the speed and plain unlock
     * tags.
     */
    private void applySpeedDescription(SpeedDescriptionInfo speedDescription) {
        vipPanel.setData(speedDescription);

        boolean hasSpeedDescription = speedDescription != null && !BookIdUtil.isEmpty(speedDescription.description);

        if (unlockHintView != null) {
            unlockHintView.setTag(R.id.style_click_wrap_data, hasSpeedDescription ? SPEED_UNLOCK_TAG : UNLOCK_TAG);
        }
    }

    /**
     * Listener for rewarded-ad callbacks that also handles messages; load, event and pay callbacks
     * go to shared dispatchers, and errors or loads close the host activity's wait dialog.
     */
    public class RewardHandle extends NdActionHandler implements RewardVediolAdvertiseListener {
        private AdmobAdDto20018 admob;

        @Override
        public void onAdReward(AdvertiseInfo advertiseInfo) {
            // Counts each granted reward in AdRequestTimes.
            AdRequestTimes.increment();
        }

        @Override
        public void onAdLoaded(AdvertiseInfo advertiseInfo) {
            AdvertiseEvents.dispatchLoaded(this, advertiseInfo);
        }

        @Override
        public void onADClicked(AdvertiseInfo advertiseInfo) {

        }

        @Override
        public void onAdExposure(AdvertiseInfo advertiseInfo) {

        }

        @Override
        public void onAdClose(AdvertiseInfo advertiseInfo) {

        }

        @Override
        public void onAdError(AdvertiseError error) {
            // Nothing to hide when the view is not hosted by a BaseActivity.
            if (PayInfoView.this.getBaseAct() != null)
                PayInfoView.this.getBaseAct().hideWait();
        }

        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored.
            if (msg.what != 9088) {
                return;
            }
            ParaCommentReporter.report(1);
        }

        public void onAdLoad(AdvertiseInfo advertiseInfo) {
            if (PayInfoView.this.getBaseAct() != null)
                PayInfoView.this.getBaseAct().hideWait();
        }

        @Override
        public void onEvent(String s, Bundle bundle) {
            AdvertiseEvents.dispatchEvent(this, s, bundle);
        }

        @Override
        public void onAdLoad(AdLoadInfo adLoadInfo) {
            AdvertiseCallbacks.dispatchLoad(this, adLoadInfo);
        }

        @Override
        public void onPayEvent(AdvertiseInfo advertiseInfo) {
            AdvertiseCallbacks.dispatchPay(this, advertiseInfo);
        }
    }

    private boolean unlocking = false;

    /**
     * Returns null when the view's activity is not a BaseActivity, so every caller checks for
     * null.
     */
    private BaseActivity getBaseAct() {
        Activity activity = ActivityUtils.getActivity(this);
        if (activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        }
        return null;
    }

    /**
     * Clears the field after release, so a second call does nothing.
     */
    private void releasePayCallback() {
        if (payCallback != null) {
            payCallback.release();
            payCallback = null;
        }
    }

    /**
     * Maps the WML offer into a level-2 request: chargeUrl becomes the title, href the message and
     * value the visible paragraph text. The request is dropped when no paragraph is bound.
     */
    private void startWmlPayFlow(MulityWMLInfo info) {
        PayInfoData data = new PayInfoData();
        data.level = 2;
        data.title = info.chargeUrl;
        data.message = info.href;

        ParagraphInfo.PayParagraph paragraph = new ParagraphInfo.PayParagraph();
        data.payParagraph = paragraph;
        paragraph.text = info.value;
        paragraph.visible = true;

        requestHalfScreen(data);
    }

    /**
     * Actions run only when the host is a BaseActivity; otherwise the call does nothing.
     * Exceptions are logged and not thrown back to the click handler.
     */
    private void executeNdAction2(String rawAction, NdActionHandler actionResult) {
        Activity activity = ActivityUtils.getActivity(this);
        try {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).executeNdAction(rawAction, actionResult);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Cancels first so repeated finishes do not stack; only the most recent post runs, 1500 ms
     * later.
     */
    private void scheduleRefresh() {
        UiThreadHelper.cancel(this, dismissListener);
        UiThreadHelper.postDelayed(this, dismissListener, 1500L);
    }

    /**
     * While the whole-book panel is showing, success asks the paragraph for an enabled level-1
     * half screen; this branch needs bindParagraph to have run. Otherwise the unlock panel's
     * checkbox decides what is recorded.
     */
    private void onPaySuccessRefreshFlow() {
        if (fullBuyPanel != null && fullBuyPanel.isShowing()) {
            PayInfoData data = new PayInfoData();
            data.level = 1;
            data.enabled = true;

            paragraph.showHalfScreen(data);
        } else {
            boolean checked = unlockPanel.isAutoUnlock();
            // Example: a speed tag (or no tag) with the checkbox on adds the book to the no-hint
            // list; the plain unlock tag skips this, because handleUnlockClick already handles it.
            if (unlockHintView != null && !UNLOCK_TAG.equals(unlockHintView.getTag(R.id.style_click_wrap_data)) && checked) {
                if (chapterInfo != null) {
                    ChapterUtils.addBuyNoHintBook(chapterInfo.bookId);
                }
            }

            ParaCommentReporter.report(80);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Releases every holder without null checks, so it needs onFinishInflate to have run, then
        // reapplies the theme colors.
        watchAdsPanel.release();
        watchAdsStarPanel.release();
        unlockPanel.release();
        payPanel.release();
        coinPackPanel.release();
        fullBuyPanel.release();
        vipPanel.release();

        refreshTheme();
    }

    /**
     * 隐藏
     */
    public void dismissPanels() {
        // Passes true so the paragraph cancels only coin-panel work.
        notifyPanelDismiss(true);
    }

    // Update colors that derive from the chosen theme
    public void refreshTheme() {
        // messageUnlockView is assigned in onFinishInflate, so a call before inflation does
        // nothing.
        if (messageUnlockView == null) // not initialized
            return;

        final int defaultTextColor = ReadSettings.getInstance().getTextColor();
        // Keeps the RGB and sets alpha to 0x99 (153 of 255); for example 0xFF333333 becomes
        // 0x99333333.
        final int lightTextColor = Color.argb(
                0x99, Color.red(defaultTextColor), Color.green(defaultTextColor), Color.blue(defaultTextColor));

        ThemeUtil.applyDayNight(this, !ReadSettings.getInstance().isNightMode());

        // When the hint is visible, updateUnlockHint below replaces this color.
        unlockHintView.setTextColor(lightTextColor);
        messageUnlockView.setTextColor(defaultTextColor);

        coinsView.setTextColor(defaultTextColor);
        giftsView.setTextColor(defaultTextColor);

        updateUnlockHint(this.response, unlockHintView);
    }

    @Override
    public View[] getSkinViews() {
        return SkinViewUtil.getSkinViews(this);
    }

    @Override
    public void onDismiss() {
        ParaCommentReporter.report(1);
    }

    @Override
    public void onStop() {
        // Forwards the stop to each non-null holder; the array is null before inflation.
        if (panels != null) {
            for (AnalyticsListener s : panels) {
                if (Objects.nonNull(s)) {
                    s.onStop();
                }
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Only the auto-unlock checkbox is handled; its state goes into the static flag and is
        // pushed to the paragraph, which then refreshes. Click tracking runs for every id.
        if (id == R.id.panel_check_hint) {
            autoUnlockNext = unlockPanel.isAutoUnlock();

            if (paragraph != null) {
                paragraph.setAutoUnlockChecked(autoUnlockNext);
                paragraph.refreshPayInfo();
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode())
            return;

        // Plain views are looked up before the holders are built; refreshTheme at the end of this
        // method depends on them.
        couponUnlockView = (TextView) findViewById(R.id.coupon_unlock);
        coinsView = (TextView) findViewById(R.id.coins);
        giftsView = (TextView) findViewById(R.id.gifts);
        giftIcon = findViewById(R.id.gift_icon);
        giftDivider = findViewById(R.id.gift_divider);
        unlockHintView = (TextView) findViewById(R.id.unlock_hint);
        messageUnlockView = (TextView) findViewById(R.id.msg_unlock);

        refreshView = (ImageView) findViewById(R.id.refresh);

        // One listener is shared by both ad panels; their dismissal cancels pending paragraph work
        // with onlyCoinPanel false.
        AdPanelBase.AdPanelListener listener = new AdPanelBase.AdPanelListener() {
            @Override
            public void onDismiss() {
                PayInfoView.this.notifyPanelDismiss(false);
            }
        };
        watchAdsPanel = new WatchTaskAdPanel((ViewStub) findViewById(R.id.panel_watch_ads_stub), listener);
        watchAdsStarPanel = new StarTaskAdPanel((ViewStub) findViewById(R.id.panel_watch_ads_star), listener);

        unlockPanel = new PayUnlockHolder((ViewStub) findViewById(R.id.panel_unlock_stub), new PayUnlockHolder.PayUnlockListener() {
            @Override
            public PayCallbacks.PaySuccessHandler getPayCallback() {
                // Every request creates a new handler and releases the one before.
                return createPayCallback();
            }

            @Override
            public void onRetry() {

            }

            @Override
            public void onUnlockClick(View v, boolean auto) {
                handleUnlockClick(v, auto);
            }

            @Override
            public void onWmlPayClick(MulityWMLInfo wmlInfo) {
                // Records the offer as not exposed, fetches the chapter's sensors data, logs
                // UnlockChapters and starts the level-2 half-screen flow.
                onWmlInfoExpose(wmlInfo, false);
                if (chapterInfo != null) {
                    chapterInfo.getSensorsData();
                }
                AnalyticsManager.getInstance().logEvent("UnlockChapters");
                startWmlPayFlow(wmlInfo);
            }

            @Override
            public void onDismiss() {
                dismissPanels();
            }

            @Override
            public void onWmlExpose(MulityWMLInfo wmlInfo) {
                onWmlInfoExpose(wmlInfo, true);
            }
        });


        payPanel = new AmountNotEnoughView((ViewStub) findViewById(R.id.panel_pay_stub), new AmountNotEnoughView.PayActionListener() {
            @Override
            public void onStateChanged(boolean itemClick) {
                ItemHelper.notifyState(this, itemClick);
            }

            @Override
            public void onDismiss() {
                dismissPanels();
            }

            @Override
            public void openUrl(String action) {
                // Stops when the host activity is invalid; otherwise logs the click and runs the
                // action with a new pay callback.
                Activity owner = ActivityUtils.getActivity(PayInfoView.this);
                if (ActivityChecker.isInvalid(owner))
                    return;

                AnalyticsManager.getInstance().logEvent("ClickNewRechargeItem");

                PayCallbacks.PaySuccessHandler payCallback = createPayCallback();
                executeNdAction2(action, payCallback);
            }

            @Override
            public String getMoreOptionsUrl() {
                // The "more options" link comes from the current chapterInfo, which is null until
                // the first bind.
                return RechargePayHelper.getChargeUrl(chapterInfo);
            }
        });

        coinPackPanel = new CoinPackView((ViewStub) findViewById(R.id.panel_coin_pack_stub), new CoinPackCallbacks.Listener() {
            @Override
            public void onStateChanged(boolean itemClick) {
                ItemHelper.notifyState(this, itemClick);
            }

            @Override
            public void onDismiss() {
                PayInfoView.this.dismissPanels();
            }

            @Override
            public void onTipsUpdate(ArrayList<String> tipTextList) {

            }

            @Override
            public void onChargeBonusPay(View v, ChargeBonus chargeBonus, ThirdPayInfo thirdPayInfo, String fromType) {
                AnalyticsManager.getInstance().logEvent("ClickNewRechargeItem");

                // Null bonuses are ignored. Each pay handler below follows the same steps: check
                // the activity, create a new callback and let RechargePayHelper pay with the
                // PAY_SOURCE type.
                if (chargeBonus != null) {
                    Activity activity = ActivityUtils.getActivity(v);
                    if (ActivityChecker.isInvalid(activity)) {
                        return;
                    }

                    PayCallbacks.PaySuccessHandler payCallback = createPayCallback();
                    String payType = AnalyticsConstants.PAY_SOURCE;
                    RechargePayHelper.payForChargeBonus(activity, chargeBonus, thirdPayInfo, fromType, payType, payCallback);
                }
            }

            @Override
            public void onSensorsReport(View itemView, String payInfo, int price, String positionName) {
                // Sends null sensors data when no paragraph is bound.
                ExposureReporter.reportExposure(itemView, paragraph == null ? null : paragraph.getSensorsData(), price, payInfo, positionName, true);
            }

            @Override
            public void onBonusPay(View itemView, CardInfo bonus, ThirdPayInfo thirdPayInfo, String goupType) {
                if (bonus != null) {
                    Activity activity = ActivityUtils.getActivity(itemView);
                    if (ActivityChecker.isInvalid(activity)) {
                        return;
                    }

                    PayCallbacks.PaySuccessHandler payCallback = createPayCallback();
                    String payType = AnalyticsConstants.PAY_SOURCE;
                    RechargePayHelper.payForCard(activity, bonus, thirdPayInfo, goupType, payType, payCallback);
                }
            }

            @Override
            public void onChapterSvipClick(SvipCardHolder itemHolder, ThirdPayInfo thirdPayInfo, String goupType) {
                CoinPackCallbackDefaults.onChapterSvipClick(this, itemHolder, thirdPayInfo, goupType);
            }

            @Override
            public void onSvipPayClick(View v, StoreSvipDto svipCard, ThirdPayInfo thirdPayInfo, String from) {
                AnalyticsManager.getInstance().logEvent("ClickNewRechargeItem");
                if (svipCard != null) {
                    Activity activity = ActivityUtils.getActivity(v);
                    if (ActivityChecker.isInvalid(activity)) {
                        // no activity
                        return;
                    }

                    PayCallbacks.PaySuccessHandler payCallback = createPayCallback();
                    String payType = AnalyticsConstants.PAY_SOURCE;
                    RechargePayHelper.payForSvip(activity, svipCard, thirdPayInfo, from, payType, payCallback);
                }
            }

            @Override
            public void onPanelRefresh() {

            }

            @Override
            public void onChargeItemPay(View v, ChargeItem_3707 chargeItem, ThirdPayInfo thirdPayInfo, String fromType) {
                AnalyticsManager.getInstance().logEvent("ClickNewRechargeItem");
                if (chargeItem != null) {
                    Activity activity = ActivityUtils.getActivity(v);
                    if (ActivityChecker.isInvalid(activity)) {
                        return;
                    }

                    PayCallbacks.PaySuccessHandler payCallback = createPayCallback();
                    String payType = AnalyticsConstants.PAY_SOURCE;
                    RechargePayHelper.payForChargeItem(activity, chargeItem, thirdPayInfo, fromType, payType, payCallback);
                }
            }

            @Override
            public void onCountdownFinish(long totalRestTime) {
                CoinPackCallbackDefaults.onCountdownFinish(this, totalRestTime);
            }

            @Override
            public void onPayTipsUpdate(ArrayList<String> tipTextList) {

            }

            @Override
            public void onFreeTipsUpdate(ArrayList<String> tipTextList) {

            }

            @Override
            public void onTimeTick(long totalRestTime) {
                CoinPackCallbackDefaults.onTimeTick(this, totalRestTime);
            }


            @Override
            public void onEmptyPayClick(View v) {
                Activity owner = ActivityUtils.getActivity(PayInfoView.this);
                if (ActivityChecker.isInvalid(owner)) {
                    return;
                }

                // An empty-pay click opens the chapter's charge URL with a new callback.
                String action = RechargePayHelper.getChargeUrl(chapterInfo);
                PayCallbacks.PaySuccessHandler payCallback = createPayCallback();
                executeNdAction2(action, payCallback);
            }
        });

        // The countdown listener reaches the view only through a weak reference, so a running
        // countdown does not keep it alive.
        final WeakReference<PayInfoView> weakThis = new WeakReference<>(this);
        coinPackPanel.setCountDownListener(new CountdownView.CountdownListener<CustomCountDowView>() {
            @Override
            public void onTick(CustomCountDowView extendView, long remainedOverTime) {
                PayInfoView view = weakThis.get();
                if (view != null) {
                    // Ticks from a detached countdown view are ignored; otherwise every tick
                    // cancels pending paragraph work.
                    if (ActivityChecker.isDetached(extendView))
                        return;

                    view.notifyPanelDismiss(false);
                }
            }

            @Override
            public void onFinish(CustomCountDowView extendView) {
                // The finish is reported even when the view has been collected or detached; the
                // countdown is hidden and the delayed report follows only while both are alive.
                ReadPageReporter.onCountdownFinished();

                PayInfoView view = weakThis.get();
                if (view != null) {
                    if (ActivityChecker.isDetached(extendView))
                        return;

                    extendView.setVisibility(View.GONE);

                    view.scheduleRefresh();
                }
            }
        });

        couponUnlockView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A coupon unlock always adds the book to the no-hint list and reports code 2.
                if (chapterInfo != null) {
                    ChapterUtils.addBuyNoHintBook(chapterInfo.bookId);
                }

                ParaCommentReporter.report(2);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        vipPanel = new VipStubHolder((ViewStub) findViewById(R.id.panel_vip));
        fullBuyPanel = new WholeBookBuySimpleView((ViewStub) findViewById(R.id.full_buy));

        OnClickListener onClickListener = new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Debounced by view id over 1200 ms. A blocked click sends no report but is still
                // tracked.
                boolean isActive = DimenUtil.allowClick(v.getId(), 1200);

                if (isActive) {
                    ParaCommentReporter.report(response instanceof BuyResponse && unlocking ? 2 : 1);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        refreshView.setOnClickListener(onClickListener);
        // The order here is the order onStop and bindParagraph walk.
        panels = new BasePayHolder[]{coinPackPanel, payPanel, unlockPanel, watchAdsPanel, watchAdsStarPanel};

        // messageUnlockView is assigned by now, so this call applies the colors.
        refreshTheme();
    }

    /**
     * Reports whether the coin pack panel is active.
     */
    public boolean hasAutoUnlock() {
        return coinPackPanel.isActive();
    }

    /**
     * VIP and whole-book holders are set on their own because they are not in panels; before
     * inflation they and panels are null, so only the host is stored.
     */
    public void bindParagraph(ClickListener host) {
        this.paragraph = host;

        BasePayHolder[] holders = new BasePayHolder[]{fullBuyPanel, vipPanel};

        for (BasePayHolder s : holders) {
            if (s != null) {
                s.setPayInfoParagraph(host);
            }
        }

        if (panels != null) {
            for (Refreshable s : panels) {
                if (s instanceof BasePayHolder) {
                    ((BasePayHolder) s).setPayInfoParagraph(host);
                }
            }
        }
    }

    /**
     * Detaches the coin pack, reloads the pay panel, attaches both ad panels to the given body and
     * resets the unlock panel's ads; each step is skipped when its holder is null.
     */
    public void onDetachPanels(ViewGroup body) {
        if (coinPackPanel != null) {
            coinPackPanel.onDetach();
        }

        if (payPanel != null) {
            payPanel.reload();
        }

        if (watchAdsPanel != null) {
            watchAdsPanel.onAttach(body);
        }

        if (watchAdsStarPanel != null) {
            watchAdsStarPanel.onAttach(body);
        }

        if (unlockPanel != null) {
            unlockPanel.resetAdsPanel();
        }
    }

    /**
     * The response must be non-null and either an Action_20018_Response or a BuyResponse, since
     * any other value is cast to BuyResponse. Visibility is set before updateUnlockHint so that
     * the hint recoloring applies.
     */
    public void bindResponse(Object response, BookChapterInfo chapterInfo) {
        this.response = response;
        this.chapterInfo = chapterInfo;

        // Cleared on every bind so the continue-read tag from an earlier BuyResponse does not
        // carry over.
        messageUnlockView.setTag(R.id.style_click_wrap_data, null);

        String unlockText, message, separator;
        AdmobAdDto20018 admobAdNew;
        boolean showAutoBuyNext;
        int status;
        int money, giftMoney;

        VipDto vipDto;
        ArrayList<MulityWMLInfo> pandaMulityWMLInfoList;
        WholeBookBuy wholeBookBuyInfo;
        Response_20002_AmountNotEnough amountResponse;
        ChapterExclusivelyGiftResponse exclusivelyGiftResponse;

        boolean hasSpeedDescription;
        String originalCoins;

        if (response instanceof Action_20018_Response) {
            Action_20018_Response response20018 = (Action_20018_Response) response;

            // With enough money the VIP item and the "unlock now" text are used and there is no
            // top-up data; without it, the top-up data is used and the unlock text stays empty.
            if (response20018.isMoneyEnough) {
                vipDto = response20018.vipItem;
                unlockText = ResourceUtils.getString(R.string.unlock_now);
                amountResponse = null;
            } else {
                amountResponse = response20018.forAmountNotEnough;
                vipDto = null;
                unlockText = "";
            }

            pandaMulityWMLInfoList = response20018.pandaMulityWMLInfoList;

            // The flag reads speedDescription, while the hint tag comes from speedDescriptionNew,
            // so the two can differ.
            hasSpeedDescription = !BookIdUtil.isEmpty(response20018.speedDescription);
            applySpeedDescription(response20018.speedDescriptionNew);

            money = response20018.money;
            giftMoney = response20018.giftMoney;
            showAutoBuyNext = response20018.isShowAutoBuyNext == 1;
            message = response20018.message;

            originalCoins = response20018.originalCoins;

            // The hint separator is empty whenever there is no top-up data.
            separator = response20018.forAmountNotEnough != null ? response20018.forAmountNotEnough.separator : "";
            exclusivelyGiftResponse = response20018.chapterExclusivelyGiftResponse;

            admobAdNew = response20018.admobAdNew;
            wholeBookBuyInfo = response20018.wholeBookBuyInfo;

            status = response20018.status;
        } else {
            BuyResponse buyResponse = (BuyResponse) response;
            admobAdNew = buyResponse.admobAdNew;
            // Result state 10015 gives the continue-read text and tag; any other state shows the
            // response's top-up data.
            if (buyResponse.resultState == 10015) {
                messageUnlockView.setTag(R.id.style_click_wrap_data, CONTINUE_READ_TAG);
                unlockText = ResourceUtils.getString(R.string.continue_read);
                amountResponse = null;
            } else {
                amountResponse = buyResponse.forAmountNotEnough;
                unlockText = "";
            }

            hasSpeedDescription = !BookIdUtil.isEmpty(buyResponse.speedDescription);
            message = buyResponse.message;
            originalCoins = buyResponse.originalCoins;

            separator = buyResponse.forAmountNotEnough != null ? buyResponse.forAmountNotEnough.separator : "";
            applySpeedDescription(buyResponse.speedDescriptionNew);

            money = buyResponse.money;
            giftMoney = buyResponse.giftMoney;
            exclusivelyGiftResponse = buyResponse.chapterExclusivelyGiftResponse;
            wholeBookBuyInfo = buyResponse.wholeBookBuyInfo;

            status = buyResponse.status;

            showAutoBuyNext = buyResponse.isShowAutoBuyNext == 1;
            // A BuyResponse never supplies a VIP item or a WML list.
            vipDto = null;
            pandaMulityWMLInfoList = null;
        }

        fullBuyPanel.setData(wholeBookBuyInfo);

        // True when there is no unlock text. Example: a 20018 response with enough money has text,
        // so the ad panels get null and the unlock panel gets params; without enough money the ads
        // get admobAdNew and the unlock panel gets null.
        final boolean showUnlock = BookIdUtil.isEmpty(unlockText);
        boolean useChapterAd = showUnlock;
        watchAdsPanel.setData(useChapterAd ? admobAdNew : null);
        watchAdsStarPanel.setData(useChapterAd ? admobAdNew : null);

        boolean showCouponUnlock = exclusivelyGiftResponse != null && exclusivelyGiftResponse.useExclusivelyGift;

        couponUnlockView.setVisibility(showCouponUnlock ? View.VISIBLE : View.GONE);
        if (showCouponUnlock) {
            couponUnlockView.setText(exclusivelyGiftResponse.exclusivelyGiftStr);
        }

        // Coin and gift balances are shown as plain decimal numbers.
        coinsView.setText(String.valueOf(money));
        giftsView.setText(String.valueOf(giftMoney));

        final boolean hasMessageUnlock = !BookIdUtil.isEmpty(message);
        messageUnlockView.setVisibility(hasMessageUnlock ? View.VISIBLE : View.GONE);
        if (hasMessageUnlock) {
            // The price inside the message is styled only when originalCoins is non-empty and the
            // message has a match.
            CharSequence charSequence = formatCoinsText(message, originalCoins);

            messageUnlockView.setText(charSequence);
        }

        final boolean hasUnlockHint = !BookIdUtil.isEmpty(separator);
        unlockHintView.setVisibility(hasUnlockHint ? View.VISIBLE : View.GONE);
        if (hasUnlockHint) {
            unlockHintView.setText(separator);
        }

        // Reset the auto-unlock check whenever the view tag or the click count changes
        int tag = (int) getTag(TAG_KEY);
        boolean isTagChange = clickCount != lastClickCount;

        // Example: with lastTagValue 3 and a tag of 5, or with clickCount moved from 2 to 3, the
        // auto-unlock flag goes back to true; the new values are stored for the next bind.
        if (tag != lastTagValue || isTagChange) {
            autoUnlockNext = true;
        }

        lastClickCount = clickCount;
        lastTagValue = tag;

        // The coin-pack shop data exists only inside top-up data, so it is null whenever there is
        // unlock text.
        Response_20002_NewShopScreen newShopScreen = amountResponse == null ? null : amountResponse.newShopScreen;

        PayUnlockHolder.PayUnlockData params;

        if (!showUnlock) {
            params = tempParams;
            params.hasSpeedDescription = hasSpeedDescription;
            params.wmlInfoList = pandaMulityWMLInfoList;
            params.unlockText = unlockText;
            params.vipItem = vipDto;
            params.hasWholeBookBuy = wholeBookBuyInfo != null;
            params.status = status;
            params.admob = admobAdNew;
            params.showAutoBuyNext = showAutoBuyNext;
        } else {
            params = null;
        }

        // Every panel gets data on each bind, with null for panels that should stay empty.
        unlockPanel.setData(params);
        coinPackPanel.setData(newShopScreen);
        payPanel.setData(amountResponse);

        updateUnlockHint(this.response, unlockHintView);
    }

    /**
     * Returns the message unchanged unless originCoins is non-empty and SpanFactory's matcher
     * finds a match. The match must be at least two characters long, because its first and last
     * characters are cut off.
     */
    public static CharSequence formatCoinsText(CharSequence message, String originCoins) {
        boolean needUnderline = false;

        int start = -1;
        int end = -1;

        if (!BookIdUtil.isEmpty(originCoins)) {
            Matcher matcher = SpanFactory.createMatcher(message);

            if (matcher.find()) {
                start = matcher.start();
                end = matcher.end();
                needUnderline = true;
            }
        }

        if (!needUnderline) {
            return message;
        }

        final boolean isNightTheme = ReadSettings.getInstance().isNightMode();
        SpannableStringBuilder builder = new SpannableStringBuilder();


        // Example: for a match at indices 4 to 8, characters 5 to 7 are kept in bold red.
        // Characters 0 to 3 are not copied into the result.
        CharSequence beforeText = message.subSequence(start + 1, end - 1);
        SpannableString spannableString = new SpannableString(beforeText);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, beforeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The red is brighter in night mode.
        String colorText = isNightTheme ? "#ff2122" : "#d22a2a";
        int color = Color.parseColor(colorText);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, beforeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString);
        builder.append(" ");

        // 加上原价
        SpannableString originStr = new SpannableString(originCoins);
        originStr.setSpan(new StrikethroughSpan(), 0, originCoins.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The struck-through original price gets its own color only at night; by day it takes the
        // TextView's color.
        if (isNightTheme) {
            originStr.setSpan(new ForegroundColorSpan(Color.parseColor("#99333333")), 0, originCoins.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(originStr);

        builder.append(" ");

        // Continues from the character after the match, with one space before it.
        String afterText = message.toString().substring(end);
        builder.append(afterText);

        return builder;
    }

    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        // Exceptions from the framework's accessibility dispatch are logged instead of crashing
        // the view.
        try {
            super.sendAccessibilityEventUnchecked(event);
        } catch (Throwable throwable) {
            LogUtils.logException(throwable);
        }
    }

    public void onStopPanels() {
        // Releasing the handler means a payment that finishes later no longer triggers
        // onPaySuccessRefreshFlow.
        releasePayCallback();

        if (watchAdsPanel != null) {
            watchAdsPanel.onHide();
        }

        if (watchAdsStarPanel != null) {
            watchAdsStarPanel.onHide();
        }

        if (unlockPanel != null) {
            unlockPanel.onHide();
        }
    }

    public void requestHalfScreen(PayInfoData data) {
        // Does nothing until bindParagraph has supplied a host.
        if (paragraph != null) {
            paragraph.showHalfScreen(data);
        }
    }
}
