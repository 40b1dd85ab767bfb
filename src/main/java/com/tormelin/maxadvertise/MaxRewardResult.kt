/*
 * Wraps a loaded MAX rewarded ad so it can be shown once and its later events reported. The
 * constructor copies the SDK type, app id, unit id and ad type into inherited fields. showReward
 * checks state, stores the caller's listener and shows the ad. The notify methods and
 * reportRevenue forward to that stored listener, so they reach nobody until showReward has passed
 * its null and already-shown checks. release destroys the ad and clears both references, after
 * which showReward reports an error instead of showing.
 */
package com.tormelin.maxadvertise

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseRewardResult
import com.tormelin.advertise.RewardVediolAdvertiseListener
import com.tormelin.common.ApiConstant

class MaxRewardResult(
    adSdkType: AdSdkType,
    adType: AdType,
    appId: String,
    adUnitId: String,
    rewardedAd: MaxRewardedAd,
) : AdvertiseRewardResult() {

    /**
     * Assigned only by showReward, after both guard checks pass.
     */
    private var rewardListener: RewardVediolAdvertiseListener? = null

    /**
     * Becomes true after a show attempt on a ready ad, including one where showAd threw; isExpired
     * and the second guard in showReward both read it.
     */
    var isShowed = false

    init {
        sdkType = adSdkType
        this.appId = appId
        unitId = adUnitId
        this.adType = adType
    }

    /**
     * Nullable so release can drop it; a null value makes showReward fail at its first check.
     */
    var rewardedAd: MaxRewardedAd? = rewardedAd

    override fun release() {
        rewardedAd?.let {
            it.destroy()
            rewardedAd = null
        }
        maxAd = null
    }

    override fun showReward(
        activity: Activity,
        bundle: Bundle?,
        listener: RewardVediolAdvertiseListener
    ) {
        // These early errors go to the listener argument, because rewardListener has not been
        // assigned yet.
        if (rewardedAd == null) {
            listener.onAdError(
                AdvertiseError(
                    AdSdkType.MAX,
                    AdType.REWARDED_VIDEO,
                    Config.noAdTag,
                    unitId,
                    9997,
                    "mRewardedAd is null ",
                    Exception("mRewardedAd is null ")
                )
            )
            return
        }
        if (isShowed) {
            listener.onAdError(
                AdvertiseError(
                    AdSdkType.MAX,
                    AdType.REWARDED_VIDEO,
                    Config.noAdTag,
                    unitId,
                    9997,
                    "illegal state  ,ad has showed",
                    Exception("illegal state  ,ad has showed")
                )
            )
            return
        }
        this.rewardListener = listener
        if (ApiConstant.debugEnabled) {
            maxAd?.let {
                Toast.makeText(activity, it.networkName, Toast.LENGTH_SHORT).show()
            }
        }
        if (rewardedAd?.isReady == true) {
            try {
                // A missing bundle gives null as the placement passed to showAd, and a missing key
                // gives an empty string.
                val aDPositionId = bundle?.getString("AD_POSITION_ID", "")
                rewardedAd?.showAd(aDPositionId)
            } catch (e: Throwable) {
                val errorMessage = "show ad error:${e.message}"
                rewardListener?.onAdError(
                    AdvertiseError(
                        AdSdkType.MAX,
                        AdType.REWARDED_VIDEO,
                        Config.noAdTag,
                        unitId,
                        AdvertiseError.ERROR_UNKNOWN,
                        errorMessage,
                        Exception(e)
                    )
                )
            }
            // This sits after the try, so isShowed is set whether or not showAd threw.
            isShowed = true
        } else {
            // The ad is not marked shown in this branch, so a later showReward call can try again.
            rewardListener?.onAdError(
                AdvertiseError(
                    AdSdkType.MAX,
                    AdType.REWARDED_VIDEO,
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
     * Set once at construction, so the expiry window counts from when this result object was
     * built.
     */
    var loadTime = System.currentTimeMillis()

    /**
     * Also copies the network name into requestTag; setting null clears the field but leaves
     * requestTag unchanged.
     */
    var maxAd: MaxAd? = null
        set(value) {
            field = value
            value?.let {
                requestTag = it.networkName
            }
        }

    /**
     * Only the first revenue event fills valueParams, so the listener keeps seeing that first map,
     * while onPayEvent fires on every call.
     */
    fun reportRevenue(adValue: MaxAd) {
        if (valueParams == null) {
            valueParams = Config.toAdInfoMap(adValue)
        }
        rewardListener?.onPayEvent(this)
    }

    // Expired once shown or four hours after loading.
    override fun isExpired(): Boolean {
        // Four hours is 14,400,000 ms, so a result loaded at time 0 and checked at 14,400,001 is
        // expired even if it was never shown.
        return isShowed || (System.currentTimeMillis() - loadTime) > 4 * 60 * 60 * 1000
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
