/*
 * Handles the "rechargecoin" action and builds action URLs for it. shouldUrlLoading copies the
 * action's parameters into instance fields, then picks one of three routes. With no money it opens
 * the recharge screen. Otherwise the pay code sends it to Play Billing, to the Huawei path, or to
 * ThirdPayActivity. The later steps read those fields, so shouldUrlLoading must run first. Before
 * a payment starts, a success listener is registered; it hands the result to the action handler
 * and, on success, calls rechargeCallback on the web page.
 */
package com.tormelin.reader.ndaction;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenberen.pay.base.PayConfigs;
import com.fenberen.pay.base.PayConstants;
import com.fenberen.pay.base.PayHelper;
import com.fenberen.pay.base.PayInstanceManager;
import com.fenberen.pay.base.PayUtils;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.analytics.AnalyticsConstants;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.BookChapterInfoProviderHelper;
import com.tormelin.bookread.text.readfile.ChapterPayUtils;
import com.tormelin.bookread.text.readfile.RechargePayHelper;
import com.tormelin.analytics.Analytics;
import com.tormelin.commonlib.AppPreferences;
import com.tormelin.commonlib.ndaction.NdActionKeys;
import com.tormelin.commonlib.utils.ErrorReporter;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.pay.ThirdPayActivity;
import com.tormelin.reader.pay.RechargeActivity;
import com.tormelin.reader.webview.ReaderWebHandler;
import com.tormelin.tracking.TrackingHelper;

import java.net.URLDecoder;

import requestcode.ReaderRequestCodes;

public class RechargeCoinNdAction extends NdActionUtils {

    /**
     * The message `what` used to pass a pay result to a handler that does not itself implement
     * PaySuccessListener.
     */
    private static final int LEGACY_ACTION_RECHARGE_SUCCESS_WHAT = 10000;

    /**
     * Kept as the raw "code" string; getPayType parses it and falls back to 0 when it is not a
     * number.
     */
    String payCode;
    String itemId = "";
    String couponId = "";
    String shopItemId;
    private WebView webView;
    NdActionHandler handler;
    PayConfigs.Channel channel;
    String customData;
    String paySource = "";
    String pageSource = "";
    String googleItemId = "";
    /**
     * The order-creation tracking JSON, built once per money-bearing action and passed to every
     * pay route.
     */
    private String createJson = "";
    /**
     * URL-decoded copy of the "rechargesensorsdata" parameter; the third-pay item and the pay
     * extras both read it.
     */
    private String rechargesensorsdata = "";

    /**
     * Collects recharge parameters and turns them into an action URL; int fields left unset go out
     * as 0.
     */
    public static class RechargeCoinActionBuilder {
        public int pickChannel;
        public String bookId;
        private int configId;

        public String couponId = "";

        private String googleItemId;

        private int payCode, money;
        private String itemId = "";

        private String shopItemId = "";

        public String customData;
        public String paySource;

        private ThirdPayInfo thirdPayInfo;

        /**
         * The "thirdpay*" keys and "googleitemid" are written only when a ThirdPayInfo is set.
         * "bookid" is always written, so a builder without a book id still emits the key.
         */
        public String toActionUrl() {
            com.tormelin.commonlib.ndaction.NdAction.Builder builder = new com.tormelin.commonlib.ndaction.NdAction.Builder("rechargecoin");
            builder.putParam("code", this.payCode);
            builder.putParam(NdActionKeys.COUPON_ID, this.couponId);
            builder.putParam("money", this.money);
            builder.putParam(NdActionKeys.SHOP_ITEM_ID, this.shopItemId);
            builder.putParam("configid", this.configId);
            builder.putParam("itemid", this.itemId);
            builder.putParam("paysource", this.paySource);
            builder.putParam("customdata", this.customData);

            if (thirdPayInfo != null) {
                builder.putParam("thirdpaychannel", thirdPayInfo.payment_Channel);
                builder.putParam("thirdpayparam", thirdPayInfo.payParam);
                builder.putParam("thirdpayish5", thirdPayInfo.isH5);
                builder.putParam("thirdpayurl", thirdPayInfo.payUrl);
                builder.putParam("thirdpaylinkpagetype", thirdPayInfo.payLinkPageType);
                builder.putParam("googleitemid", googleItemId);
            }
            // A nonzero pickChannel is written under the same "paysource" key after the string
            // paySource. What ends up in the URL then depends on how NdAction.Builder treats a
            // repeated key.
            if (pickChannel != 0) {
                builder.putParam("paysource", pickChannel);
            }
            builder.putParam("bookid", bookId);

            return builder.build();
        }

