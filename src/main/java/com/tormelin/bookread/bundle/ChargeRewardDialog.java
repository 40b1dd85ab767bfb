package com.tormelin.bookread.bundle;

import android.app.AlertDialog;

import com.tormelin.beandata.response.Response_3708;
import com.tormelin.commonlib.common.BaseActivity;

/**
 * What a gift bundle card gives (its title and remark), opened from the question icon of the
 * bundle dialogs.
 */
public class ChargeRewardDialog {

    public static void show(BaseActivity activity, Response_3708.CardInfo cardInfo) {
        if (cardInfo == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(cardInfo.title).setMessage(cardInfo.remark)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
