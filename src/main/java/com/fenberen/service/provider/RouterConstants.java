/*
 * String keys for passing payment and push data, request codes, and route paths. Each route path
 * joins a private base segment with an action suffix, so only the joined forms are public.
 */
package com.fenberen.service.provider;

public class RouterConstants {
    /**
     * Plain key strings. Nothing here reads them, so a value may change only together with every
     * place that writes or reads the same key.
     */
    public static final String MONEY_KEY = "money";

    public static final String CONFIG_ID_KEY = "configId";

    public static final String COUPON_ID_KEY = "couponId";

    public static final String LAST_ITEM_ID_KEY = "last_item_id";

    public static final String LAST_TOKEN_KEY = "last_token";

    public static final String PAY_CODE_KEY = "pay_code";
    public static final String PAY_SOURCE_KEY = "pay_source";
    public static final String CUSTOM_DATA_KEY = "custom_data";
    public static final String PAY_TYPE_KEY = "cd_pay_type";
    public static final String PAY_ID_KEY = "cd_pay_id";
    public static final String PAGE_SOURCE_KEY = "page_source";

    public static final String ORDER_CREATE_JSON_KEY = "order_create_json";

    /**
     * The underscore is only a digit separator, so this is 12001. Neither request code is final,
     * so either can be reassigned at runtime.
     */
    public static int PAY_REQUEST_CODE = 120_01;
    public static int PUSH_REQUEST_CODE = 101;

    // pay config
    private static final String PAY_BASE_PATH = "/cd_pay_base";
    /**
     * Private base segments. Callers see them only inside the joined paths below.
     */
    private static final String WECHAT_PAY_PATH = "/cd_pay_wechat";
    private static final String ALIPAY_PATH = "/cd_pay_alipay";
    private static final String PLAY_BILLING_PATH = "/cd_pay_play_billing";
    private static final String HUAWEI_PAY_PATH = "/cd_pay_huawei";

    // push config
    private static final String PUSH_BASE_PATH = "/cd_push_base";
    private static final String UMENG_PUSH_PATH = "/cd_push_umeng";
    private static final String FIREBASE_PUSH_PATH = "/cd_push_firebase";
    private static final String HUAWEI_PUSH_PATH = "/cd_push_huawei";

    /** BASE PAY CONFIG ==================================== */
    public static final String PAY_BASE_INIT_PATH = PAY_BASE_PATH + "/init";

    /** BASE PUSH CONFIG ==================================== */
    public static final String PUSH_BASE_INIT_PATH = PUSH_BASE_PATH + "/init";

    /**
     * Joined form, for example "/cd_push_firebase/init". All parts are compile-time constants, so
     * the order of declaration does not affect the result.
     */
    public static final String FIREBASE_PUSH_INIT_PATH = FIREBASE_PUSH_PATH + "/init";

    public static final String UMENG_PUSH_INIT_PATH = UMENG_PUSH_PATH + "/init";

    public static final String HUAWEI_PUSH_INIT_PATH = HUAWEI_PUSH_PATH + "/init";
    /**
     * Gives "/cd_pay_wechat/pay". The ACT variant on the next line appends "/act" to the same
     * prefix.
     */
    public static final String WECHAT_PAY_PATH_FULL = WECHAT_PAY_PATH + "/pay";
    public static final String WECHAT_PAY_ACT_PATH = WECHAT_PAY_PATH + "/pay/act";

    public static final String ALIPAY_PAY_PATH = ALIPAY_PATH + "/pay";
    public static final String ALIPAY_PAY_ACT_PATH = ALIPAY_PATH + "/pay/act";

    public static final String PLAY_BILLING_PAY_PATH = PLAY_BILLING_PATH + "/pay";

    /**
     * All Play Billing routes share the "/cd_pay_play_billing" prefix and differ only in the last
     * segment ("/pay", "/order_service", "/oldpay", "/handle_init_and_commit").
     */
    public static final String PLAY_BILLING_ORDER_SERVICE_PATH = PLAY_BILLING_PATH + "/order_service";

    public static final String HUAWEI_PAY_PATH_FULL = HUAWEI_PAY_PATH + "/pay";

    public static final String PLAY_BILLING_OLD_PAY_PATH = PLAY_BILLING_PATH + "/oldpay";
    public static final String PLAY_BILLING_INIT_AND_COMMIT_PATH = PLAY_BILLING_PATH + "/handle_init_and_commit";

    /**
     * Same suffix as the Play Billing init-and-commit route, but under the Huawei pay prefix.
     */
    public static final String HUAWEI_INIT_AND_COMMIT_PATH = HUAWEI_PAY_PATH + "/handle_init_and_commit";
    /**
     * Two more data keys, grouped apart from the keys at the top of the class.
     */
    public static final String ITEM_ID_KEY = "itemId";
    public static final String SHOP_ITEM_ID_KEY = "shopItemId";
}
