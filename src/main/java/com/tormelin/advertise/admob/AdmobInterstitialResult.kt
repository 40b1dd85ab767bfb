/*
 * Shows a loaded AdMob interstitial through the reward-style result interface, turning the SDK's
 * full-screen callbacks and paid events into listener calls. interstitialAd must be assigned
 * before showReward runs. One AdvertiseInfo is built per show and shared by every callback, so the
 * valueParams stored on a paid event are visible to the callbacks that follow. Each stage is also
 * logged through AdmobLogHelper, using the caller's bundle.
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
import com.google.android.gms.ads.interstitial.InterstitialAd

class AdmobInterstitialResult : AdvertiseRewardResult() {
    /**
     * Must be non-null by the time showReward runs, since every access there uses !! and would
     * throw a NullPointerException.
     */
    var interstitialAd: InterstitialAd? = null

    /**
     * Always returns false, so this result never counts as expired by age.
     */
    override fun isExpired(): Boolean {
        return false
    }

    override fun showReward(
        activity: Activity,
        bundle: Bundle,
        listener: RewardVediolAdvertiseListener
    ) {
        // In debug builds, briefly shows which mediation adapter served the ad.
        if (ApiConstant.debugEnabled) {
            Toast.makeText(
                activity,
                interstitialAd!!.responseInfo.mediationAdapterClassName,
                Toast.LENGTH_SHORT
            ).show()
        }

        val advertiseInfo = AdvertiseInfo(this)

        // Installed before show() so the callback is in place before the SDK can report showing,
        // clicking or dismissal.
        interstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                AdmobLogHelper.logAdClose(
                    bundle,
                    unitId,
                    interstitialAd!!.responseInfo,
                    listener
                )
                // Dismissal reports a reward and then a close, in that order. Closing an
                // interstitial therefore counts as earning the reward.
                listener.onAdReward(advertiseInfo)
                listener.onAdClose(advertiseInfo)
            }

            // Logs the failure with the SDK error, then forwards the SDK's error code and text,
            // tagged as an AdMob interstitial.
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                AdmobLogHelper.logOpenFail(
                    bundle,
                    unitId,
                    interstitialAd!!.responseInfo,
                    adError,
                    listener
                )
                listener.onAdError(
                    AdvertiseError(
                        AdSdkType.ADMOB,
                        AdType.INTERSTITIAL,
                        Config.label,
                        unitId,
                        adError.code,
                        adError.toString(),
                        adError
                    )
                )
            }

            override fun onAdClicked() {
                listener.onADClicked(advertiseInfo)
            }

            override fun onAdShowedFullScreenContent() {
                listener.onAdExposure(advertiseInfo)
            }
        }

        interstitialAd!!.setImmersiveMode(true)
        // Logs open success with the ad's own adUnitId, not unitId. It then stores the value
        // params before onPayEvent so the listener can read them from advertiseInfo.
        interstitialAd!!.setOnPaidEventListener { adValue: AdValue ->
            AdmobLogHelper.logOpenSuccess(
                bundle,
                interstitialAd!!.adUnitId,
                adValue,
                interstitialAd!!.responseInfo,
                listener
            )
            advertiseInfo.valueParams =
                Config.buildAdValueParams(adValue, interstitialAd!!.responseInfo)
            listener.onPayEvent(advertiseInfo)
        }
        // A throw from show() is printed and then reported to the listener as onAdError, as the
        // rewarded result does (code 999).
        try {
            interstitialAd!!.show(activity)
        } catch (th: Throwable) {
            th.printStackTrace()
            listener.onAdError(
                AdvertiseError(
                    AdSdkType.ADMOB,
                    AdType.INTERSTITIAL,
                    Config.label,
                    unitId, 999,
                    "show ad error:" + th.message, Exception(th)
                )
            )
        }
    }
}
