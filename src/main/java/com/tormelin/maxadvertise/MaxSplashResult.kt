/*
 * Wraps a loaded MAX app-open ad behind the same reward-result interface used for rewarded ads.
 * The constructor fills the inherited identity fields. showReward stores the listener and shows
 * the ad when it is ready, and the notify methods and reportRevenue forward the ad's events to
 * that listener. Unlike the rewarded wrapper, it keeps no shown flag, so expiry depends only on
 * time since construction. release destroys the ad and clears both references.
 */
package com.tormelin.maxadvertise

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxAppOpenAd
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseRewardResult
import com.tormelin.advertise.RewardVediolAdvertiseListener
import com.tormelin.common.ApiConstant

class MaxSplashResult(
    adSdkType: AdSdkType,
    adType: AdType,
    appId: String,
    adUnitId: String,
    appOpenAd: MaxAppOpenAd,
) : AdvertiseRewardResult() {

    /**
     * Stays null until showReward runs, so events arriving before then are dropped.
     */
    private var rewardListener: RewardVediolAdvertiseListener? = null

    init {
        sdkType = adSdkType
        this.appId = appId
        unitId = adUnitId
        this.adType = adType
    }

    /**
     * After release this is null, and showReward takes the not-ready branch.
     */
    var appOpenAd: MaxAppOpenAd? = appOpenAd

    override fun release() {
        appOpenAd?.let {
            it.destroy()
            appOpenAd = null
        }
        maxAd = null
    }

    override fun showReward(
        activity: Activity,
        bundle: Bundle,
        listener: RewardVediolAdvertiseListener
    ) {
        // When ApiConstant.debugEnabled is true, a toast shows the mediated network name; nothing
        // appears while maxAd is unset.
        if (ApiConstant.debugEnabled) {
            maxAd?.let {
                Toast.makeText(activity, it.networkName, Toast.LENGTH_SHORT).show()
            }
        }
        // Stored before the readiness check, so the exception and not-ready errors below also
        // reach this listener.
        rewardListener = listener
        if (appOpenAd?.isReady == true) {
            try {
                // Unlike the rewarded show, no placement is read from the bundle.
                appOpenAd?.showAd()
            } catch (e: Throwable) {
                val errorMessage = "show ad exception:${e.message}"
                rewardListener?.onAdError(
                    AdvertiseError(
                        AdSdkType.MAX,
                        AdType.SPLASH,
                        Config.noAdTag,
                        unitId,
                        AdvertiseError.ERROR_UNKNOWN,
                        errorMessage,
                        Exception(e)
                    )
                )
            }
        } else {
            rewardListener?.onAdError(
                AdvertiseError(
                    AdSdkType.MAX,
                    AdType.SPLASH,
                    Config.noAdTag,
                    unitId,
                    9999,
                    " ad is no ready",
                    Exception(" ad is no ready")
                )
            )
        }
    }

    /**
     * MaxSplashImpl builds the result before calling loadAd, so the four hours include the load
     * time.
     */
    var loadTime = System.currentTimeMillis()

    var maxAd: MaxAd? = null
        set(value) {
            field = value
            value?.let {
                requestTag = it.networkName
            }
        }

    /**
     * Only the first call fills valueParams, but every call fires onPayEvent.
     */
    fun reportRevenue(adValue: MaxAd) {
        if (valueParams == null) {
            valueParams = Config.toAdInfoMap(adValue)
        }
        rewardListener?.onPayEvent(this)
    }

    // Expired four hours after loading.
    override fun isExpired(): Boolean {
        // 4 * 60 * 60 * 1000 is 14,400,000 ms; having been shown does not make this ad expired.
        return (System.currentTimeMillis() - loadTime) > 4 * 60 * 60 * 1000
    }

    fun notifyClicked() {
        rewardListener?.onADClicked(this)
    }

    fun notifyClose() {
        rewardListener?.onAdClose(this)
    }

    fun notifyExposure() {
        rewardListener?.onAdExposure(this)
    }

    fun notifyReward() {
        rewardListener?.onAdReward(this)
    }

    fun notifyError(error: AdvertiseError) {
        rewardListener?.onAdError(error)
    }
}
