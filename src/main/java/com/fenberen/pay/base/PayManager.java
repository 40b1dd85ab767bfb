/*
 * Handles the payment-order side of the app through one lazily created shared instance and a set
 * of static helpers. The instance holds the current user id and account and a key pair derived
 * from the app key. To create an order it signs a JSON body with HMAC-SHA256 under that key and
 * sends it, and every outcome is published through OrderObservable. The static helpers post
 * purchase data to a server jump URL, either blocking or on an executor with the result sent to
 * the UI thread as an analytics event and an IPayCallback call. They also replay order history to
 * a configured report URL and start the order-fix service. init prepares PayConstants and then
 * derives the key pair.
 */
package com.fenberen.pay.base;

import logging.DebugLogger;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.data.LocalPriceHelper;
import com.fenberen.pay.base.data.PayCreateOrderResult;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.analytics.Analytics;
import com.tormelin.beandata.response.Response_12041;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.common.AppParameterManager;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.PreferenceKeys;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.ErrorReporter;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.data.HttpHeaderProvider;
import com.tormelin.frame.UiThreadHelper;
import com.tormelin.net.JsonResolver;
import com.tormelin.net.utils.ExecutorUtil;

import crypto.CryptoUtils;
import com.tormelin.commonlib.net.UrlCreator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.RejectedExecutionException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PayManager {
    private static final String COMMIT_LOG_TAG = "PayManager";
    private static final String COMMIT_RESPONSE_SUCCESS = "success";
    /**
     * Result codes from the jump-URL commit: 0 when the server answers exactly "success" (ignoring
     * case), -2 when the answer contains the purchase-state marker below, and -1 for anything
     * else.
     */
    private static final int COMMIT_RESULT_SUCCESS = 0;
    private static final int COMMIT_RESULT_FAILED = -1;
    private static final int COMMIT_RESULT_PURCHASE_STATE_ERROR = -2;
    private static final String COMMIT_RESPONSE_PURCHASE_STATE_ERROR_4 = "PurchaseStateError:4";
    private static final String PARAM_ORDER_ID = "OrderId";
    private static final String PARAM_CALLBACK_SOURCE = "callBack";
    /**
     * Sent as the callBack query value so the server can tell a normal commit (0) from one made by
     * the order-fix service (1).
     */
    private static final int CALLBACK_SOURCE_NORMAL = 0;
    private static final int CALLBACK_SOURCE_ORDER_SERVICE = 1;
    private static final String PARAM_GOOGLE_DATA = "GoogleData";
    private static final String PARAM_SIGNATURE = "Signature";
    private static final int ORDER_CREATE_ACTION = 120006;
    private static final String REPORT_POSITION_PREFIX = "Ps_";
    private static final int ACTION_ID_GOOGLE_ORDER_RECORD = 1022;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PayManager mPayManager = null;
    private Random mRandom;
    /**
     * An empty value means not yet derived; getRandomKey derives both keys again if either one is
     * empty.
     */
    private String mRandomKey = "";
    private String mLocalKey = "";
    public double mParserVer = 2.0;
    public int mSessionTime = 24;
    PayConfigs mPayConfigs = new PayConfigs();

    private String mUserId = "";
    private String mUserAccount = "";

    /**
     * Inner-class instance bound to mPayConfigs, which works because mPayConfigs is declared, and
     * so initialised, above this field.
     */
    public PayConfigs.MerchandiseList mMerchandiseList = mPayConfigs.new MerchandiseList();

    public List<PayConfigs.Category> categoryList = new ArrayList<PayConfigs.Category>();

    public static PayManager getInstance() {
        if (mPayManager == null)
            mPayManager = new PayManager();
        return mPayManager;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setUserAccount(String userAccount) {
        this.mUserAccount = userAccount;
    }

    /**
     * Derives the keys right away so later calls to getLocalKey and getRandomKey return the cached
     * pair.
     */
    public void init() {
        PayConstants.init(AppContext.getContext());
        getInstance().getRandomKey();
    }

    public String getPayUserId() {
        return mUserId;
    }

    /**
     * Reads the whole app-private file with one read into a buffer sized by available() and
     * decodes it as UTF-8; any error is logged and the method returns null.
     */
    private String readFromFile(String fileName) {
        // read
        String result = null;
        FileInputStream input = null;
        try {
            input = AppContext.application.openFileInput(fileName);
            if (input != null) {
                byte[] bytes = new byte[input.available()];
                input.read(bytes);
                input.close();

                result = getEnCodeString(bytes);
            }

            if (input != null) {
                input.close();
            }
        } catch (Throwable e) {
            LogUtils.error(e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogUtils.error(e);
                }
            }
        }

        return result;
    }

    /**
     * Falls back to the platform default charset only if UTF-8 is reported as unsupported.
     */
    private String getEnCodeString(byte[] bytes) {
        String encodeStr;
        try {
            encodeStr = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodeStr = new String(bytes);
        }
        return encodeStr;
    }

    /**
     * Calls getRandomKey first so that mLocalKey is filled before it is read.
     */
    private String getLocalKey() {
        getRandomKey();
        return mLocalKey;
    }

    /**
     * When either key is empty, builds a 24-character seed from the first 20 characters of APP_KEY
     * plus the first 4 characters of a random long in decimal. For example, -81234567 gives
     * "-812", while a value such as 7, whose string has no more than 4 characters, gives "xxxx".
     * APP_KEY must have at least 20 characters or substring throws.
     */
    private String getRandomKey() {
        String result = mRandomKey;
        if (TextUtils.isEmpty(result) || TextUtils.isEmpty(mLocalKey)) {
            if (mRandom == null)
                mRandom = new SecureRandom();
            String suffix = String.valueOf(mRandom.nextLong());
            if (suffix.length() > 4) {
                suffix = suffix.substring(0, 4);
            } else {
                suffix = "xxxx";
            }
            result = PayConstants.APP_KEY.substring(0, 20) + suffix;
            // The local key, which is the CryptoUtils-encoded seed, is the HMAC key used for order
            // signing.
            mLocalKey = CryptoUtils.encode(result.getBytes());
            try {
                CryptoUtils.setConfig(CryptoUtils.getConfig());
                mRandomKey = CryptoUtils.encode(CryptoUtils.encrypt(mLocalKey.getBytes(),
                        "e9fcb7f959934c422f6f178c608db9809a17d885f45d90351d2c1d4a5f27e83374bca21c36035208b2b24645bd72a3165449351e0e7d1783ab624b9c866ce583"));
                result = mRandomKey;
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
        // When both keys were already present, this reassigns the same value.
        mRandomKey = result;
        return result;
    }

    /**
     * The first channel of the category with this pay code whose pay type matches; -1 matches any
     * type. Null when none does.
     */
    public PayConfigs.Channel getPayChannelItemByPayCodeType(int payCode, int payType) {
        // If several categories share the pay code, the next one is searched whenever an earlier
        // one has no channel with a matching type.
        for (PayConfigs.Category category : categoryList) {
            if (category.PayCode != payCode) {
                continue;
            }
            for (PayConfigs.Channel channel : category.Channels) {
                if (payType == -1 || channel.PayType == payType) {
                    return channel;
                }
            }
        }
        return null;
    }

    public boolean canUseGooglePay() {
        return PayInstanceManager.INSTANCE.canUseGooglePay();
    }

    public boolean canUseHuaWeiPay() {
        return PayInstanceManager.INSTANCE.canUseHuaWeiPay();
    }

    /**
     * callerHashCode is copied onto a successful result so observers of OrderObservable can tell
     * which caller asked for the order.
     */
    public void createOrder(final int orderType, final int saleScheme, final String iapPackageId, final PayParameterData payParameterData, int callerHashCode) {
        createOrderByPaymentApi(orderType, saleScheme, iapPackageId, payParameterData, callerHashCode);
    }

    private void createOrderByPaymentApi(int orderType, int saleScheme, String iapPackageId, PayParameterData payParameterData, int callerHashCode) {
        // The user id prefers the value set through setUserId and falls back to UserManager. The
        // account, below, uses the reverse order.
        String userId = mUserId;
        if (TextUtils.isEmpty(userId)) {
            UserInfoData userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null) {
                userId = String.valueOf(userInfo.userId);
            }
        }

        UserInfoData userInfo = UserManager.getInstance().getUserInfo();
        String userAccount = "";
        if (userInfo != null) {
            userAccount = String.valueOf(userInfo.account);
        }
        if (TextUtils.isEmpty(userAccount)) {
            userAccount = mUserAccount;
        }

        String body = PaymentApiRequest.buildBody(PaymentApiRequest.buildOrderParams(orderType, saleScheme, iapPackageId, payParameterData, userId, userAccount));
        String timestamp = PaymentApiRequest.currentTimestampMillis();
        String reqId = PaymentApiRequest.newReqId();
        // The signed text is body, then reqId, then timestamp, joined with no separator. The same
        // timestamp and reqId are captured for the headers, so they must not be regenerated inside
        // the header provider or the signature would no longer match.
        String signSource = body + reqId + timestamp;
        String key = getLocalKey();
        String sign = hmacSha256Hex(signSource, key);
        // This reads the cached pair derived by getLocalKey just above, so dkey is the encrypted
        // form of the key that produced sign, as long as encryption succeeded.
        String dynamicKey = getRandomKey();
        String url = PayConstants.getPaymentApiUrl();

        HttpHelper.Companion.getInstance().newBuilder().responseClass(PayCreateOrderResult.class)
                .url(url)
                .requestCode(ORDER_CREATE_ACTION)
                .resolver(PaymentApiResponseResolver.class)
                .body(body)
                .headers(new HttpHeaderProvider() {
                    @Override
                    public ArrayMap<String, Object> getHeaderParams() {
                        ArrayMap<String, Object> header = new ArrayMap<>();
                        header.put("content-type", "application/json");
                        header.put("accept", "application/json");
                        header.put("clientinfo", UrlCreator.getDeviceInfoJson());
                        header.put("x-cd-timestamp", timestamp);
                        header.put("x-cd-reqid", reqId);
                        header.put("x-cd-dkey", dynamicKey);
                        header.put("x-cd-sign", sign);
                        return header;
                    }
                })
                .callback(new HttpCallback<PayCreateOrderResult>() {
                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {
                        // Error results do not carry callerHashCode; a missing throwable gives an
                        // empty message.
                        String message = throwable == null ? "" : throwable.getMessage();
                        OrderObservable.getInstance().notifyData(new PayCreateOrderResult(new PayCreateOrderResult.Error(errorCode, message)));
                    }

                    @Override
                    public void onPulled(PayCreateOrderResult result) {
                        if (result != null) {
                            result.callerHashCode = callerHashCode;
                            OrderObservable.getInstance().notifyData(result);
                        } else {
                            OrderObservable.getInstance().notifyData(new PayCreateOrderResult(new PayCreateOrderResult.Error(0, "")));
                        }
                    }
                })
                .request();
    }

    /**
     * Returns the MAC as lowercase hex, 64 characters for the 32-byte HmacSHA256 output. Masking
     * with 0xff keeps negative bytes to two digits, so byte -1 prints as "ff" and not as a
     * sign-extended value. Any failure is logged and the method returns an empty string.
     */
    private static String hmacSha256Hex(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] bytes = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            LogUtils.error(e);
            return "";
        }
    }

    /**
     * Maps each '+', '/' and '=' to '~', '@' and '$'; for example "a+b/c==" becomes "a~b@c$$".
     */
    private String replaceMd5Data(String data) {
        data = data.replace("+", "~");
        data = data.replace("/", "@");
        data = data.replace("=", "$");
        return data;
    }

    /**
     * Fire-and-forget: silent, with no callback and a Void response.
     */
    public static void commitGoogleOrderRecord(String payInfo, String couponId) {
        UrlCreator params = new UrlCreator();
        params.put("PayInfo", payInfo);
        params.put("couponId", couponId);

        String realUrl = params.buildUrl(ACTION_ID_GOOGLE_ORDER_RECORD);

        HttpHelper.Companion.getInstance().newBuilder().responseClass(Void.class).resolver(JsonResolver.class).url(realUrl).requestCode(ACTION_ID_GOOGLE_ORDER_RECORD)
                .silent(true)
                .request();
    }

    /**
     * Does nothing unless the server-provided report config exists, is enabled and has a URL. A
     * null user is only recorded as an analytics event and nothing is sent.
     */
    public static void commitHistoryData(String orderData, String orderType, String packOrSubData, String packOrSubDataMd5, String updateSkuTime) {
        Response_12041.OrderFixObject orderFixObject = AppParameterManager.getInstance().getGoogleOrderReport();
        if (orderFixObject != null && orderFixObject.enable && !TextUtils.isEmpty(orderFixObject.url)) {
            UserInfoData userInfo = UserManager.getInstance().getUserInfo();
            uploadUserNull(orderType, updateSkuTime, userInfo);
            if (userInfo != null) {
                // The values are inserted as given, giving for example
                // "?PayType=InApp&PackageId=...&SourcePosition=1" before the version parameters
                // are appended.
                String url = orderFixObject.url + String.format("?PayType=%s&PackageId=%s&SourcePosition=%s", orderType, packOrSubData, updateSkuTime);
                UrlCreator params = new UrlCreator();
                final String realUrl = params.appendParamsWithVersion(AppContext.getContext(), url);
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("status", "start");
                hashMap.put("jsonData", orderData);
                hashMap.put("type", orderType);
                hashMap.put("url", realUrl);
                hashMap.put("SourcePosition", updateSkuTime);
                Analytics.logEvent("FixOrderEvent", hashMap);
                HttpHelper.Companion.getInstance().newBuilder().responseClass(String.class).resolver(JsonResolver.class).url(realUrl).body(orderData)
                        .callback(new HttpCallback<String>() {
                            @Override
                            public void onPulled(@Nullable String data) {
                                if (data != null) {
                                    // The stored MD5 is updated only when the first '|' field is
                                    // "1" and Preferences is ready; an answer such as "1|ok"
                                    // qualifies. An orderType of "InApp" (ignoring case) picks the
                                    // in-app key, and any other value picks the subscription key.
                                    String[] split = data.split("\\|");
                                    if (split[0].equalsIgnoreCase("1") && Preferences.initialized) {
                                        boolean isInApp = "InApp".equalsIgnoreCase(orderType);
                                        Preferences.get().putString(
                                                isInApp ? PreferenceKeys.INAPP_HISTORY_MD5 : PreferenceKeys.SUBS_HISTORY_MD5,
                                                packOrSubDataMd5);
                                    }
                                }
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("status", "end");
                                hashMap.put("jsonData", orderData);
                                hashMap.put("type", orderType);
                                hashMap.put("url", realUrl);
                                hashMap.put("response", data);
                                hashMap.put("SourcePosition", updateSkuTime);
                                Analytics.logEvent("FixOrderEvent", hashMap);
                            }

                            @Override
                            public void onError(int errorCode, @Nullable Throwable error) {
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("status", "end");
                                hashMap.put("jsonData", orderData);
                                hashMap.put("type", orderType);
                                hashMap.put("url", realUrl);
                                // The network error branch records a fixed response text in place
                                // of server data.
                                hashMap.put("response", "网络报错");
                                hashMap.put("SourcePosition", updateSkuTime);
                                Analytics.logEvent("FixOrderEvent", hashMap);
                            }
                        }).request();
            }
        }
    }

    public static void commitToBuyServer(String jumpUrl, String gpOrderId, String cdOrderId, String googleData, String signature, IPayCallback callback) {
        commitToBuyServer(jumpUrl, gpOrderId, cdOrderId, googleData, signature, callback, false);
    }

    /**
     * An empty jumpUrl fails at once on the calling thread with no analytics event. Otherwise the
     * commit runs on the shared executor, and if the executor rejects the task, failure is posted
     * to the UI thread so the callback still fires.
     */
    public static void commitToBuyServer(String jumpUrl, String gpOrderId, String cdOrderId, String googleData,
                                          String signature, IPayCallback callback, boolean isOrderFixService) {
        if (TextUtils.isEmpty(jumpUrl)) {
            if (callback != null) {
                callback.failed(COMMIT_RESULT_FAILED, "jumpUrl is empty");
            }
            return;
        }

        try {
            ExecutorUtil.getExecutor().execute(new CommitToBuyServerTask(
                    jumpUrl, gpOrderId, cdOrderId, googleData, signature, callback,
                    isOrderFixService ? CALLBACK_SOURCE_ORDER_SERVICE : CALLBACK_SOURCE_NORMAL));
        } catch (RejectedExecutionException exception) {
            ErrorReporter.report(exception);
            postCommitToBuyServerResult(jumpUrl, cdOrderId, googleData, signature, COMMIT_RESULT_FAILED, callback);
        }
    }

    public static int commitToBuyServerSync(String jumpUrl, String gpOrderId, String cdOrderId, String googleData,
                                            String signature) {
        return commitToBuyServerSync(jumpUrl, gpOrderId, cdOrderId, googleData, signature,
                CALLBACK_SOURCE_NORMAL);
    }

    public static int commitToBuyServerSync(String jumpUrl, String gpOrderId, String cdOrderId, String googleData,
                                            String signature, boolean isOrderFixService) {
        return commitToBuyServerSync(jumpUrl, gpOrderId, cdOrderId, googleData, signature,
                isOrderFixService ? CALLBACK_SOURCE_ORDER_SERVICE : CALLBACK_SOURCE_NORMAL);
    }

    /**
     * Blocks the calling thread; do not call it on the main thread. jumpUrl must not be null
     * because appendUrlParameter dereferences it. A null or empty server answer falls through to
     * -1.
     */
    private static int commitToBuyServerSync(String jumpUrl, String gpOrderId, String cdOrderId, String googleData,
                                             String signature, int callbackSource) {
        String replacedUrl = appendUrlParameter(
                appendUrlParameter(jumpUrl, PARAM_ORDER_ID, cdOrderId),
                PARAM_CALLBACK_SOURCE,
                callbackSource
        );
        Map<String, Object> postParameters = new HashMap<>();
        postParameters.put(PARAM_GOOGLE_DATA, googleData);
        postParameters.put(PARAM_SIGNATURE, signature);
        String result = HttpHelper.Companion.getInstance().newBuilder().responseClass(String.class).url(replacedUrl).params(postParameters)
                .resolver(JsonResolver.class).post(true).sync(true).request();
        if (COMMIT_RESPONSE_SUCCESS.equalsIgnoreCase(result)) {
            if (DebugLogger.isEnabled()) {
                logCommitToBuyServerResult(replacedUrl, gpOrderId, cdOrderId, callbackSource, result, COMMIT_RESULT_SUCCESS);
            }
            return COMMIT_RESULT_SUCCESS;
        }
        if (!TextUtils.isEmpty(result) && result.contains(COMMIT_RESPONSE_PURCHASE_STATE_ERROR_4)) {
            if (DebugLogger.isEnabled()) {
                logCommitToBuyServerResult(replacedUrl, gpOrderId, cdOrderId, callbackSource, result, COMMIT_RESULT_PURCHASE_STATE_ERROR);
            }
            return COMMIT_RESULT_PURCHASE_STATE_ERROR;
        }
        if (DebugLogger.isEnabled()) {
            logCommitToBuyServerResult(replacedUrl, gpOrderId, cdOrderId, callbackSource, result, COMMIT_RESULT_FAILED);
        }
        return COMMIT_RESULT_FAILED;
    }

    /**
     * Package-private entry to the private blocking commit, used by CommitToBuyServerTask.
     */
    static int commitSync(String jumpUrl, String gpOrderId, String cdOrderId, String googleData,
                          String signature, int callbackSource) {
        return commitToBuyServerSync(jumpUrl, gpOrderId, cdOrderId, googleData, signature, callbackSource);
    }

    static void postCommitResult(String jumpUrl, String cdOrderId, String googleData, String signature,
                                 int resultCode, IPayCallback callback) {
        postCommitToBuyServerResult(jumpUrl, cdOrderId, googleData, signature, resultCode, callback);
    }

    /**
     * All commit outcomes reach the callback on the UI thread through this hop.
     */
    private static void postCommitToBuyServerResult(String jumpUrl, String cdOrderId, String googleData,
                                                    String signature, int resultCode, IPayCallback callback) {
        UiThreadHelper.runOnUiThread(() -> dispatchCommitToBuyServerResult(
                jumpUrl, cdOrderId, googleData, signature, resultCode, callback));
    }

    /**
     * The analytics event is always logged, even when there is no callback. The callback gets
     * success only for 0; failed receives the code (-1 or -2) with an empty message.
     */
    private static void dispatchCommitToBuyServerResult(String jumpUrl, String cdOrderId, String googleData,
                                                        String signature, int resultCode, IPayCallback callback) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("position", 99990070);
        paramMap.put("cdOrderId", cdOrderId);
        paramMap.put("jumpUrl", jumpUrl);
        paramMap.put("originData", googleData);
        paramMap.put("signature", signature);
        paramMap.put("result", resultCode);
        Analytics.logEvent("CdGooglePayPath", paramMap);

        if (callback == null) {
            return;
        }
        if (resultCode == COMMIT_RESULT_SUCCESS) {
            callback.success();
        } else {
            callback.failed(resultCode, "");
        }
    }

    private static void logCommitToBuyServerResult(String replacedUrl, String gpOrderId, String cdOrderId,
                                                   int callbackSource, String result, int resultCode) {
        DebugLogger.log(COMMIT_LOG_TAG, "commitToBuyServerSync: resultCode=" + resultCode
                + ", url=" + replacedUrl
                + ", callbackSource=" + callbackSource
                + ", gpOrderId=" + gpOrderId
                + ", cdOrderId=" + cdOrderId
                + ", serverResponse=" + result);
    }

    // GooglePay订单修复
    public static void orderFixService(String updateSkuTime) {
        // Runs on the executor. A value of "8" clears the local price cache and then reloads item
        // ids, "1" and "6" reload without clearing, and other values skip that step. A failure
        // while loading is reported but does not stop the fix service from running.
        ExecutorUtil.getExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean fix8 = "8".equals(updateSkuTime);
                            if (fix8) {
                                LocalPriceHelper.INSTANCE.clearCache();
                            }
                            if (fix8 || "1".equals(updateSkuTime) || "6".equals(updateSkuTime)) {
                                LocalPriceHelper.INSTANCE.checkAndLoadItemIds();
                            }
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                        }
                        PayInstanceManager.INSTANCE.googlePayOrderFixService(updateSkuTime);
                    }
                });
    }

    /**
     * Picks the separator from the URL's ending. "a" becomes "a?k=v", "a?x=1" becomes "a?x=1&k=v",
     * and "a?" or "a?x=1&" gets "k=v" appended directly. The value is joined as a string, so 0
     * gives "0".
     */
    private static String appendUrlParameter(String url, String key, Object value) {
        String param = !url.endsWith("?") && !url.endsWith("&")
                ? (url.contains("?") ? "&" : "?") + key + "=" + value
                : key + "=" + value;
        return url + param;
    }

    /**
     * Records an analytics event only when the user info is missing, marking which fix position
     * and SKU type hit that case.
     */
    private static void uploadUserNull(String orderType, String updateSkuTime,
                                       @Nullable UserInfoData userInfo) {
        if (userInfo == null) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("fixOrder", 1);
            paramsMap.put("position", 99990092);
            paramsMap.put("fixStartPosition", updateSkuTime);
            paramsMap.put("skuType", orderType);
            paramsMap.put("userInfoIsNull", 1);
            Analytics.logEvent("CdGooglePayPath", paramsMap);
        }
    }

    /**
     * Carries the commit arguments onto the executor thread. Any Throwable from the blocking
     * commit becomes -1, so the callback is always posted exactly once per task.
     */
    private static final class CommitToBuyServerTask implements Runnable {
        private final String jumpUrl;
        private final String gpOrderId;
        private final String cdOrderId;
        private final String googleData;
        private final String signature;
        private final IPayCallback callback;
        private final int callbackSource;

        private CommitToBuyServerTask(String jumpUrl, String gpOrderId, String cdOrderId,
                                      String googleData, String signature, IPayCallback callback, int callbackSource) {
            this.jumpUrl = jumpUrl;
            this.gpOrderId = gpOrderId;
            this.cdOrderId = cdOrderId;
            this.googleData = googleData;
            this.signature = signature;
            this.callback = callback;
            this.callbackSource = callbackSource;
        }

        @Override
        public void run() {
            int resultCode;
            try {
                resultCode = commitSync(jumpUrl, gpOrderId, cdOrderId, googleData, signature, callbackSource);
            } catch (Throwable throwable) {
                ErrorReporter.report(throwable);
                resultCode = COMMIT_RESULT_FAILED;
            }
            postCommitToBuyServerResult(jumpUrl, cdOrderId, googleData, signature, resultCode, callback);
        }
    }
}
