/*
 * Starts an asynchronous MAX app-open load and wires its callbacks into a MaxSplashResult.
 * requestAd returns false without loading when the context is null or the unit id is null or
 * empty. Otherwise it creates the ad and the result, registers the revenue and event listeners,
 * calls loadAd and returns true at once. Load outcomes go to the caller's listener, while display
 * events go through the result to whatever listener its showReward later stores.
 */
package com.tormelin.maxadvertise

import android.content.Context
import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.AdvertiseResult

class MaxSplashImpl {
    fun requestAd(
        context: Context?, adUnitId: String?, bundle: Bundle?,
        listener: AdvertiseListener<AdvertiseResult>?
    ): Boolean {
        if (null == context) {
            return false
        }
        if (adUnitId.isNullOrEmpty()) {
            return false
        }

        val appOpenAd = MaxAppOpenAd(adUnitId, context.applicationContext)
        // Config.noAdTag fills the result's appId parameter.
        val result =
            MaxSplashResult(AdSdkType.MAX, AdType.SPLASH, Config.noAdTag, adUnitId, appOpenAd)

        // Both listeners are registered before loadAd is called at the end.
        appOpenAd.setRevenueListener { ad ->
            forwardRevenue(result, ad)
        }

        //设置监听器
        appOpenAd.setListener(object : MaxAdListener {
            override fun onAdClicked(ad: MaxAd) {
                result.notifyClicked()
            }

            override fun onAdDisplayed(ad: MaxAd) {
                result.notifyExposure()
            }

            // Display errors reach the result's stored listener, not the request listener.
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                result.notifyError(
                    AdvertiseError(
                        AdSdkType.MAX, AdType.SPLASH,
                        Config.noAdTag,
                        adUnitId, error.code, error.message,
                        error.mediatedNetworkErrorMessage
                    )
                )
            }

            override fun onAdHidden(ad: MaxAd) {
                result.notifyClose()
            }

            // A failed load reports to the request listener and destroys the ad; the result object
            // is never handed to the caller in this case.
            override fun onAdLoadFailed(unitId: String, error: MaxError) {
                listener?.onAdError(
                    AdvertiseError(
                        AdSdkType.MAX,
                        AdType.SPLASH,
                        Config.noAdTag,
                        adUnitId,
                        error.code,
                        error.message,
                        error.mediatedNetworkErrorMessage
                    )
                )
                appOpenAd.destroy()
            }

            override fun onAdLoaded(ad: MaxAd) {
                // maxAd is set before onAdLoad, so requestTag already holds the network name when
                // the caller receives the result.
                result.maxAd = ad
                Config.attachRevenue(result, ad)
                listener?.onAdLoad(result)
            }
        })
        appOpenAd.loadAd()
        // True means only that loading started; success or failure arrives later through the
        // listener.
        return true
    }

    private fun forwardRevenue(
        result: MaxSplashResult,
        maxAd: MaxAd
    ) {
        result.reportRevenue(maxAd)
    }

}
