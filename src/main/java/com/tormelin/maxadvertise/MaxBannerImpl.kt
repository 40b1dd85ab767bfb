/*
 * Starts a MAX banner request for one ad unit and returns false only when the unit id is missing.
 * It creates the MaxAdView and wraps it in a MaxBannerViewResult. SDK revenue and lifecycle
 * callbacks are routed into that result, and loading begins. The caller's listener receives the
 * result right after loadAd is called, before loading completes. The result forwards events
 * through the listener that showInView gives it, so callbacks that arrive earlier reach no
 * listener.
 */
package com.tormelin.maxadvertise

import android.content.Context
import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.AdvertiseViewResult

class MaxBannerImpl {
    fun requestAdvertise(
        context: Context,
        adUnitId: String?,
        bundle: Bundle?,
        listener: AdvertiseListener<AdvertiseViewResult>?
    ): Boolean {
        if (adUnitId.isNullOrEmpty()) {
            return false
        }

        val maxBannerViewResult = MaxBannerViewResult(
            AdSdkType.MAX,
            AdType.BANNER,
            Config.noAdTag,
            adUnitId
        )
        val adView = MaxAdView(adUnitId, context)

        // A missing bundle or key gives an empty placement.
        val placement = bundle?.getString("AD_POSITION_ID", "") ?: ""
        adView.setPlacement(placement)

        // Each paid event stores revenue on the result if none is stored yet, then signals a pay
        // event.
        adView.setRevenueListener {
            maxBannerViewResult.recordRevenue(it)
        }

        adView.setListener(object : MaxAdViewAdListener {
            // Display failures are wrapped in an AdvertiseError built from the MAX error code,
            // message and mediated network message.
            override fun onAdDisplayFailed(ad: MaxAd, adError: MaxError) {
                maxBannerViewResult.notifyError(
                    AdvertiseError(
                        AdSdkType.MAX,
                        AdType.BANNER,
                        Config.noAdTag,
                        adUnitId,
                        adError.code,
                        adError.message,
                        adError.mediatedNetworkErrorMessage
                    )
                )
            }

            //广告收益信息

            override fun onAdLoaded(ad: MaxAd) {
                // Storing the ad also sets requestTag to its network name. Attaching revenue here
                // fills valueParams, so later recordRevenue calls keep this map. Loaded and
                // exposure are reported together at load time.
                maxBannerViewResult.maxAd = ad
                Config.attachRevenue(maxBannerViewResult, ad)
                maxBannerViewResult.notifyLoaded()
                maxBannerViewResult.notifyExposure()
            }

            override fun onAdClicked(ad: MaxAd) {
                maxBannerViewResult.notifyClicked()
            }

            override fun onAdCollapsed(ad: MaxAd) {
            }

            override fun onAdDisplayed(ad: MaxAd) {
            }

            override fun onAdExpanded(ad: MaxAd) {
            }

            override fun onAdHidden(ad: MaxAd) {
                maxBannerViewResult.notifyClosed()
            }

            // Load failures are converted into an AdvertiseError inside the result.
            override fun onAdLoadFailed(adUnitId: String, adError: MaxError) {
                maxBannerViewResult.notifyLoadError(adError)
            }
        })

        // The view is stored before loading so that showInView can place it once the caller
        // receives the result.
        maxBannerViewResult.setAdView(adView)
        adView.loadAd()

        listener?.onAdLoad(maxBannerViewResult)
        return true
    }

    companion object {
        private const val TAG = "MaxBannerImpl"
    }
}
