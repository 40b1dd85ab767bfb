/*
 * Wraps one loaded app-open ad for display. The constructor stores the ad, its mediation adapter
 * name and its load time. showReward attaches a full-screen callback and a paid-event listener,
 * turns on immersive mode and calls show, with every callback forwarding one shared AdvertiseInfo.
 * Paid events pass through handlePaidEvent, which logs and attaches value params before
 * onPayEvent. Unlike the rewarded result, no shown flag is kept, so isExpired depends only on age.
 */
package com.tormelin.advertise.admob

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseInfo
import com.tormelin.advertise.AdvertiseRewardResult
import com.tormelin.advertise.RewardVediolAdvertiseListener
import com.tormelin.common.ApiConstant
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd

public class AdmobSplashResult(
    adSdkType: AdSdkType,
    adType: AdType,
    appId: String,
    adUnitId: String,
    appOpenAd: AppOpenAd
) : AdvertiseRewardResult() {

    /**
     * These are declared before init so init's assignments are not reset by their initializers.
     */
    var appOpenAd: AppOpenAd? = null
    var loadTime: Long = 0

    init {
        this.sdkType = adSdkType
        this.adType = adType
        this.appId = appId
        this.unitId = adUnitId
        this.appOpenAd = appOpenAd
        this.mediationAdapterClassName = appOpenAd.responseInfo?.mediationAdapterClassName
        this.loadTime = System.currentTimeMillis()
    }

    override fun release() {
        if (appOpenAd != null) {
            this.appOpenAd = null
        }

    }

    /**
     * Must be called before release, since every access to appOpenAd here uses !!.
     */
    override fun showReward(
        activity: Activity,
        event: Bundle,
        listener: RewardVediolAdvertiseListener
    ) {
        if (ApiConstant.debugEnabled) {
            Toast.makeText(
                activity,
                appOpenAd!!.getResponseInfo().getMediationAdapterClassName(),
                Toast.LENGTH_SHORT
            ).show()
        }

        val result = this
        // One AdvertiseInfo for this show; the callbacks and handlePaidEvent all pass it, so value
        // params set by a paid event appear on what later callbacks send.
        val info = AdvertiseInfo(result)
        appOpenAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
            /** Called when fullscreen content is dismissed.  */
            override fun onAdDismissedFullScreenContent() {
                AdmobLogHelper.logAdClose(
                    event,
                    unitId,
                    appOpenAd!!.getResponseInfo(),
                    listener
                )
                listener.onAdClose(info)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                AdmobLogHelper.logOpenFail(
                    event,
                    unitId,
                    appOpenAd!!.getResponseInfo(),
                    adError,
                    listener
                )
                // The message is adError.toString(), where the rewarded result passes
                // adError.message.
                listener.onAdError(
                    AdvertiseError(
                        AdSdkType.ADMOB,
                        AdType.SPLASH,
                        Config.label,
                        unitId,
                        adError.code,
                        adError.toString(), adError
                    )
                )
            }

            /** Called when fullscreen content is shown.  */
            override fun onAdShowedFullScreenContent() {
                listener.onAdExposure(info)
            }

            override fun onAdClicked() {
                listener.onADClicked(info)
            }
        }
        // Set before show so the ad displays in immersive mode.
        appOpenAd!!.setImmersiveMode(true);
        // Inside the lambda, this is the enclosing AdmobSplashResult, which handlePaidEvent reads
        // the ad from.
        appOpenAd!!.setOnPaidEventListener { adValue ->
            handlePaidEvent(event, this, listener, info, adValue)
        }
        // A failure in show() is printed and reported to the listener as onAdError (code 999).
        try {
            appOpenAd!!.show(activity)
        } catch (e: Throwable) {
            e.printStackTrace()
            listener.onAdError(
                AdvertiseError(
                    AdSdkType.ADMOB,
                    AdType.SPLASH,
                    Config.label,
                    unitId, 999,
                    "show ad error:" + e.message, Exception(e)
                )
            )
        }
    }

    private fun handlePaidEvent(
        eventInfo: Bundle,
        result: AdmobSplashResult,
        listener: RewardVediolAdvertiseListener,
        advertiseInfo: AdvertiseInfo,
        adValue: AdValue
    ) {
        AdmobLogHelper.logOpenSuccess(
            eventInfo,
            result.appOpenAd!!.getAdUnitId(),
            adValue,
            result.appOpenAd!!.getResponseInfo(),
            listener
        )
        advertiseInfo.valueParams = Config.buildAdValueParams(
            adValue,
            result.appOpenAd!!.getResponseInfo()
        )
        listener.onPayEvent(advertiseInfo)
    }


    /**
     * 4 * 3600000 is 14,400,000 ms, or four hours; an ad loaded at t is expired from t +
     * 14,400,001 ms, whether or not it was shown.
     */
    override fun isExpired(): Boolean {
        return (System.currentTimeMillis() - this.loadTime) > (4 * 3600000)
    }
}
