/*
 * Loads an app-open ad asynchronously and reports the outcome through the listener, wrapping a
 * loaded ad in an AdmobSplashResult of type SPLASH. The request comes from a plain
 * AdRequest.Builder, with a content URL applied from the sticky bundle. Unlike the rewarded
 * loader, a throw from load reaches the caller only as false, never the listener.
 */
package com.tormelin.advertise.admob

import android.content.Context
import android.os.Bundle
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.AdvertiseResult
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

public class AdmobSplashImpl {

    fun requestSplashAd(
        ctx: Context?,
        adId: String?,
        pStickyRequest: Bundle?,
        pListener: AdvertiseListener<AdvertiseResult>?
    ): Boolean {
        // Returns false when ctx is null or the load call throws. Otherwise the result comes through pListener.
        if (ctx == null)
            return false
        val builder = AdRequest.Builder()
        AdRequestWrapper.applyContentUrl(ctx, builder, pStickyRequest)
        val adRequest = builder.build()
        try {
            // A null adId throws at adId!! inside the try, so the caller gets false and no
            // listener call.
            AppOpenAd.load(
                ctx, adId!!, adRequest,
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    // Runs after requestSplashAd has already returned true, so the listener is the
                    // only place this error surfaces.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        AdmobLogHelper.logLoadFail(pStickyRequest, loadAdError, adId, pListener)
                        pListener?.onAdError(
                            AdvertiseError(
                                AdSdkType.ADMOB,
                                AdType.SPLASH,
                                Config.label,
                                adId!!,
                                loadAdError.code,
                                loadAdError.message, loadAdError.responseInfo
                            )
                        )
                    }

                    // The wrapper records its own load time, which drives its four-hour expiry.
                    override fun onAdLoaded(appOpenAd: AppOpenAd) {
                        AdmobLogHelper.logLoadSuccess(pStickyRequest, appOpenAd.getAdUnitId(), appOpenAd.getResponseInfo(),
                           pListener)
                        // Config.label fills the appId slot.
                        val rewardResult = AdmobSplashResult(
                            AdSdkType.ADMOB,
                            AdType.SPLASH,
                            Config.label,
                            adId,
                            appOpenAd
                        )
                        pListener!!.onAdLoad(rewardResult)
                    }
                }
            )
        } catch (t: Throwable) {
            // A throw from load() is printed and false is returned, since no listener callback follows.
            t.printStackTrace()
            return false
        }
        return true

    }
}
