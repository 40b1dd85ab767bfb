/*
 * Runs one Google Play purchase from start to finish and returns the outcome to the caller through
 * setResult. It reads the item parameters from the launching intent, or from saved state after
 * recreation. It asks PayManager for a server order and receives the answer in update through
 * OrderObservable. Once billing connects it launches an in-app or subscription purchase. Each
 * matching purchase is saved locally through OrderFixer, then consumed (in-app) or acknowledged
 * (subscription), and then committed to the server. The listener callbacks and activity methods
 * share orderId, jumpUrl and the item fields, so that order of steps is required.
 */
package com.fenberen.pay.google.billing;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.fenberen.pay.base.IPayCallback;
import com.fenberen.pay.base.OrderObservable;
import com.fenberen.pay.base.PayBaseActivity;
import com.fenberen.pay.base.PayConstants;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.base.PayUtils;
import com.fenberen.pay.base.data.PayCreateOrderResult;
import com.fenberen.pay.base.data.PayParameterData;
import com.fenberen.pay.google.R;
import com.fenberen.pay.google.billing.local.OrderDBExecutor;
import com.fenberen.pay.google.billing.local.OrderFixer;
import com.fenberen.pay.google.billing.local.OrderItem;
import com.tormelin.analytics.Analytics;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.common.record.RecordManager;
import com.tormelin.commonlib.analytics.AnalyticsManager;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.db.execute.DbCallback;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.ErrorReporter;
import com.tormelin.commonlib.utils.RequestThrottle;
import com.tormelin.commonlib.utils.SystemInfo;
import com.tormelin.commonlib.CommonConfig;
import com.tormelin.frame.UiThreadHelper;
import com.tormelin.net.utils.ExecutorUtil;
import com.tormelin.tracking.Tracking;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GooglePlay计费点. SKU 区分 InApp 还是 Subscription.
 */
public class GooglePlayBillingPayActivity extends PayBaseActivity implements Observer {

    /**
     * Bundle keys for the server order id and jump URL. They are saved with the other fields
     * because update is otherwise the only place that sets them.
     */
    public static final String KEY_ORDER_ID = "KEY_ORDER_ID";
    public static final String KEY_JUMP_URL = "KEY_JUMP_URL";

    /**
     * Set to true by onPayStart while the Play purchase sheet is up, so back presses are ignored.
     * delayEnableBackPress clears it 5000 ms after onPurchasesUpdated.
     */
    boolean disableBackPress = false;

    private String orderId;
    private String jumpUrl;
    /**
     * mItemId is the Play SKU and may take the form "productId:basePlanId". An empty mShopItemId
     * selects the in-app flow and a non-empty one selects the subscription flow, both here and in
     * every "inapp"/"subs" choice below.
     */
    private String mItemId = "";
    private String mShopItemId = "";
    private String mPayMoney = "0";
    private String mConfigId = "";
    private String mCouponId = "";
    /**
     * The previous subscription item and its token. They are passed only to purchaseSubs.
     */
    private String mLastItemId = "";
    private String mLastToken = "";
    private String mPaySource = "";
    private String mPageSource = "";
    private String customData = "";

    /**
     * True when onCreate received saved state. If orderId is also non-empty, onCreate skips
     * createOrder and handleStartPurchase does not launch the purchase again.
     */
    private boolean fromRecreate = false;
    private PlayBillingManager mPlayBillingManager;

    @Override
    protected void onError() {
        // Fails with result code -1.
        onError(-1);
    }

    @Override
    protected void onError(int ret) {
        // Every failure path ends here. The wait is hidden and a toast shown, then the purchase
        // parameters go back to the caller with pay_code "12" and ret as the result code, and the
        // activity finishes.
        hideWait();
        ToastUtil.showToast(R.string.pay_failed);
        Intent intent = new Intent();
        intent.putExtra("configId", mConfigId);
        intent.putExtra("itemId", mItemId);
        intent.putExtra("couponId", mCouponId);
        intent.putExtra("shopItemId", mShopItemId);
        intent.putExtra("money", mPayMoney);
        intent.putExtra("pay_code", "12");
        intent.putExtra("pay_source", mPaySource);
        intent.putExtra("page_source", mPageSource);
        intent.putExtra("custom_data", customData);
        setResult(ret, intent);
        finish();
    }

