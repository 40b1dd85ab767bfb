package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import com.tormelin.bookread.text.readfile.HalfScreenRechargeDialog;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionType;
import com.tormelin.commonlib.ndaction.NdActionUtils;

/**
 * ndaction:openhalfcharge(bookid=..&chapterid=..&channelid=..): the half-screen recharge of a
 * locked chapter over the current screen. Its parameters go with its request (200182); a recharge
 * made in it sends 9089 to the handler of whoever ran the link.
 */
public class OpenHalfChargeNdAction extends NdActionUtils {

    @Override
    public String getActionType() {
        return NdActionType.openHalfCharge;
    }

    @Override
    protected int shouldUrlLoading(WebView view, ActionEntity entity, NdActionHandler handler) {
        Activity activity = getActivity();
        if (entity == null || ActivityChecker.isFinishing(activity)) {
            return ACTION_RESULT_FAIL;
        }
        new HalfScreenRechargeDialog(activity, entity, handler).show();
        return ACTION_RESULT_SECCUSS;
    }
}
