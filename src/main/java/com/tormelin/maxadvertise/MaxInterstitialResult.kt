/*
 * Wraps one loaded MAX interstitial as a reward-style result that can be shown once. The Impl sets
 * loadedAd on load and calls the notify methods from SDK callbacks. showReward stores the caller's
 * listener, so events that arrive before it are dropped, except that notifyPayEvent still captures
 * valueParams. isExpired is true after a show or once the cache window has passed. release
 * destroys the SDK ad and clears the references, after which showReward reports an error.
 */
package com.tormelin.maxadvertise

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseRewardResult
import com.tormelin.advertise.RewardVediolAdvertiseListener
import com.tormelin.common.ApiConstant

class MaxInterstitialResult(
    adSdkType: AdSdkType,
    adType: AdType,
    appId: String,
    adUnitId: String,
    interstitialAd: MaxInterstitialAd
) : AdvertiseRewardResult() {

    /**
     * Cleared by release, and showReward checks it before anything else.
     */
    var maxInterstitialAd: MaxInterstitialAd? = null

    /**
     * A non-null ad also copies its network name into requestTag; setting null leaves requestTag
     * unchanged.
     */
    var loadedAd: MaxAd? = null
        set(value) {
            field = value
            if (value != null) {
                requestTag = value.networkName
            }
        }

    /**
     * Blocks a second show and makes isExpired return true at once.
     */
    var isShown = false

    /**
     * Set at construction and used as the start of the cache window in isExpired.
     */
    var createTime :Long

    /**
     * Stays null until showReward accepts a call, and until then every notify method does nothing.
     */
    private var rewardVediolAdvertiseListener: RewardVediolAdvertiseListener? = null


    init {
        sdkType = adSdkType
        this.appId = appId
        this.unitId = adUnitId
        this.adType = adType
        this.maxInterstitialAd = interstitialAd
        createTime = System.currentTimeMillis()
    }

    /**
     * After release, showReward fails with code 9997 because maxInterstitialAd is null.
     */
    override fun release() {
        maxInterstitialAd?.destroy()
        maxInterstitialAd = null
        loadedAd = null
    }

    override fun showReward(
        activity: Activity,
        bundle: Bundle,
        listener: RewardVediolAdvertiseListener
    ) {
        if (ApiConstant.debugEnabled){
            Toast.makeText(activity,loadedAd?.networkName,Toast.LENGTH_SHORT).show()
        }
        // The checks run in this order: released ad, already shown, then readiness. The first two
        // report code 9997 and return before the listener is replaced.
        if (maxInterstitialAd == null) {
            listener.onAdError(
                AdvertiseError(
                    AdSdkType.MAX,
                    AdType.INTERSTITIAL,
                    Config.noAdTag,
                    unitId,
                    9997,
                    "interstitialAd is null ",
                    Exception("interstitialAd is null ")
                )
            )
            return
        }
        if (isShown) {
            listener.onAdError(
                AdvertiseError(
                    AdSdkType.MAX,
                    AdType.INTERSTITIAL,
                    Config.noAdTag,
                    unitId,
                    9997,
                    "illegal state  ,ad has showed",
                    Exception("illegal state  ,ad has showed")
                )
            )
            return
        }
        // The listener is stored only after both rejections are ruled out, so a rejected call
        // doesn't take over the callbacks of an earlier show.
        this.rewardVediolAdvertiseListener = listener
        if (ApiConstant.debugEnabled) {
            loadedAd?.let {
                Toast.makeText(activity, it.networkName, Toast.LENGTH_SHORT).show()
            }
        }
        if (maxInterstitialAd?.isReady == true) {
            try {
                // A missing AD_POSITION_ID passes an empty placement to showAd.
                val adPositionId = bundle.getString("AD_POSITION_ID", "")
                maxInterstitialAd?.showAd(adPositionId)
            } catch (tr: Throwable) {
                rewardVediolAdvertiseListener?.onAdError(
                    AdvertiseError(
                        AdSdkType.MAX,
                        AdType.INTERSTITIAL,
                        Config.noAdTag,
                        unitId,
                        AdvertiseError.ERROR_UNKNOWN,
                        ("show ad error:" + tr.message),
                        Exception(tr)
                    )
                )
            }
            // isShown is set after the try block, so it becomes true whether showAd returned or
            // threw.
            isShown = true
        } else {
            // A not-ready ad reports code 9999 and leaves isShown false, so a later call can try
            // again.
            rewardVediolAdvertiseListener?.onAdError(
                AdvertiseError(
                    AdSdkType.MAX,
                    AdType.INTERSTITIAL,
                    Config.noAdTag,
                    unitId,
                    9999,
                    " ad is no ready",
                    Exception(" ad is no ready")
                )
            )
        }
    }

    fun notifyPayEvent(ad: MaxAd){
        // Only the first revenue event fills valueParams, but every event still notifies the
        // listener.
        if (valueParams == null) {
            valueParams = Config.toAdInfoMap(ad)
        }
        rewardVediolAdvertiseListener?.onPayEvent(this);
    }

    fun notifyAdClicked(){
        rewardVediolAdvertiseListener?.onADClicked(this)
    }

    fun notifyAdClosed(){
        rewardVediolAdvertiseListener?.onAdClose(this)
    }

    fun notifyAdExposure(){
        rewardVediolAdvertiseListener?.onAdExposure(this)
    }

    fun notifyAdReward() {
        rewardVediolAdvertiseListener?.onAdReward(this)
    }

    fun notifyError(error: AdvertiseError){
        rewardVediolAdvertiseListener?.onAdError(error)
    }

    /**
     * For example, an unshown ad created 14,400,001 ms ago is expired, but one created exactly
     * 14,400,000 ms ago is not, because the comparison is strict.
     */
    override fun isExpired(): Boolean {
        // a loaded interstitial is kept for at most 4 hours
        return isShown || (System.currentTimeMillis() - createTime) > 14400000L
    }
}
