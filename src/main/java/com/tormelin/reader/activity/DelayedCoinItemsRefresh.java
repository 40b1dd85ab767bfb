/*
 * Runnable posted 300 ms after coin items load; it holds the activity only weakly, skips collected
 * or invalid activities, and otherwise asks the activity to post a grid relayout.
 */
package com.tormelin.reader.activity;

import com.tormelin.commonlib.common.ActivityChecker;

import java.lang.ref.WeakReference;

class DelayedCoinItemsRefresh implements Runnable{
    final CoinShopActivity activity;
    final WeakReference<CoinShopActivity> weakReference;

    DelayedCoinItemsRefresh(CoinShopActivity owner, WeakReference<CoinShopActivity> reference){
        activity = null;
        weakReference = reference;
    }

    @Override
    public void run() {
        CoinShopActivity target = weakReference.get();
        if (ActivityChecker.isInvalid(target))
            return;

        CoinShopActivity.scheduleCoinItemsRelayout(target);
    }
}
