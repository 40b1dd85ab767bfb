/*
 * Receives the outcome of a reward sent by RewardChapterActivity.submitReward. An error message of
 * the form code,text is split at its commas. Code 10001 opens a confirm dialog wired to recharge,
 * and code 10011 opens one that resubmits unless ignoreTeamTip is set. Any other message is
 * toasted whole. On success it sets the activity result to RESULT_OK, refreshes the user and, 1200
 * ms later, reloads the reward info through RefreshRunnable.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.view.View;

import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.dialog.ConfirmDialog;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.UserViewModel;

class RewardCallback implements ActionCallback {
    final RewardChapterActivity activity;
    final View view;
    /**
     * True when this send came from RetryDialogListener; it turns a 10011 error into a plain
     * toast.
     */
    final boolean ignoreTeamTip;

    RewardCallback(RewardChapterActivity activity, View view, boolean ignoreTeamTip) {
        this.activity = activity;
        this.view = view;
        this.ignoreTeamTip = ignoreTeamTip;
    }

    @Override
    public void onError(String errMsg) {

        ConfirmDialog confirmDialog;
        if (errMsg.contains(",")) {
            // Fields after the first are rejoined with commas, so "10011,a,b" gives the message
            // "a,b". Trailing empty fields are dropped by split, so "10001,a," gives "a".
            String[] errArr = errMsg.split(",");
            StringBuilder message = new StringBuilder();
            for (int i = 1; i < errArr.length; i++) {
                message.append(errArr[i]);
                if (i != errArr.length - 1) {
                    message.append(",");
                }
            }

            if ("10001".equalsIgnoreCase(errArr[0])) {
                confirmDialog = new ConfirmDialog(activity.getContext(), message.toString(), ResourceUtils.getString(2131951986),
                        ResourceUtils.getString(2131952066), true);
                confirmDialog.setListener(new RechargeDialogListener(RewardCallback.this));
                // show is skipped while the activity is finishing or destroyed.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    confirmDialog.show();
                }
                confirmDialog.updateLayout();
            } else if ("10011".equalsIgnoreCase(errArr[0]) && !ignoreTeamTip) {
                confirmDialog = new ConfirmDialog(activity.getContext(), message.toString(), ResourceUtils.getString(2131951986),
                        ResourceUtils.getString(2131952066), true);
                confirmDialog.setListener(new RetryDialogListener(RewardCallback.this));
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    confirmDialog.show();
                }
                confirmDialog.updateLayout();
            } else {
                ToastUtil.show(errMsg);
            }
        } else {
            ToastUtil.show(errMsg);
        }
    }

    @Override
    public void onSuccess() {
        activity.setResult(Activity.RESULT_OK);
        ((UserViewModel) activity.getViewModel(UserViewModel.class)).refreshUser();
        // The delayed reload is posted on the clicked view's message queue.
        view.postDelayed(new RefreshRunnable(RewardCallback.this), 1200);
    }
}
