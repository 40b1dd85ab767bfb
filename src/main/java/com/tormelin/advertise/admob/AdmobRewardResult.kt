/*
 * Wraps one loaded rewarded ad so it can be shown at most once and then counts as expired. The
 * constructor stores the ad, its mediation adapter name and its load time. showReward checks that
 * the ad is present and not yet shown, attaches a full-screen callback and a paid-event listener,
 * then calls show, whose reward callback goes to onUserEarnedReward. Paid events go through
 * handlePaidEvent, which logs, attaches value params to the shared AdvertiseInfo and forwards it.
 * release detaches both listeners and drops the ad.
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
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd

public class AdmobRewardResult(
    adSdkType: AdSdkType,
    adType: AdType,
    appId: String,
    adUnitId: String,
    rewardedAd: RewardedAd
) : AdvertiseRewardResult() {

    /**
     * These are declared before init, so their initializers run first and init's assignments
     * stand; moving them below init would reset the ad to null and loadTime to 0.
     */
    var rewardedAd: RewardedAd? = null
    var loadTime: Long = 0
    var isShowed = false

    init {
        this.sdkType = adSdkType
        this.adType = adType
        this.appId = appId
        this.unitId = adUnitId
        this.rewardedAd = rewardedAd
        // The name is copied at load time, so it stays on the result after release clears the ad.
        this.mediationAdapterClassName = rewardedAd.responseInfo?.mediationAdapterClassName
        this.loadTime = System.currentTimeMillis()
    }

    private fun handlePaidEvent(
        eventInfo: Bundle?,
        result: AdmobRewardResult,
        listener: RewardVediolAdvertiseListener?,
        advertiseInfo: AdvertiseInfo,
        adValue: AdValue
    ) {

        // Reads unit id and response info from result.rewardedAd, so the ad must still be held
        // when a paid event arrives, or the !! throws.
        AdmobLogHelper.logOpenSuccess(
            eventInfo,
            result.rewardedAd!!.getAdUnitId(),
            adValue,
            result.rewardedAd!!.getResponseInfo(),
            listener
        )
        // The params go onto the same AdvertiseInfo the show callbacks pass, so callbacks fired
        // after this carry them too.
        advertiseInfo.valueParams = Config.buildAdValueParams(
            adValue,
            result.rewardedAd!!.getResponseInfo()
        )
        listener?.onPayEvent(advertiseInfo)

    }

    private fun onUserEarnedReward(
        event: Bundle?,
        adUnit: String,
        responseInfo: ResponseInfo?,
        listener: RewardVediolAdvertiseListener?,
        advertiseInfo: AdvertiseInfo,
        rewardItem: RewardItem
    ) {
        AdmobLogHelper.logRewardEarn(event, adUnit, responseInfo, listener)

        val rewardAmount = rewardItem.amount
        val rewardType = rewardItem.type

        listener?.onAdReward(advertiseInfo)
    }

    override fun release() {
        // Detaching the callback and paid listener means a released ad sends no further events to
        // this result's listener; a second call does nothing.
        if (rewardedAd != null) {
            rewardedAd?.fullScreenContentCallback = null
            rewardedAd?.setOnPaidEventListener(null)
            rewardedAd = null
        }
    }

    override fun showReward(
        activity: Activity,
        event: Bundle?,
        listener: RewardVediolAdvertiseListener?
    ) {

        // The constructor always stores a non-null ad, so this branch is reached only after
        // release.
        if (rewardedAd == null) {
            listener?.onAdError(
                AdvertiseError(
                    AdSdkType.ADMOB,
                    AdType.REWARDED_VIDEO,
                    Config.label,
                    this.unitId,
                    9997,
                    "mRewardedAd is null ", Exception("mRewardedAd is null ")
                )
            )
            return
        }

        // An ad may only be shown once.
        if (isShowed) {
            listener?.onAdError(
                AdvertiseError(
                    AdSdkType.ADMOB,
                    AdType.REWARDED_VIDEO,
                    Config.label,
                    this.unitId,
                    9997,
                    "illegal state  ,ad has showed", Exception("illegal state  ,ad has showed")
                )
            )
            return
        }

        if (ApiConstant.debugEnabled) {
            Toast.makeText(
                activity,
                rewardedAd!!.getResponseInfo().getMediationAdapterClassName(),
                Toast.LENGTH_SHORT
            ).show()
        }

        // One AdvertiseInfo per show call, shared by every callback below and by the paid and
        // reward handlers.
        val info = AdvertiseInfo(this)

        rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {

            /** Called when fullscreen content is dismissed.  */
            override fun onAdDismissedFullScreenContent() {
                AdmobLogHelper.logAdClose(
                    event,
                    unitId,
                    rewardedAd!!.getResponseInfo(),
                    listener
                )
                // Both listeners are detached before onAdClose, so no paid or content events from
                // this ad reach the listener after close; the ad itself is kept until release.
                rewardedAd?.fullScreenContentCallback = null
                rewardedAd?.setOnPaidEventListener(null)
                listener?.onAdClose(info)
            }

            /** Called when fullscreen content failed to show.  */
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                AdmobLogHelper.logOpenFail(
                    event,
                    unitId,
                    rewardedAd!!.getResponseInfo(),
                    adError,
                    listener
                )
                listener?.onAdError(
                    AdvertiseError(
                        AdSdkType.ADMOB,
                        AdType.REWARDED_VIDEO,
                        Config.label,
                        unitId,
                        adError.code,
                        adError.message,
                        adError
                    )
                )
            }

            /** Called when fullscreen content is shown.  */
            override fun onAdShowedFullScreenContent() {
                listener?.onAdExposure(info)
            }

            /** Called when the ad is clicked.  */
            override fun onAdClicked() {
                super.onAdClicked()
                listener?.onADClicked(info)
            }
        }
        // Inside the lambda, this is the enclosing AdmobRewardResult, which handlePaidEvent reads
        // the ad from.
        rewardedAd?.setOnPaidEventListener { adValue ->
            handlePaidEvent(event, this, listener, info, adValue)
        }
        try {
            // Unit id and response info are captured before show so the reward callback never
            // reads rewardedAd, which release may have nulled by then.
            val adUnit = unitId
            val responseInfo = rewardedAd?.getResponseInfo()
            rewardedAd!!.show(activity) { rewardItem ->
                onUserEarnedReward(
                   event,
                    adUnit, responseInfo,
                    listener, info, rewardItem
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            listener?.onAdError(
                AdvertiseError(
                    AdSdkType.ADMOB,
                    AdType.REWARDED_VIDEO,
                    Config.label,
                    this.unitId, 999,
                    "show ad error:" + e.message, Exception(e)
                )
            )
        }
        // Set after the try whether show returned or threw, so a second call reports the
        // already-shown error and isExpired returns true from now on.
        isShowed = true
    }

    /**
     * 4 * 3600000 is 14,400,000 ms, or four hours; an unshown ad loaded at t is expired from t +
     * 14,400,001 ms.
     */
    override fun isExpired(): Boolean {
        return isShowed
                || (System.currentTimeMillis() - this.loadTime) > (4 * 3600000)
    }

}
