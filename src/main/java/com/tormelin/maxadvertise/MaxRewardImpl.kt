package com.tormelin.maxadvertise

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.AdvertiseResult

/**
 * Loads a MAX rewarded ad and hands it to the listener as a [MaxRewardResult]; what happens while
 * it is shown goes through the result.
 */
class MaxRewardImpl {

    fun request(
        context: Context?,
        adUnitId: String?,
        bundle: Bundle?,
        advertiseListener: AdvertiseListener<AdvertiseResult>?
    ): Boolean {
        // Like the interstitial, a rewarded ad needs an Activity.
        if (context !is Activity || adUnitId.isNullOrEmpty()) {
            return false
        }
        val rewardedAd = MaxRewardedAd.getInstance(adUnitId, context)
        val result = MaxRewardResult(AdSdkType.MAX, AdType.REWARDED_VIDEO, Config.noAdTag, adUnitId, rewardedAd)
        rewardedAd.setRevenueListener {
            result.reportRevenue(it)
        }
        rewardedAd.setListener(object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                result.maxAd = ad
                Config.attachRevenue(result, ad)
                advertiseListener?.onAdLoad(result)
            }

            override fun onAdLoadFailed(failedAdUnitId: String, error: MaxError) {
                advertiseListener?.onAdError(error(adUnitId, error))
            }

            override fun onAdDisplayed(ad: MaxAd) {
                result.notifyExposure()
            }

            override fun onAdHidden(ad: MaxAd) {
                result.notifyClose()
            }

            override fun onAdClicked(ad: MaxAd) {
                result.notifyClicked()
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                result.notifyError(error(adUnitId, error))
            }

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                result.notifyReward()
            }
        })
        rewardedAd.loadAd()
        return true
    }

    private fun error(adUnitId: String, error: MaxError) = AdvertiseError(
        AdSdkType.MAX, AdType.REWARDED_VIDEO, Config.noAdTag, adUnitId,
        error.code, error.message, error.mediatedNetworkErrorMessage
    )
}