        public RechargeCoinActionBuilder setBookId(String bookid) {
            this.bookId = bookid;
            return this;
        }

        public RechargeCoinActionBuilder setPayCode(int payCode) {
            this.payCode = payCode;
            return this;
        }

        public RechargeCoinActionBuilder setCouponId(String couponId) {
            this.couponId = couponId;
            return this;
        }

        public RechargeCoinActionBuilder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public RechargeCoinActionBuilder setGoogleItemId(String googleItemId) {
            this.googleItemId = googleItemId;
            return this;
        }

        public RechargeCoinActionBuilder setConfigId(int configId) {
            this.configId = configId;
            return this;
        }

        public RechargeCoinActionBuilder setItemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public RechargeCoinActionBuilder setMoney(int money) {
            this.money = money;
            return this;
        }

        public RechargeCoinActionBuilder setPaySource(String paySource) {
            this.paySource = paySource;
            return this;
        }

        public RechargeCoinActionBuilder setPickChannel(int pickChannel) {
            this.pickChannel = pickChannel;
            return this;
        }

        public RechargeCoinActionBuilder setShopItemId(String shopItemId) {
            this.shopItemId = shopItemId;
            return this;
        }

        public RechargeCoinActionBuilder setThirdPayInfo(ThirdPayInfo payInfo) {
            this.thirdPayInfo = payInfo;
            return this;
        }
    }

    /**
     * The rechargecoin action for a pay of an item: the app's RechargeNdActionHelper.Recharge
     * (registered at start), which the retention prompt's recharge button runs.
     */
    public static String createRechargeAction(int code, int id, int money, String shopItemId, String itemId, String couponId, String paySource, String customData) {
        // The id argument becomes "configid". No ThirdPayInfo is set here, so the URL has no
        // third-pay keys and no googleitemid.
        return new RechargeCoinActionBuilder().setPayCode(code).setConfigId(id).setMoney(money).setShopItemId(shopItemId)
                .setItemId(itemId).setCouponId(couponId).setPaySource(paySource).setCustomData(customData).toActionUrl();
    }