    /**
     * Builds a success notice (code 12, channel "google", the current orderId and source) and
     * sends it through PayUtils.notifyPaySuccess. It then returns RESULT_OK and finishes.
     */
    private void rechargeSuccess() {
        hideWait();

        PayUtils.PaySuccessResult result = new PayUtils.PaySuccessResult();
        result.code = 12;
        result.channel = "google";
        result.customData = customData;
        result.orderId = orderId;
        result.source = mPaySource;

        PayUtils.notifyPaySuccess(result);
        setResult(RESULT_OK);
        ToastUtil.showToast(R.string.pay_success);
        finish();
    }

    @Override
    protected int getExecType() {
        return PayConstants.PAY_CREATE_ORDER_RESULT_EXEC_TYPE_PLAY_BILLING;
    }

    /**
     * Left empty because this activity creates orders through createOrder and update instead.
     */
    @Override
    protected void doRequest(String orderParam) {
    }

    @Override
    protected int chargeChannelType() {
        return PayConstants.PAY_CATEGORY_CODE_PLAY_BILLING;
    }

    /**
     * A purchase needs either a logged-in user or a pay user id known to PayManager.
     */
    public boolean checkNecessaryParam() {
        return UserManager.getInstance().getUserInfo() != null || !TextUtils.isEmpty(PayManager.getInstance().getPayUserId());
    }

    @Override
    public void onBackPressed() {
        if (disableBackPress) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            onError();
            return;
        }

        // When RequestThrottle.checkInterval returns false for this key with a 2000 ms interval,
        // the activity finishes without setting any result or showing a toast.
        if (!RequestThrottle.checkInterval(1024011, 2000)) {
            finish();
            return;
        }

        fromRecreate = (savedInstanceState != null);

        // The keys here mirror onSaveInstanceState. Only this branch restores orderId and jumpUrl;
        // a fresh launch leaves them null until update fills them.
        if (savedInstanceState != null) {
            mItemId = savedInstanceState.getString("itemId");
            mShopItemId = savedInstanceState.getString("shopItemId");
            mPayMoney = savedInstanceState.getString("money");
            mConfigId = savedInstanceState.getString("configId");
            mCouponId = savedInstanceState.getString("couponId");
            mLastItemId = savedInstanceState.getString("last_item_id");
            mLastToken = savedInstanceState.getString("last_token");
            mPaySource = savedInstanceState.getString("pay_source");
            mPageSource = savedInstanceState.getString("page_source");
            customData = savedInstanceState.getString("custom_data");
            orderId = savedInstanceState.getString(KEY_ORDER_ID);
            jumpUrl = savedInstanceState.getString(KEY_JUMP_URL);
        } else {
            mItemId = intent.getStringExtra("itemId");
            mShopItemId = intent.getStringExtra("shopItemId");
            // An empty or "0" shop item id becomes "". This keeps the in-app flow for such
            // launches, and saved state already holds the normalized value.
            if (TextUtils.isEmpty(mShopItemId) || "0".equals(mShopItemId)) {
                mShopItemId = "";
            }
            mPayMoney = intent.getStringExtra("money");
            mConfigId = intent.getStringExtra("configId");
            mCouponId = intent.getStringExtra("couponId");
            mLastItemId = intent.getStringExtra("last_item_id");
            mLastToken = intent.getStringExtra("last_token");
            mPaySource = intent.getStringExtra("pay_source");
            mPageSource = intent.getStringExtra("page_source");
            customData = intent.getStringExtra("custom_data");
        }

        if (TextUtils.isEmpty(mItemId)) {
            onError();
            return;
        }

        if (!checkNecessaryParam()) {
            onError();
            return;
        }

        // The manager and the static public key are set up before the listener is registered, and
        // the listener is registered before any connection is started. Without that order, the
        // setup callbacks could not reach handleStartPurchase.
        mPlayBillingManager = PlayBillingManager.create(this);
        Security.BASE_64_ENCODED_PUBLIC_KEY = this.getString(R.string.google_base64EncodedPublicKey);

        mPlayBillingManager.registerOnPlayBillingListener(mOnPlayBillingListener);

