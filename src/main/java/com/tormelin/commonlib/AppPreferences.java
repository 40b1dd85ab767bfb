package com.tormelin.commonlib;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tormelin.commonlib.utils.SPUtils;

/**
 * The app's settings in the common key-value store (SpFactory's common MMKV, where the readers of
 * these keys look), the session id the server hands out at login, and whether this is the first
 * install of the app.
 */
public class AppPreferences {
    private static final String KEY_SKIP_COUPON_ACTION = "skip_coupon_action";
    private static final String KEY_COUPON_MAX_ID = "coupon_max_id";
    private static final AppPreferences instance = new AppPreferences();

    public static AppPreferences getInstance() {
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        SpFactory.getCommonMmkv().putBoolean(key, value);
    }

    public void putLong(String key, long value) {
        SpFactory.getCommonMmkv().putLong(key, value);
    }

    /** The session id the requests carry (UrlCreator's "sid"). */
    public void setSid(String sid) {
        SPUtils.getInstance().saveSessionId(sid);
    }

    /** True while the installed build is the first one (never updated over an earlier install). */
    public boolean isNewInstall() {
        try {
            Context context = FrameLibConst.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean skipCouponAction() {
        return SpFactory.getCommonMmkv().getBoolean(KEY_SKIP_COUPON_ACTION, false);
    }

    public long getCouponMaxId() {
        return SpFactory.getCommonMmkv().getLong(KEY_COUPON_MAX_ID, 0);
    }
}
