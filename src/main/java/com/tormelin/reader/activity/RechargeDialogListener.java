/*
 * Handles the confirm button of the dialog that RewardCallback shows for error code 10001 by
 * calling RechargeActivity.start; cancelling does nothing.
 */
package com.tormelin.reader.activity;

import android.text.TextUtils;

import com.tormelin.commonlib.dialog.ConfirmDialog;
import com.tormelin.reader.pay.RechargeActivity;

class RechargeDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final RewardCallback callback;

    RechargeDialogListener(RewardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm(boolean checked) {
        String paySource = RewardChapterActivity.accessPaySource(callback.activity);
        // With no pay source, the call gets the context and empty book id and source. Otherwise it
        // gets the activity, this screen's book id and the pay source given at launch.
        if (TextUtils.isEmpty(paySource)) {
            RechargeActivity.start(callback.activity.getContext(), "", "");
        } else {
            RechargeActivity.start(callback.activity.getActivity(), RewardChapterActivity.accessBookId(callback.activity), paySource);
        }
    }

    @Override
    public void onCancel() {

    }
}