        SystemInfo systemInfo = SystemInfo.getInstance();
        // This flag only shows a debug toast here. The forced failure itself happens in
        // onPurchaseSuccess.
        if (systemInfo.isForceFailOnPurchase()) {
            ToastUtil.showDebugToast("测试情况，订单强制异常退出。由补单完成订单流程");
        }
        // In mock mode, rechargeSuccess runs after 3000 ms without creating an order or contacting
        // billing.
        if (systemInfo.isMockPaySuccess()) {
            UiThreadHelper.runDelayed(this, () -> rechargeSuccess(), 3000L);
        } else {
            // A fresh launch, or a recreation with no orderId, creates a new order. A recreation
            // that already has an order only reconnects billing, and handleStartPurchase then
            // returns without launching a second purchase.
            if (!fromRecreate || BookIdUtil.isEmpty(orderId)) {
                createOrder();
            } else {
                mPlayBillingManager.startDataSourceConnections();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops observing first so that a late order result cannot call update on a destroyed
        // activity. The manager is released only if onCreate got far enough to create it.
        OrderObservable.getInstance().deleteObserver(this);
        if (mPlayBillingManager != null) {
            mPlayBillingManager.unregisterOnPlayBillingListener();
            mPlayBillingManager.endDataSourceConnections();
        }
        // Reports the page exit with the current order fields.
        reportPayPathOnActivity(99990099L, null);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match those read back in onCreate.
        outState.putString("itemId", mItemId);
        outState.putString("shopItemId", mShopItemId);
        outState.putString("money", mPayMoney);
        outState.putString("configId", mConfigId);
        outState.putString("couponId", mCouponId);
        outState.putString("last_item_id", mLastItemId);
        outState.putString("last_token", mLastToken);
        outState.putString("pay_source", mPaySource);
        outState.putString("page_source", mPageSource);
        outState.putString("custom_data", customData);
        outState.putString(KEY_ORDER_ID, orderId);
        outState.putString(KEY_JUMP_URL, jumpUrl);
    }

    /**
     * Callbacks from PlayBillingManager that drive the purchase: setup leads to launch, the
     * purchase result leads to consume or acknowledge, and that leads to the server commit. Errors
     * and disconnects end in a failure result.
     */
    private OnPlayBillingListener mOnPlayBillingListener = new OnPlayBillingListener() {
        @Override
        public void onPurchasesUpdated() {
            // The purchase sheet has reported back, so back presses are allowed again after a 5000
            // ms delay.
            delayEnableBackPress();
        }

        @Override
        public void onPurchaseSuccess(List<Purchase> purchaseList) {
            // Debug-only forced failure. The purchase is left for the order-fixing path to finish.
            if (SystemInfo.getInstance().isForceFailOnPurchase()) {
                ToastUtil.showDebugToast("测试情况，订单强制异常退出。由补单完成订单流程");
                GooglePlayBillingPayActivity.this.onError();
                return;
            }
            // finishing records whether any product in any purchase matched mItemId. When nothing
            // matches, the activity closes with no result set. A wait is shown, and a delayed hide
            // is scheduled at 5000 ms.
            boolean finishing = false;
            showWait();
            delayHideWait(5000);
            if (purchaseList != null) {
                for (Purchase purchase : purchaseList) {
                    for (String productId : purchase.getProducts()) {
                        if (isProductIdMatch(mItemId, productId)) {
                            finishing = true;
                            consumePurchaseItem(purchase);
                        }
                    }
                }
            }
            if (!finishing) {
                hideWait();
                finish();
            }
        }

        @Override
        public void onPurchaseItemOwned(List<Purchase> purchaseList) {
            if (null == mPlayBillingManager) {
                return;
            }

            boolean finishing = false;

            showWait();
            delayHideWait(5000);
            if (purchaseList != null) {
                for (Purchase purchase : purchaseList) {
                    for (String productId : purchase.getProducts()) {
                        if (isProductIdMatch(mItemId, productId)) {
                            finishing = true;
                            AccountIdentifiers accountId = purchase.getAccountIdentifiers();
                            String billOrderId = (accountId != null ? accountId.getObfuscatedAccountId() : "");
                            if (!TextUtils.isEmpty(billOrderId)) {
                                orderId = billOrderId;
                            }
                            consumePurchaseItem(purchase);
                        }
                    }
                }
            }
            if (!finishing) {
                hideWait();
                finish();
            }
        }

        @Override
        public void onError(int errorCode, int errorCodeInGp, String errorMsg, Throwable throwable) {
            // The tracking failure report is always sent. The detailed error report is sent only
            // when there is a message, and it attaches the Play services version when the package
            // manager can find it; otherwise that field is silently left out.
            reportOnOrderFail(errorCodeInGp, errorMsg);
            if (!TextUtils.isEmpty(errorMsg)) {
                HashMap<String, Object> map = new HashMap<>(2);
                map.put("bizPayErrCode", errorCodeInGp);
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo("com.google.android.gms", 0);
                    Map<String, Object> map2 = new HashMap<>(2);
                    map2.put("versionName", packageInfo.versionName);
                    map2.put("versionCode", packageInfo.versionCode);
                    map.put("bizGooglePayServiceInfo", JSON.toJSONString(map2));
                } catch (Throwable ignored) {
                }
                Analytics.reportError("PayBizError", errorMsg, Log.getStackTraceString(throwable),
                        RecordManager.getInstance().getCurrentRecord(), "", map);
            }
            // errorCode 5 maps to PAY_FAIL_RESULT and every other code maps to -1.
            int ret = (errorCode == 5) ? RequestCodes.ReaderRequestCodes.PAY_FAIL_RESULT : -1;
            GooglePlayBillingPayActivity.this.onError(ret);
        }

        @Override
        public void onConsumeOrAcknowledgeSuccess(Purchase purchase) {
            GooglePlayBillingPayActivity.this.onConsumeOrAcknowledgeSuccess(purchase);
        }

        @Override
        public void onPayStart() {
            // The purchase sheet is now showing, so back presses are blocked and the activity's
            // own wait is removed.
            disableBackPress = true;
            hideWait();
        }

        @Override
        public void onBillingSetupSuccess() {
            // Billing setup finished after startDataSourceConnections, from either update or the
            // recreation branch of onCreate.
            handleStartPurchase();
        }

        @Override
        public void onBillingServiceDisconnected() {
            // Losing the billing service at any point fails the whole payment.
            GooglePlayBillingPayActivity.this.onError();
        }

        @Override
        public void onReport(long position, Map<String, Object> extendData) {
            reportPayPathOnActivity(position, extendData);
        }
    };