    /**
     * Builds an action from pay parameter data; with null data only the pay code, the book id key
     * and default values are written. configId is never set here, so "configid" is always 0.
     */
    public static String createRechargeNdAction(int code, PayParameterData data) {
        RechargeCoinNdAction.RechargeCoinActionBuilder builder = new RechargeCoinNdAction.RechargeCoinActionBuilder();
        builder.setPayCode(code);
        if (data != null) {
            int money = 0;
            try {
                // A null or non-numeric payMoney throws NumberFormatException. It is caught here
                // and money stays 0, so the URL carries "money" as 0.
                money = Integer.parseInt(data.payMoney);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            builder.setMoney(money)
                    .setItemId(data.itemId)
                    .setShopItemId(data.shopItemId)
                    .setCouponId(data.couponId)
                    .setPaySource(data.paySource);

            builder.setCustomData(data.customData);
        }
        return builder.toActionUrl();
    }

    /**
     * The third-pay settings read from the action's "thirdpay*" parameters, grouped so
     * executeThirdPart gets them as one value.
     */
    private static final class ThirdPayPayload {
        final String paymentChannel;
        final String payParam;
        final boolean isH5;
        final String payUrl;
        final int payLinkPageType;

        ThirdPayPayload(String paymentChannel, String payParam, boolean isH5, String payUrl, int payLinkPageType) {
            this.paymentChannel = paymentChannel;
            this.payParam = payParam;
            this.isH5 = isH5;
            this.payUrl = payUrl;
            this.payLinkPageType = payLinkPageType;
        }
    }

    /**
     * Wraps one purchase as a PayItem for building H5 pay URL parameters. getCustomData,
     * getSensorsData and getAlternateItemId read the outer instance's fields when called, not when
     * the item is created.
     */
    private RechargePayHelper.PayItem createThirdPayItem(final String price, final int payId, final String itemId, final String shopItemId) {
        return new RechargePayHelper.PayItem() {
            @Override
            public int getCode() {
                return getPayWay();
            }

            @Override
            public Pair<RechargePayHelper.PayItem, ThirdPayInfo> getPayInfoPair() {
                return ChapterPayUtils.getPair(this);
            }

            @Override
            public boolean isClientToPayReport() {
                return ChapterPayUtils.isAvailable(this);
            }

            @Override
            public AnalyticsConstants.AnalyticsParams getElement() {
                return null;
            }

            @Override
            public long getId() {
                return payId;
            }

            @Override
            public String getItemId() {
                return itemId;
            }

            @Override
            public String getAlternateItemId() {
                return getGoogleItemId();
            }

            @Override
            public String getPriceText() {
                return price;
            }

            @Override
            public String getShopItemId() {
                return shopItemId;
            }

            @Override
            public String getCustomData() {
                return customData;
            }

            @Override
            public String getSensorsData() {
                return rechargesensorsdata;
            }
        };
    }

    private String getGoogleItemId() {
        return googleItemId;
    }

    /**
     * Reads the item id from "itemid", then from "itemId". It returns "" for a null entity or when
     * both are empty, so callers never get null.
     */
    public static String getItemId(ActionEntity entity) {
        if (entity == null) {
            return "";
        }
        String itemId = entity.getParam("itemid");
        if (TextUtils.isEmpty(itemId)) {
            itemId = entity.getParam("itemId");
        }
        if (TextUtils.isEmpty(itemId)) {
            return "";
        }
        return itemId;
    }

    /**
     * The pay code, with 0 mapped to 12. A missing or non-numeric code parses to 0, so it also
     * yields 12; "24" yields 24.
     */
    private int getPayWay() {
        return getPayType() == 0 ? 12 : getPayType();
    }

    /**
     * Always returns 0, whichever branch runs. Each call overwrites the instance fields from this
     * entity, and later callbacks read them.
     */
    @Override
    protected int shouldUrlLoading(WebView view, ActionEntity entity,
                                   NdActionHandler handler) {
        this.handler = handler;
        this.webView = view;
        String pMoney = entity.getParam("money");
        itemId = NdActionUtils.getItemIdFromEntity(entity);
        payCode = entity.getParam("code");
        shopItemId = entity.getParam(NdActionKeys.SHOP_ITEM_ID);
        // An empty or missing coupon id is stored as "", so later string use and parseLong never
        // see null.
        String couponId = entity.getParam(NdActionKeys.COUPON_ID);
        if (TextUtils.isEmpty(couponId)) {
            couponId = "";
        } else {
            couponId = entity.getParam(NdActionKeys.COUPON_ID);
        }
        this.couponId = couponId;

        this.paySource = TextUtils.isEmpty(entity.getParam("paysource")) ? "" : entity.getParam("paysource");
        // tempPageSource is a static slot read once and cleared at once, so a value set for this
        // action does not carry over to the next one. If it is empty, the page source comes from
        // the action's own parameters.
        String tempPaySource = PayParameterData.tempPageSource;
        PayParameterData.tempPageSource = null;
        this.pageSource = tempPaySource;
        if (StringUtils.isEmpty(tempPaySource)) {
            this.pageSource = getPageSource(entity);
        }
        this.customData = entity.getParam("customdata");
        this.googleItemId = TextUtils.isEmpty(entity.getParam("googleitemid")) ? "" : entity.getParam("googleitemid");
        String configId = "";
        if (TextUtils.isEmpty(entity.getParam("configid"))) {
            configId = "";
        } else {
            configId = entity.getParam("configid");
        }
        String elementId = entity.getParam("element_id");
        try {
            // Any decoding failure is reported and the rest of the action goes on. With an empty
            // parameter the field keeps whatever value it already held.
            String sensorjsonparams = entity.getParam("rechargesensorsdata");// 日志
            if (!TextUtils.isEmpty(sensorjsonparams)) {
                rechargesensorsdata = URLDecoder.decode(sensorjsonparams, "UTF-8");
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        if (TextUtils.isEmpty(pMoney)) {
            // 没有金额则打开充值页面
            String bid = entity.getParam("bookid");
            RechargeActivity.start(getActivity(), bid == null ? "" : bid, paySource);
        } else {
            // A short wait while the pay screen opens.
            showLoading();
            delayHideWait(1000);
            // 处理金额与配置项
            //判断是不是渠道支付
            UserInfoData userInfo = UserManager.getInstance().getUserInfo();
            // Without a logged-in user both balances are sent as 0 in the tracking JSON.
            int gold = userInfo != null ? userInfo.money : 0;
            int giftGold = userInfo != null ? userInfo.giftMoney : 0;
            createJson = TrackingHelper.buildCreateJson(getActivity(), elementId, this.paySource, "", gold, giftGold, this.rechargesensorsdata, null);
            ThirdPayPayload payload = null;
            int payWay = getPayWay();
            // Codes other than the Play Billing and Huawei constants go to the third-party route.
            // If getThirdPayPayload returns null there, executeThirdPart launches nothing.
            switch (payWay) {
                case PayConstants.PAY_CATEGORY_CODE_PLAY_BILLING:
                    try {
                        toGooglePay(pMoney, configId);
                    } catch (Throwable e) {
                        LogUtils.logException(e);
                    }
                    break;
                case PayConstants.PAY_CATEGORY_CODE_HUAWEI:
                    try {
                        toHuaweiPay(pMoney, configId);
                    } catch (Throwable e) {
                        LogUtils.logException(e);
                    }
                    break;
                default:
                    payload =  getThirdPayPayload(entity);
                    executeThirdPart(pMoney, configId, payload);
                    break;
            }
        }
        return 0;
    }

    /**
     * Returns null when "thirdpayparam" is empty, is not a JSON object, lacks "PayChanelId", or
     * fails to parse. Only a usable payload lets executeThirdPart start a payment.
     */
    private ThirdPayPayload getThirdPayPayload(ActionEntity entity) {
        String channel = entity.getParam("thirdpaychannel");
        String payParam = entity.getParam("thirdpayparam");
        if (TextUtils.isEmpty(payParam)) {
            return null;
        }

        try {
            JSONObject jsonObject = JSON.parseObject(payParam);
            //PayChanelId = -1表示不要调用第三方支付
            if (jsonObject == null || !jsonObject.containsKey("PayChanelId") || jsonObject.getIntValue("PayChanelId") == -1) {
                return null;
            }
            return new  ThirdPayPayload(
                        channel,
                        payParam,
                        Boolean.parseBoolean(entity.getParam("thirdpayish5")),
                        entity.getParam("thirdpayurl"),
                        parseInt(entity.getParam("thirdpaylinkpagetype"))
                    );
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    /**
     * Prefers "pagesource" and falls back to "pageSource" when the first is empty; the result may
     * be null if neither is set.
     */
    protected String getPageSource(ActionEntity entity) {
        String pageSource = "";
        try {
            pageSource = entity.getParam("pagesource");
        } catch (Throwable ignored) {

        }
        try {
            if (TextUtils.isEmpty(pageSource)) {
                pageSource = entity.getParam("pageSource");
            }
        } catch (Throwable ignored) {
        }
        return pageSource;
    }

    protected int getPayType() {
        try {
            return Integer.parseInt(payCode);
        } catch (Throwable ex) {
            LogUtils.logException(ex);
        }
        return 0;
    }

    /**
     * A shop item id of "0" is treated as none. The field itself is cleared to "", so later calls
     * return "" too. pMoney is not used.
     */
    protected String getShopItemId(String pMoney) {
        if (!TextUtils.isEmpty(shopItemId) && "0".equals(shopItemId)) {
            shopItemId = "";
        }
        return shopItemId;
    }

    /**
     * An explicit item id wins. Otherwise the channel's amount limits are searched for a Value
     * whose string form equals pMoney: "500" matches Value 500 and returns that limit's ItemId.
     * With no channel or no match it returns "".
     */
    protected String getItemId(String pMoney) {
        if (!TextUtils.isEmpty(itemId)) {
            return itemId;
        }
        try {
            if (channel != null && channel.AmountLimits != null) {
                for (PayConfigs.AmountLimit limit : channel.AmountLimits) {
                    if (pMoney.equals(limit.Value + "")) {
                        return limit.ItemId;
                    }
                }
            }
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
        return "";
    }

    /**
     * Needs money, a payload and a live activity, and returns false if any is missing. It returns
     * true only when ThirdPayActivity.start was reached; any exception is reported and gives
     * false.
     */
    private boolean executeThirdPart(String pMoney, String configId, ThirdPayPayload payload) {
        if (!TextUtils.isEmpty(pMoney) && payload != null && getActivity() != null) {
            try {
                // Unparsable config or coupon ids become 0, not errors, through the local parse
                // helpers.
                int pConfigId = parseInt(configId);
                long pCouponId = parseLong(couponId);
                String itemId = getItemId(pMoney);
                String shopItemId = getShopItemId(pMoney);
                String data = "";
                // Only H5 payments get encoded URL parameters. For others an empty data string is
                // passed.
                if (payload.isH5) {
                    RechargePayHelper.PayItem item = createThirdPayItem(pMoney, pConfigId, itemId, shopItemId);

                    data = RechargePayHelper.buildPayUrlParams(
                            item, pCouponId,
                            this.paySource, payload.payUrl, payload.payParam,
                            getPayWay(), this.createJson
                    );
                }

                // The success listener is registered before the pay screen starts, so a result
                // from that screen has somewhere to go.
                registerPaySuccessListener();
                ThirdPayActivity.Companion.start(getActivity(), payload.paymentChannel, pMoney, itemId, pCouponId, shopItemId, configId,
                        customData, paySource, payload.payParam, data, createJson, getGoogleItemId(), payload.payLinkPageType);
                return true;
            } catch (Throwable throwable) {
                ErrorReporter.report(throwable);
            }
        }
        return false;
    }

    private void toHuaweiPay(String pMoney, String configId) {
        registerPaySuccessListener();
        // Routes through jumpToPay with pay id 24.
        jumpToPay(pMoney, configId, 24); // 华为支付
    }

    /**
     * After starting the payment with pay id 12, logs a "google_charge" event. The book id comes
     * from the current activity's chapter info, or "" when there is none.
     */
    private void toGooglePay(String pMoney, String configId) {
        registerPaySuccessListener();
        jumpToPay(pMoney, configId, 12); // 默认google
        BookChapterInfo chapterInfo = BookChapterInfoProviderHelper.fromActivity(getActivity());
        String bookId = chapterInfo == null ? "" : chapterInfo.bookId;
        java.util.Map<String, Object> charge = new java.util.HashMap<>();
        charge.put("bookId", bookId);
        charge.put("money", pMoney);
        Analytics.logEvent("google_charge", charge);
    }

    private void registerPaySuccessListener() {
        // The listener registers itself with PayUtils only when the pay flow calls onLaunchPay.
        // Every result then goes through dispatchPayResult.
        PayHelper.setSuccessListener(getActivity(), new PayUtils.PaySuccessListener() {
            @Override
            public void onLaunchPay() {
                PayUtils.registerPaySuccessListener(this);
            }

            @Override
            public void onSuccess(PayUtils.PaySuccessResult result) {
                dispatchPayResult(result);
            }
        });
    }

    /**
     * A handler that is a PaySuccessListener gets the result directly. Any other non-null handler
     * gets a message that handleMessage runs on the calling thread, not through the queue. The web
     * page is told only about a successful result, even with no handler.
     */
    private void dispatchPayResult(PayUtils.PaySuccessResult result) {
        if (handler instanceof PayUtils.PaySuccessListener) {
            ((PayUtils.PaySuccessListener) handler).onSuccess(result);
        } else if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = LEGACY_ACTION_RECHARGE_SUCCESS_WHAT;
            msg.obj = result;
            handler.handleMessage(msg);
        }
        if (result != null && result.isPaySuccess()){
            notifyWebSuccess();
        }
    }

    private void jumpToPay(String pMoney, String configId, int payId) {
        // elapsedRealtime counts from device boot, so this stored time is only comparable with
        // values taken before the next reboot. It is saved before the try block, so it is recorded
        // even if startPay fails.
        long rechargeActionTime = SystemClock.elapsedRealtime();
        AppPreferences.getInstance().putLong("LAST_RECHARGE_ACTION_TIME", rechargeActionTime);
        try {
            // Bundle keys the pay instance reads. itemId and shopItemId go through the same
            // normalising getters as the third-party route.
            Bundle extras = new Bundle();
            extras.putString("itemId", getItemId(pMoney));
            extras.putString("shopItemId", getShopItemId(pMoney));
            extras.putString("money", pMoney + "");
            extras.putString("configId", configId);
            extras.putString("couponId", couponId);
            extras.putString("pay_source", this.paySource);
            extras.putString("page_source", this.pageSource);
            extras.putString("custom_data", this.customData);
            extras.putString("order_create_json", this.createJson);
            extras.putString("rechargesensorsdata", this.rechargesensorsdata);
            PayInstanceManager.INSTANCE.startPay(payId, getActivity(), extras, ReaderRequestCodes.RECHARGE);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Two routes to the same JavaScript callback. A ReaderWebHandler gets message 4 carrying it
     * under "js_callback", and a held WebView runs it directly. Each route is taken whenever its
     * own condition holds.
     */
    private void notifyWebSuccess() {
        if (this.handler instanceof ReaderWebHandler) {
            Bundle bundle = new Bundle();
            bundle.putString("js_callback", "javascript:rechargeCallback('1')");
            Message msg = Message.obtain(null, 4);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
        if (webView != null) {
            webView.evaluateJavascript("javascript:rechargeCallback('1')", null);
        }
    }

    /**
     * Returns 0 for null, empty or non-numeric input, so a bad id never aborts a payment.
     */
    private int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Throwable ignore) {
        }

        return 0;
    }

    /**
     * Same fallback as parseInt: bad input gives 0, which is the coupon id used when none is set.
     */
    private long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Throwable ignore) {
        }

        return 0;
    }

    @Override
    public String getActionType() {
        return "rechargecoin";
    }
}
