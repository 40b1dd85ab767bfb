/*
 * Confirm handler for the dialog shown on error code 10011. It resubmits the selected reward with
 * ignoreTeamTip true, so a second 10011 error shows a toast instead of another dialog.
 */
package com.tormelin.reader.activity;

import com.tormelin.commonlib.dialog.ConfirmDialog;

class RetryDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final RewardCallback callback;

    RetryDialogListener(RewardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm(boolean checked) {
        RewardChapterActivity.accessSubmitReward(callback.activity, callback.view, true);
    }

    @Override
    public void onCancel() {

    }
}
