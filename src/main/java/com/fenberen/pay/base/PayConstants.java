/*
 * Holds the payment module's fixed codes and its changeable settings for the pay service: app id,
 * client version, merchant and merchandise ids, app key and base URL. The changeable fields start
 * with built-in defaults, and init replaces them from app resources. The static initializer calls
 * init on first use of the class if AppContext.context is already set; otherwise the defaults stay
 * until something calls init. Each resource lookup first looks for an optional "_new" override
 * resource and uses the standard one only when the override is absent.
 */
package com.fenberen.pay.base;

import android.content.Context;

import com.tormelin.commonlib.AppContext;

public class PayConstants {

    public static final String MERCHANDISE_NAME = "阅币充值";

    /**
     * Not final: init replaces it with the client product id, as a string, read from resources.
     */
    public static String VERSION = "101";

    public static final int DEFAULT_PAY_CODE = 12;

    public static final int DATA_FORMAT = 1;

    public static final int HAS_COMPRESSED = 0;

    public static final int RETUAN_DATA_FORMAT = 1;

    public static final int IP_ADDRESS = 0;

    public static final int OS_TYPE = 4;

    public static final String RSA_PUBLIC_KEY = "e9fcb7f959934c422f6f178c608db9809a17d885f45d90351d2c1d4a5f27e83374bca21c36035208b2b24645bd72a3165449351e0e7d1783ab624b9c866ce583";
    public static final int SIGN_TYPE = 1;
    public static final String PARSER_VER = "3";

    public static int GOOGLE_RECHARGE_REQUEST_CODE = 999;

    public static final int ERROR_CODE_NOT_SUPPORT = 1000;
    public static final int ERROR_CODE_NOT_INSTALLED = 1001;
    public static final int ERROR_CODE_ILLEGAL_ARGUMENT = 1002;

    public static final String ALIPAY_PACKAGE_NAME = "com.alipay.android.app";
    public static final String ALIPAY_PACKAGE_NAME2 = "com.eg.android.AlipayGphone";

    /**
     * The Play Billing category code is the same value as DEFAULT_PAY_CODE (12).
     */
    public static final int PAY_CATEGORY_CODE_PLAY_BILLING = 12;
    public static final int PAY_CATEGORY_CODE_ALIPAY = 3;
    public static final int PAY_CATEGORY_CODE_WEB = 15;
    public static final int PAY_CATEGORY_CODE_HUAWEI = 24;
    public static final int PAY_CATEGORY_CODE_WECHAT = 14;


    /**
     * 给创建订单接口返回结果的ExecType赋值
     * Google预支付 PAY_CREATE_ORDER_RESULT_EXEC_TYPE_PLAY_BILLING;
     * 支付宝 PAY_CREATE_ORDER_RESULT_EXEC_TYPE_ALIPAY;
     */
    public static final int PAY_CREATE_ORDER_RESULT_EXEC_TYPE_PLAY_BILLING = 1;
    public static final int PAY_CREATE_ORDER_RESULT_EXEC_TYPE_ALIPAY = 2;
    public static final int PAY_CREATE_ORDER_RESULT_EXEC_TYPE_WECHAT = 7;

    /**
     * Overwrites APP_ID, VERSION, MERCHANT_ID, MERCHANDISE_ID and APP_KEY from app resources. MERCHANT_ID
     * is reset to MERCHANTID.
     */
    public static void init(Context context) {
        // getChangPayAppId returns an int, which is widened into this long field.
        APP_ID = getChangPayAppId(context);
        VERSION = getRalmeTixVersion(context);
        MERCHANT_ID = MERCHANTID;
        MERCHANDISE_ID = getMerchandiseId(context);
        APP_KEY = context.getString(R.string.pay_app_key);
    }

    /**
     * Affects every later getPaymentApiUrl call; init never resets this field, so the change
     * survives a later init.
     */
    public static void setPayBaseUrl(String url) {
        PAY_BASE_URL = url;
    }

    public static String PAY_BASE_URL = "https://pay.example";

    public static final String PAYMENT_API_PATH = "/api/payment";

    public static long APP_ID = 25001L;//应用id(ApplicationId)

    /**
     * The app's key for the pay API, from the setting pay_app_key (init); 20 characters or more.
     */
    public static String APP_KEY = "YOUR_APP_KEY";

    /**
     * 商户id
     */
    public static long MERCHANTID = 1001L;
    /**
     * Copied from MERCHANTID when the class loads; a later change to MERCHANTID reaches this field
     * only when init runs again.
     */
    public static long MERCHANT_ID = MERCHANTID;

    public static long COIN_PAY_ID = 7777201L;

    public static long MERCHANDISE_ID = 7757L;

    public interface ReportPosition {
        String mainLaunch = "1";

        String coinShop = "2";

        String bundleShop = "3";

        String textView = "4";

        String webPage = "5";

        String backgroundBack = "6";

        String textReading = "7";

        String userChange = "8";

        String subscribeShop = "13";
    }


    /**
     * Plain concatenation, so a base ending in a slash would produce a double slash before the
     * path.
     */
    public static String getPaymentApiUrl() {
        return PAY_BASE_URL + PAYMENT_API_PATH;
    }

    public static int getChangPayAppId(Context context) {
        // getIdentifier returns 0 when no such resource exists, so a positive id means the
        // optional PAY_APP_ID_NEW override is present and is used instead of R.integer.PAY_APP_ID.
        int id = context.getResources().getIdentifier("PAY_APP_ID_NEW", "integer", context.getPackageName());
        if (id > 0) {
            return context.getResources().getInteger(id);
        }
        return context.getResources().getInteger(R.integer.PAY_APP_ID);
    }

    public static String getRalmeTixVersion(Context context) {
        int id = context.getResources().getIdentifier("client_proid_new", "string", context.getPackageName());
        if (id > 0) {
            return context.getResources().getString(id);
        }
        // Without the override, the integer client_proid becomes its decimal string, so 101
        // becomes "101".
        return String.valueOf(context.getResources().getInteger(R.integer.client_proid));
    }

    public static long getMerchandiseId(Context context) {
        int id = context.getResources().getIdentifier("merchandise_id_new", "integer", context.getPackageName());
        // Uses the same override rule, and the int resource value is widened to long.
        return id > 0 ? context.getResources().getInteger(id) : context.getResources().getInteger(R.integer.merchandise_id);
    }


    static {
        // This block comes after all the static field initializers, and these run in text order,
        // so init's values replace the defaults; placed above the fields, it would have its values
        // overwritten by them.
        Context context = AppContext.context;

        // With no context yet, the built-in defaults stay in place until someone calls init.
        if (context != null) {
            init(context);
        }
    }
}
