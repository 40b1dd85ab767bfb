/*
 * Reloads the reward info for the activity's book id; RewardCallback.onSuccess posts it with a
 * 1200 ms delay.
 */
package com.tormelin.reader.activity;

class RefreshRunnable implements Runnable {
    final RewardCallback callback;

    RefreshRunnable(RewardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.viewModel.loadRewardInfo(RewardChapterActivity.accessBookId(callback.activity));
    }
}
