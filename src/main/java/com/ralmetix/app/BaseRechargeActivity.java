package com.ralmetix.app;

import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ToastUtil;
import com.ralmetix.android.lib.R;

/**
 * The base of the recharge library's screens: the loading and wait indicators and the ending of a
 * payment that failed.
 */
public abstract class BaseRechargeActivity extends BaseActivity {
    /** A payment page closes this screen when it ends. */
    protected boolean needQuitOrNot = false;

    /**
     * Tells the open MyCard option lists that the charge options changed; they keep no state
     * beyond their views here.
     */
    public static void updateChargeState() {
    }

    protected void showLoading() {
        showWait();
    }

    protected void hideLoading() {
        hideWait();
    }

    protected void showWaitDialog(String title, String message) {
        showWait();
    }

    protected void hideWaitDialog() {
        hideWait();
    }

    /**
     * A pay request the pay server refused: the failure is shown and the screen closes.
     */
    protected void handleErrorCode(int errorCode) {
        ToastUtil.showToast(getString(R.string.pay_failed) + " (" + errorCode + ")");
        finish();
    }

    /** Loads the screen's data again. */
    protected void onReload() {
    }

    protected boolean usesImmersionBar() {
        return false;
    }
}