    private void handleStartPurchase() {
        // After recreation with an order already created, the purchase is not launched a second
        // time.
        if (fromRecreate && !BookIdUtil.isEmpty(orderId)) {
            return;
        }

        // Both values come from update. A launch without them would have no server order to tie
        // the purchase to.
        if (TextUtils.isEmpty(jumpUrl) || TextUtils.isEmpty(orderId)) {
            onError();
            return;
        }

        if (TextUtils.isEmpty(mShopItemId)) {
            mPlayBillingManager.purchaseInApp(GooglePlayBillingPayActivity.this, mItemId, orderId);
        } else {
            Map<String, String> map = new HashMap<>(1);
            map.put("subscriber_id", PayManager.getInstance().getPayUserId());
            AnalyticsManager.getInstance().logEvent("IDENTITY_SUBSCRIBE", map);
            mPlayBillingManager.purchaseSubs(GooglePlayBillingPayActivity.this, mItemId, orderId, mLastItemId, mLastToken);
        }
    }

    /**
     * Runs after a consume or acknowledge, or directly for an already-acknowledged subscription.
     * It builds signedUserInfo as Base64 with NO_WRAP of "originalJson|signature|id". For example,
     * JSON J, signature S and account id A give Base64("J|S|A"). When the account id is empty, the
     * Play order id takes its place.
     */
    public void onConsumeOrAcknowledgeSuccess(Purchase purchase) {
        if (SystemInfo.getInstance().isForceFailOnConsume()) {
            ToastUtil.showDebugToast("测试情况，订单强制异常退出。由补单完成订单流程");
            onError();
            return;
        }

        final Purchase acknowledge = purchase;
        final String originJson = purchase.getOriginalJson();
        final String signature = purchase.getSignature();
        AccountIdentifiers accountId = purchase.getAccountIdentifiers();
        final String billOrderId = (accountId != null ? accountId.getObfuscatedAccountId() : "");
        String signedUserInfo = "";

        if (!TextUtils.isEmpty(billOrderId)) {
            String keySignature = originJson + "|" + signature + "|" + billOrderId;
            signedUserInfo = Base64.encodeToString(keySignature.getBytes(), Base64.NO_WRAP);
        }

        if (TextUtils.isEmpty(signedUserInfo)) {
            String keySignature = originJson + "|" + signature + "|" + purchase.getOrderId();
            signedUserInfo = Base64.encodeToString(keySignature.getBytes(), Base64.NO_WRAP);
        }
        PayManager.commitGoogleOrderRecord(signedUserInfo, mCouponId);

        // The Base64 signature alone is used only in the path report below.
        String sig = Base64.encodeToString(signature.getBytes(), Base64.NO_WRAP);
        final String finalBillOrderId = billOrderId;

        // Server success ends in rechargeSuccess. Cancel or failure ends in onError with -1.
        IPayCallback iPayCallback = new IPayCallback() {
            @Override
            public void success() {
                GooglePlayBillingPayActivity.this.rechargeSuccess();
            }

            @Override
            public void cancel() {
                onError();
            }

            @Override
            public void failed(int erroCode, String msg) {
                onError();
            }
        };

        // Without an account id, the server order is recovered from the local record that
        // consumePurchaseItem saved through OrderFixer.saveOrderInfo. That record supplies its
        // coupon, config, order id and jump URL. If no OrderItem is found, the payment fails.
        if (TextUtils.isEmpty(finalBillOrderId)) {
            OrderFixer.findOrderByPurchase(acknowledge, new DbCallback() {
                @Override
                public void onComplete(Object extParams) {
                    if (extParams instanceof OrderItem) {
                        OrderItem item = (OrderItem) extParams;
                        OrderFixer.commitToBuyServerIfNeeded(
                                acknowledge,
                                (TextUtils.isEmpty(mShopItemId) ? "inapp" : "subs"),
                                item.couponId,
                                item.configId,
                                item.cdOrderId,
                                item.jumpUrl,
                                false,
                                iPayCallback);
                    } else {
                        onError();
                    }
                }
            });
        } else {
            // With an account id, the activity's own coupon, config and jump URL are committed
            // together with that id. The purchase and signature are reported first.
            HashMap<String, Object> data = new HashMap<>(2);
            data.put("purchase", acknowledge.toString());
            data.put("signature", sig);
            reportPayPathOnActivity(99990065L, data);
            OrderFixer.commitToBuyServerIfNeeded(
                    acknowledge, (TextUtils.isEmpty(mShopItemId) ? "inapp" : "subs"),
                    mCouponId,
                    mConfigId,
                    billOrderId,
                    jumpUrl,
                    false,
                    iPayCallback);
        }
    }

