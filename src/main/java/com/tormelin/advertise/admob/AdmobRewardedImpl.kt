/*
 * Starts an asynchronous rewarded-ad load and turns its outcome into listener calls. A failure
 * becomes onAdError carrying the load error's code, message and response info, and a success is
 * wrapped in an AdmobRewardResult passed to onAdLoad. The request is built with
 * AdManagerAdRequest.Builder, with a content URL applied from the sticky bundle. The Boolean
 * return only says whether the load was started or its error reported; the ad itself arrives later
 * through the listener.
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
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

public class AdmobRewardedImpl {

    fun requestReward(
        ctx: Context?,
        adId: String?,
        pStickyRequest: Bundle?,
        pListener: AdvertiseListener<AdvertiseResult>?
    ): Boolean {
        // A null context returns false with no listener call.
        if (ctx == null)
            return false
        val builder = AdManagerAdRequest.Builder()
        AdRequestWrapper.applyContentUrl(
            ctx,
            builder,
            pStickyRequest
        )
        val adRequest = builder.build()
        try {
            // A null adId makes adId!! throw before load runs; the catch below reports it with an
            // empty unit id, which is why adId ?: "" is used there.
            RewardedAd.load(
                ctx,
                adId!!,
                adRequest,
                object : RewardedAdLoadCallback() {
                    // The failure is logged, then forwarded; no result object is created.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        AdmobLogHelper.logLoadFail(pStickyRequest, loadAdError, adId, pListener)
                        pListener?.onAdError(
                            AdvertiseError(
                                AdSdkType.ADMOB,
                                AdType.REWARDED_VIDEO,
                                Config.label,
                                adId!!,
                                loadAdError.code,
                                loadAdError.message, loadAdError.responseInfo
                            )
                        )
                    }

                    // Once adId!! has passed, adId is smart-cast to String, so it goes to the
                    // constructor without !!.
                    override fun onAdLoaded(rewardedAd: RewardedAd) {
                        AdmobLogHelper.logLoadSuccess(pStickyRequest, rewardedAd.getAdUnitId(),
                            rewardedAd.getResponseInfo(), pListener)
                        // Config.label fills the appId slot. The result records its own load
                        // time for expiry.
                        val rewardResult = AdmobRewardResult(
                            AdSdkType.ADMOB,
                            AdType.REWARDED_VIDEO,
                            Config.label,
                            adId,
                            rewardedAd
                        )
                        pListener!!.onAdLoad(rewardResult)
                    }
                }
            )
        } catch (t: Throwable) {
            // A synchronous throw from load() is printed and reported to the listener as an
            // internal error, so true is still returned.
            t.printStackTrace()
            pListener?.onAdError(
                AdvertiseError(
                    AdSdkType.ADMOB,
                    AdType.REWARDED_VIDEO,
                    Config.label,
                    adId ?: "",
                    AdRequest.ERROR_CODE_INTERNAL_ERROR,
                    t.toString(), null
                )
            )
        }
        return true
    }
}
