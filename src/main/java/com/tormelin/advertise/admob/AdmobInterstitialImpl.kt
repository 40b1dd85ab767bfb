/*
 * Loads an AdMob interstitial and reports the outcome to an AdvertiseListener. The request is
 * built with the optional content URL from extras, then InterstitialAd.load runs with a callback.
 * On failure the callback sends an AdvertiseError; on success it wraps the loaded ad in an
 * AdmobInterstitialResult. Both paths also log through AdmobLogHelper with the same extras and
 * callback.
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
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class AdmobInterstitialImpl {
    fun loadAdvertise(
        context: Context?, adUnitId: String?, extras: Bundle?,
        callback: AdvertiseListener<AdvertiseResult>?
    ): Boolean {
        // The SDK calls this later, once loading ends, so it uses the extras, adUnitId and
        // callback captured from this call.
        val interstitialAdLoadCallback: InterstitialAdLoadCallback =
            object : InterstitialAdLoadCallback() {
            /**
             * Called when an ad request failed.
             */
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                AdmobLogHelper.logLoadFail(extras, loadAdError, adUnitId, callback)
                if(callback != null){
                    // The SDK's code, message and response info are passed through under the
                    // requested adUnitId.
                    callback.onAdError(AdvertiseError(AdSdkType.ADMOB, AdType.INTERSTITIAL, Config.label, adUnitId, loadAdError.code, loadAdError.message, loadAdError.responseInfo))
                }
            }

            /**
             * Called when an ad is successfully loaded.
             */
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                // With no callback the loaded ad is not wrapped or handed on, but the success is
                // still logged below.
                if (callback != null) {
                    val result = AdmobInterstitialResult()
                    result.sdkType = AdSdkType.ADMOB
                    result.adType = AdType.INTERSTITIAL
                    result.unitId = adUnitId
                    result.appId = Config.label
                    result.interstitialAd = interstitialAd
                    callback.onAdLoad(result)
                }

                // Logging uses the loaded ad's own adUnitId and responseInfo, not the requested
                // id.
                AdmobLogHelper.logLoadSuccess(extras, interstitialAd.adUnitId, interstitialAd.responseInfo, callback)
            }
        }
        val builder = AdRequest.Builder()
        // applyContentUrl returns early on a null context, null extras or a missing key, so the
        // request may carry no content URL.
        AdRequestWrapper.applyContentUrl(context, builder, extras)
        var adRequest: AdRequest = builder.build()
        try {
            // A null context or adUnitId throws inside the try, and the callback is told of it.
            InterstitialAd.load(context!!, adUnitId!!, adRequest, interstitialAdLoadCallback)
        } catch (ex: Throwable) {
            ex.printStackTrace()
            callback?.onAdError(AdvertiseError(AdSdkType.ADMOB, AdType.INTERSTITIAL, Config.label, adUnitId, AdRequest.ERROR_CODE_INTERNAL_ERROR, ex.toString(), null))
        }
        // This is always true: a throw from the load call reaches the callback as an error.
        return true
    }
}
