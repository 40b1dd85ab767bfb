/*
 * Dialog fragment that shows a bundle offer parsed from a JSON alert string, using a
 * BundleDialog2ViewHolder. showBundleDialog checks the activity, then hands DialogFragmentHelper a
 * creator that parses the JSON, reports exposure, binds the holder and returns the dialog under
 * the tag "bundle_dialog". An empty or unparsable alert makes the creator return null instead of a
 * dialog. Between onCreate and onDestroy, any notification from GoogleRechargeObservable dismisses
 * the dialog, and every dismissal sends message 0 to the caller's handler.
 */
package com.tormelin.bookread.bundle;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.fenberen.pay.base.GoogleRechargeObservable;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.beandata.response.ChargeAlertVipData;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;

import java.util.Observable;
import java.util.Observer;

public class BundleDialog2 extends BaseDialogFragmentWithViewHolder<ChargeAlertVipData, BundleDialog2ViewHolder> {

    /**
     * Any recharge notification closes the dialog. dismissAllowingStateLoss avoids an exception
     * when it fires after the fragment state has been saved.
     */
    Observer dismissObserver = new Observer() {

        @Override
        public void update(Observable o, Object arg) {
            dismissAllowingStateLoss();
        }
    };

    public static void showBundleDialog(BaseActivity baseActivity, String alert, String trackPosition, final NdActionHandler handler) {
        try {

            // Nothing is shown for a missing, finishing or destroyed activity.
            if (baseActivity == null || baseActivity.isDestroyed() || baseActivity.isFinishing()) {
                return;
            }

            DialogFragmentHelper.showDialog(baseActivity, new DialogFragmentHelper.DialogFragmentCreator() {
                @Nullable
                @Override
                public DialogFragment create(@Nullable FragmentActivity fragmentActivity) {
                    BundleDialog2ViewHolder holder = new BundleDialog2ViewHolder(fragmentActivity);
                    ChargeAlertVipData data = null;
                    if (!TextUtils.isEmpty(alert)) {
                        try {
                            // Parse errors are swallowed and leave data null, which makes the
                            // creator return null below.
                            data = JSON.parseObject(alert, ChargeAlertVipData.class);
                        } catch (Throwable ignored) {}
                    }
                    if (data != null) {
                        // The caller's trackPosition takes priority over the one in the data, and
                        // exposure is reported only when some position is present.
                        String position = trackPosition;
                        if (TextUtils.isEmpty(position)) {
                            position = data.trackPosition;
                        }

                        if (!TextUtils.isEmpty(position)) {
                            AnalyticsSa.reportExposureByTrackJson(position, null);
                        }

                        holder.setTrackPosition(position);
                        holder.bindData(data);
                    }

                    if (data == null) {
                        return null;
                    }

                    BundleDialog2 dialog = new BundleDialog2();
                    // Every dismissal, whether from close, payment or the recharge observer, sends
                    // message 0 to the handler when one was given.
                    dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (handler != null) {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    });
                    dialog.setViewHolder(holder);
                    // Touching outside does not close the dialog, and its width is set to a 0.9
                    // ratio.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setWidthRatio(0.9f);
                    return dialog;
                }
            }, "bundle_dialog");

        } catch (Exception e) {
            // Any exception while showing is logged and not rethrown, so callers never see a
            // failure.
            Log.printException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is registered here and removed in onDestroy, so it lives exactly as long as
        // the fragment.
        GoogleRechargeObservable.getInstance().addObserver(dismissObserver);
    }

    @Override
    public void onDestroy() {
        GoogleRechargeObservable.getInstance().deleteObserver(dismissObserver);
        dismissObserver = null;
        super.onDestroy();
    }
}