    private void consumePurchaseItem(Purchase purchase) {
        final Purchase acknowledge = purchase;
        facebookLog(purchase);

        AccountIdentifiers accountId = purchase.getAccountIdentifiers();
        String billOrderId = (accountId != null ? accountId.getObfuscatedAccountId() : "");
        if (TextUtils.isEmpty(billOrderId)) {
            billOrderId = orderId;
        }
        OrderFixer.saveOrderInfo(
                acknowledge,
                mCouponId,
                mConfigId,
                billOrderId,
                jumpUrl,
                (TextUtils.isEmpty(mShopItemId) ? "inapp" : "subs"));

        Map<String, Object> map = new HashMap<>(2);

        // In-app items are consumed. The local state for this purchase token is set to 3 on a
        // background executor, and the consume result arrives through
        // onConsumeOrAcknowledgeSuccess.
        if (TextUtils.isEmpty(mShopItemId)) {
            // 日志记录
            logPurchaseEvent(acknowledge, "inapp");
            map.put("skuType", "inapp");
            map.put("isAcknowledged", false);
            // 一次性商品 需要 消耗
            if (null != mPlayBillingManager) {
                ExecutorUtil.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        OrderDBExecutor.getInstance().markOrderStateByOrderToken(3, acknowledge.getPurchaseToken());
                    }
                });
                mPlayBillingManager.consume(acknowledge, 0);
            }
        } else {
            // 订阅类商品 需要 确认
            logPurchaseEvent(acknowledge, "subs");
            map.put("skuType", "subs");
            map.put("isAcknowledged", acknowledge.isAcknowledged());
            map.put("purchaseState", (acknowledge.getPurchaseState() == Purchase.PurchaseState.PURCHASED));
            // Only PURCHASED subscriptions proceed. An unacknowledged one is marked with state 4
            // and acknowledged. One that is already acknowledged goes straight to the server
            // commit, because no acknowledge callback will follow. Any other state gets only the
            // path report.
            if (acknowledge.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!acknowledge.isAcknowledged()) {
                    // 支持 未确认购买项的 补充确认功能。
                    if (null != mPlayBillingManager) {
                        ExecutorUtil.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                OrderDBExecutor.getInstance().markOrderStateByOrderToken(4, acknowledge.getPurchaseToken());
                            }
                        });
                        mPlayBillingManager.acknowledge(acknowledge, 0);
                    }
                } else {
                    onConsumeOrAcknowledgeSuccess(acknowledge);
                }
            }
        }
        // Reports the SKU type and the acknowledgement flags for this purchase.
        reportPayPathOnActivity(99990060L, map);
    }

    @Override
    public void createOrder() {
        // The activity registers as an observer before the request so the result cannot be missed.
        // hashCode() is passed as the caller id, and update compares it. extendInfo joins package
        // and item, as in "pkg|sku_100".
        reportRequest();
        showWait();
        OrderObservable.getInstance().addObserver(this);
        String extendInfo = getPackageName() + "|" + mItemId;

        PayParameterData payParameterData = new PayParameterData(mItemId, mShopItemId, mPayMoney, mConfigId, mCouponId);
        payParameterData.paySource = mPaySource;
        payParameterData.customData = customData;
        PayManager.getInstance().createOrder(12, 0, extendInfo, payParameterData, hashCode());
    }

    /**
     * google 支持 skuId: productId:basePlanId, 也支持 productId。
     */
    private static boolean isProductIdMatch(String skuId, String productId) {
        // For example, skuId "gold:monthly" against productId "GOLD" is not an exact match. The
        // colon sits at index 4, so the prefix "gold" is compared ignoring case and matches. A
        // colon at index 0, or no colon at all, gives false.
        if (TextUtils.isEmpty(skuId) || TextUtils.isEmpty(productId)) {
            return false;
        }
        if (skuId.equalsIgnoreCase(productId)) {
            return true;
        }
        int colonIndex = skuId.indexOf(':');
        if (colonIndex > 0) {
            String matchProductId = skuId.substring(0, colonIndex);
            return matchProductId.equalsIgnoreCase(productId);
        }
        return false;
    }

    private void facebookLog(Purchase purchase) {
        // The currency is fixed as USD, and the price comes from getPriceFromString.
        Map<String, String> params = new HashMap<String, String>();
        params.put("price", String.valueOf(getPriceFromString()));
        params.put("currency", "USD");// 充值的金额单位固定为美元$
        AnalyticsManager.getInstance().logEvent(this, "TYPE_PURCHASE", params);
        if (SystemInfo.getInstance().isDebugLogEnabled()) {
            ErrorReporter.log("========================facebook 订单统计结束=");
        }
    }

    private double getPriceFromString() {
        // Parses mPayMoney directly first. If that throws, every non-digit is stripped and the
        // rest parsed, so "US$5" becomes "5" and then 5.0. A null or unparseable value returns 0.
        double price = 0;
        try {
            price = Double.valueOf(mPayMoney);
        } catch (Throwable e) {
            try {
                Pattern pattern = Pattern.compile("[^0-9]");
                Matcher matcher = pattern.matcher(mPayMoney);
                String replace = matcher.replaceAll("");
                price = Float.valueOf(replace.trim());
            } catch (Throwable ignored) {
            }
        }
        return price;
    }

    private void logPurchaseEvent(Purchase purchase, String skuType) {
        // A failure while reading the pay user id leaves uid empty instead of stopping the log.
        // The event carries the full original JSON, signature, Play order id and token, and its
        // name is chosen by skuType.
        String uid = "";
        try {
            uid = PayManager.getInstance().getPayUserId();
        } catch (Throwable e) {

        }
        String price = String.valueOf(getPriceFromString());
        String purchaseOriginJson = purchase.getOriginalJson();
        String signature = purchase.getSignature();

        Map<String, String> props = new HashMap<String, String>();
        props.put("name", "");
        props.put("userId", uid);
        props.put("price", price);
        props.put("currency", "USD");
        props.put("purchaseOriginJson", purchaseOriginJson);
        props.put("signature", signature);
        props.put("gpOrderId", purchase.getOrderId());
        props.put("purchaseToken", purchase.getPurchaseToken());
        if (skuType == "inapp") {
            AnalyticsManager.getInstance().logEvent(this, "TYPE_PURCHASE_INAPP", props);
        } else {
            AnalyticsManager.getInstance().logEvent(this, "TYPE_PURCHASE_SUBSCRIBE", props);
        }
    }

    private void delayEnableBackPress() {
        // Uses a weak reference so the 5000 ms callback does not keep a finished activity alive.
        // The flag is cleared only while ActivityChecker still sees the activity as valid.
        WeakReference<GooglePlayBillingPayActivity> weakReference = new WeakReference<>(this);
        UiThreadHelper.postDelayed(new Runnable() {

            @Override
            public void run() {
                GooglePlayBillingPayActivity activity = weakReference.get();
                if (ActivityChecker.isInvalid(activity)) {
                    return;
                }
                activity.disableBackPress = false;
            }
        }, 5000);
    }

    private void reportPayPathOnActivity(long event, Map<String, Object> extendData) {
        // Every path report carries the current order fields. extendData is added last, so its
        // keys override any base keys with the same name.
        Map<String, Object> data = new HashMap<>();
        data.put("cdOrderId", orderId);
        data.put("itemId", mItemId);
        data.put("shopItemId", mShopItemId);
        data.put("couponId", mCouponId);
        data.put("position", event);
        data.put("jumpUrl", jumpUrl);
        if (extendData != null) {
            data.putAll(extendData);
        }
        Analytics.reportEvent("CdGooglePayPath", data);
    }

    private void reportRequest() {
        // Forwards the launching intent's order_create_json to analytics as parsed JSON, then
        // releases the object to ObjectPoolCenter. Errors are only printed, so order creation
        // continues.
        try {
            String requestBody = getIntent().getStringExtra("order_create_json");
            if (!TextUtils.isEmpty(requestBody)) {
                JSONObject requestJson = JSON.parseObject(requestBody);

                Analytics.reportEvent("orderCreateAction", requestJson);
                ObjectPoolCenter.getInstance(JSONObject.class).release(requestJson);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void reportOnOrderFail(int code, String message) {
        // Balances come from the current user info and stay 0 when there is no user. The raw
        // order_create_json is attached when the intent exists.
        String paySource = mPaySource;
        long money = 0;
        long trialMoney = 0;

        UserInfoData data = UserManager.getInstance().getUserInfo();
        if (data != null) {
            money = data.money;
            trialMoney = data.giftMoney;
        }
        Intent intent = getIntent();
        Tracking.trackOrderFail(paySource,
                "谷歌支付",
                money,
                trialMoney,
                intent == null ? "" : intent.getStringExtra("order_create_json"),
                code,
                message);
    }

    @Override
    public void update(Observable o, Object data) {
        // Only OrderObservable results are accepted; any other source fails the payment.
        if (!(o instanceof OrderObservable)) {
            onError();
            return;
        }
        try {
            OrderObservable observable = (OrderObservable) o;
            PayCreateOrderResult orderData = observable.getOrderData();
            // A result carrying another caller's hashCode, or a failed client result, fails this
            // payment, and the error details are reported when present. Observation stops only
            // after a matching success.
            if (orderData.callerHashCode != hashCode() || !orderData.clientResult) {
                PayCreateOrderResult.Error errorData = orderData.errorData;
                if (errorData != null) {
                    reportOnOrderFail(errorData.errorCode, errorData.message);
                }
                onError();
                return;
            }
            observable.deleteObserver(this);
            // Parameter holds the server order id. Both it and the jump URL are required before
            // billing starts.
            orderId = orderData.Parameter;
            jumpUrl = orderData.JumpUrl;

            if (TextUtils.isEmpty(jumpUrl) || TextUtils.isEmpty(orderId)) {
                Analytics.reportError("PayBizError", "请求订单失败", "", RecordManager.getInstance().getCurrentRecord(), "", null);
                onError();
                hideWait();
                return;
            }
            // The jump URL is stored in CommonConfig. Billing is then connected, and
            // onBillingSetupSuccess leads on to handleStartPurchase.
            CommonConfig.getInstance().putString("FIELD_JUMP_URL_GOOGLE", jumpUrl);
            reportPayPathOnActivity(99990010L, null);
            mPlayBillingManager.startDataSourceConnections();
        } catch (Throwable e) {
            // Any exception while reading the result, including a null order result, fails the
            // payment.
            onError();
        }
    }
}
