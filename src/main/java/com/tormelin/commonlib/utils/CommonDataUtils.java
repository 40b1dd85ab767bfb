/*
 * Reads and writes an account string and a pay type in the common_config preferences obtained
 * through SpApi.
 */
package com.tormelin.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.apilib.db.SpApi;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.common.ResourceExtractor;

public class CommonDataUtils {
    private static String PREFS_NAME = "common_config";
    private static String KEY_ACCOUNT = "account_key";
    private static String KEY_PAY_TYPE = "pay_type_key";

    public static String getAccount() {
        SharedPreferences prefs = getPrefs();
        // Returns "0" when no account has been saved.
        return prefs.getString(KEY_ACCOUNT, "0");
    }

    public static int getPayType() {
        SharedPreferences prefs = getPrefs();
        // A default_pay_way_new integer resource, looked up by name at run time, overrides
        // everything, including a value saved with savePayType; only when it is absent (id 0) is
        // the saved value read, with R.integer.default_pay_way as the fallback.
        final int payId = FrameLibConst.getContext().getResources().getIdentifier(
                "default_pay_way_new", "integer", FrameLibConst.getContext().getPackageName());

        if (payId > 0)
            return FrameLibConst.getContext().getResources().getInteger(payId);

        return prefs.getInt(KEY_PAY_TYPE, ResourceExtractor.getInteger2(R.integer.default_pay_way));
    }

    public static void saveAccount(String userInfo) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // commit writes synchronously, so the account is stored when this returns; savePayType
        // uses apply, which writes in the background.
        editor.putString(KEY_ACCOUNT, userInfo).commit();
    }

    public static void savePayType(int type) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(KEY_PAY_TYPE, type).apply();
    }

    private static SharedPreferences getPrefs() {
        return SpApi.Companion.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
