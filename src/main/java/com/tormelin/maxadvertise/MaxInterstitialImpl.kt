/*
 * Starts loading a MAX interstitial for an Activity and connects the SDK callbacks to a
 * MaxInterstitialResult. request checks its inputs and builds both the SDK ad and the result that
 * wraps it. It then attaches the revenue and lifecycle listeners and calls loadAd. Load outcomes
 * go to the caller's advertiseListener. Click, display, hide and display-failure callbacks go to
 * the result, which passes them on to whatever listener showReward later registers.
 */
package com.tormelin.maxadvertise

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.AdvertiseResult

class MaxInterstitialImpl {

     fun request(
        context: Context?,
        adUnitId: String?,
        bundle: Bundle?,
        advertiseListener: AdvertiseListener<AdvertiseResult>?
    ): Boolean {
        // Returns false without starting a load when context is not an Activity or the unit id is
        // null or empty, so no callback follows a false return.
        if (context !is Activity || adUnitId.isNullOrEmpty()) {
            return false
        }
        val maxInterstitialAd = MaxInterstitialAd(adUnitId, context)
        val maxInterstitialResult = MaxInterstitialResult(
            AdSdkType.MAX,
            AdType.INTERSTITIAL,
            Config.noAdTag,
            adUnitId,
            maxInterstitialAd
        )
        // A missing bundle and a missing AD_CONTENT_URL key both produce an empty content_url.
        maxInterstitialAd.setExtraParameter("content_url",bundle?.getString("AD_CONTENT_URL", "") ?: "")
        maxInterstitialAd.setRevenueListener {
            // Revenue events go through the result, which fills valueParams from the first event
            // only.
            maxInterstitialResult.notifyPayEvent(it)
        }
        maxInterstitialAd.setListener(object : MaxAdListener {
            override fun onAdClicked(ad: MaxAd) {
                maxInterstitialResult.notifyAdClicked()
            }

            override fun onAdLoadFailed(failedAdUnitId: String, error: MaxError) {
                advertiseListener?.onAdError(
                    AdvertiseError(
                        AdSdkType.MAX,
                        AdType.INTERSTITIAL,
                        Config.noAdTag,
                        adUnitId,
                        error.code,
                        error.message ?: "max 插屏广告加载出错 error 对象为空",
                        error.mediatedNetworkErrorMessage ?: ""
                    )
                )
                // On a load failure the ad is destroyed and the caller gets an AdvertiseError
                // instead of a result.
                maxInterstitialAd.destroy()
            }

            override fun onAdDisplayed(ad: MaxAd) {
                maxInterstitialResult.notifyAdExposure()
            }

            // Closing the interstitial is reported as a reward first and then as a close.
            override fun onAdHidden(ad: MaxAd) {
                maxInterstitialResult.notifyAdReward()
                maxInterstitialResult.notifyAdClosed()
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                maxInterstitialResult.notifyError(
                    AdvertiseError(
                        AdSdkType.MAX,
                        AdType.INTERSTITIAL,
                        Config.noAdTag,
                        adUnitId,
                        error.code,
                        error.message ?: "max 插屏广告显示出错 error 对象为空",
                        error.mediatedNetworkErrorMessage ?: ""
                    )
                )
            }

            override fun onAdLoaded(ad: MaxAd) {
                // loadedAd is set first, so requestTag already holds the network name when
                // attachRevenue and onAdLoad run.
                maxInterstitialResult.loadedAd = ad
                Config.attachRevenue(maxInterstitialResult, ad)
                advertiseListener?.onAdLoad(maxInterstitialResult)
            }
        })
        // The load is asynchronous, so returning true only means it was started.
        maxInterstitialAd.loadAd()
        return true
    }

}
