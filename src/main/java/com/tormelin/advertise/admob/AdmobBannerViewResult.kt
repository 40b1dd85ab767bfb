/*
 * Holds one AdMob banner view from loading until display, and turns the ad's events into listener
 * calls. The banner impl creates this result, attaches the AdView and sends load, click, close,
 * exposure and paid events to the notify methods. showInView moves the view into a container and
 * registers the listener, so any event that arrives before the first showInView reaches no
 * listener. isExpired ages the banner by its creation time and first show time. release detaches
 * the view and later destroys it.
 */
package com.tormelin.advertise.admob

import android.os.Bundle
import android.view.ViewGroup
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseInfo
import com.tormelin.advertise.AdvertiseViewResult
import com.tormelin.advertise.NormalAdvertiseListener
import com.tormelin.frame.FrameConst
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class AdmobBannerViewResult(
    adSdkType: AdSdkType,
    adType: AdType,
    appId: String,
    adUnitId: String
) : AdvertiseViewResult() {
    var advertiseInfo: AdvertiseInfo? = null
    private var adView: AdView? = null
    private var listener: NormalAdvertiseListener<AdvertiseViewResult>? = null
    var extras: Bundle? = null
    /**
     * Set when the object is built, before loadAd runs. This is the start of the maxAgeMillis
     * window.
     */
    var createTime = System.currentTimeMillis()
    var showTime: Long = 0

    init {
        sdkType = adSdkType
        this.appId = appId
        this.unitId = adUnitId
        this.adType = adType
        showTime = 0
    }

    override fun release() {
        (adView?.parent as? ViewGroup)?.let {
            it.removeView(adView)
        }
        // Destruction is deferred through FrameConst.postIdle instead of running here.
        // destroyOnMainThread then clears the paid listener and destroys the view.
        FrameConst.postIdle {
            destroyOnMainThread(this)
        }
    }

    /**
     * Example with the defaults: a banner created 1 h ago is younger than 4 h (14,400,000 ms). If
     * it was first shown 20 min ago, then 20 min is more than 15 min (900,000 ms), so it is
     * expired. A banner that was never shown expires only after 4 h.
     */
    override fun isExpired(): Boolean {
        val now = System.currentTimeMillis()
        return if (now - createTime > maxAgeMillis) {
            true
        } else {
            val lastShowTime = showTime
            if (lastShowTime <= 0) {
                false
            } else {
                val model = now - lastShowTime > reloadIntervalMillis
                model == true
            }
        }
    }

    override fun showInView(
        viewGroup: ViewGroup?,
        extras: Bundle?,
        listener: NormalAdvertiseListener<AdvertiseViewResult>
    ) {
        if (null == viewGroup) {
            return
        }
        this.extras = extras
        // With no view attached, or after destroyAdView, nothing is shown, though the extras above
        // are already stored.
        val adResult = adView ?: return
        advertiseInfo = AdvertiseInfo(this)
        this.listener = listener as NormalAdvertiseListener<AdvertiseViewResult>
        // Only the first show sets showTime, so showing the banner again does not restart the
        // reload interval.
        if (showTime == 0L) {
            showTime = System.currentTimeMillis()
        }
        (adView?.parent as? ViewGroup)?.let {
            // The view is detached from any earlier container first, because an Android view can
            // have only one parent and addView would throw otherwise.
            it.removeView(adView)
        }
        viewGroup.addView(adResult, ViewGroup.LayoutParams(-1, -1))
    }

    /**
     * [AdView.destroy]
     */
    private fun destroyAdView() {
        val mAdView = adView ?: return
        mAdView.onPaidEventListener = null
        mAdView.destroy()
        // Clearing adView makes later showInView and notifyLoaded calls return early.
        adView = null
    }

    fun notifyClicked() {
        listener?.onADClicked(advertiseInfo)
    }

    fun notifyClosed() {
        listener?.onAdClose(advertiseInfo)
    }

    fun notifyLoadFailed(adError: LoadAdError) {
        AdmobLogHelper.logLoadFail(extras, adError, unitId, listener)
        // The error carries the SDK's code, message and response info under this result's unitId.
        listener?.onAdError(
            AdvertiseError(
                AdSdkType.ADMOB,
                AdType.BANNER,
                Config.label,
                unitId,
                adError.code,
                adError.message,
                adError.responseInfo
            )
        )
    }

    fun notifyExposure() {
        listener?.onAdExposure(advertiseInfo)
    }

    fun notifyLoaded() {
        val mAdView = adView ?: return
        val responseInfo = mAdView.responseInfo
        mediationAdapterClassName = responseInfo?.mediationAdapterClassName

        // Built after mediationAdapterClassName is set, so it is created from the updated result.
        advertiseInfo = AdvertiseInfo(this)
        listener?.onAdLoaded(advertiseInfo)
        AdmobLogHelper.logLoadSuccess(extras, unitId, adView?.responseInfo, listener)
    }

    fun notifyPaid(adValue: AdValue) {
        // 广告上报
        // The AdValue object exposes a getValueMicros() method that retrieves (in micros)
        // the estimated revenue for the ad impression represented by this event.
        val valueParams = Config.buildAdValueParams(adValue, adView?.responseInfo)
        val resultInfo = advertiseInfo
        // If no advertiseInfo exists yet, the value params are dropped and the listener receives
        // null.
        resultInfo?.valueParams = valueParams

        listener?.onPayEvent(resultInfo)
        AdmobLogHelper.logOpenSuccess(extras, unitId, adValue, adView?.responseInfo, listener)
    }

    /**
     * The banner impl calls this right after loadAd. notifyLoaded reads responseInfo again once
     * loading finishes.
     */
    fun attachAdView(adView: AdView) {
        this.adView = adView

        val responseInfo = adView.responseInfo
        mediationAdapterClassName = responseInfo?.mediationAdapterClassName
    }

    /**
     * These limits are shared by every instance and can be changed at runtime.
     */
    companion object {
        /**
         * 缓存广告可保存的最大时间
         */
        var maxAgeMillis = 4 * 60 * 60 * 1000L

        /**
         * 展示一次后允许再次加载的时间间隔（毫秒）
         */
        var reloadIntervalMillis = 15 * 60 * 1000L

        private fun destroyOnMainThread(adResult: AdmobBannerViewResult) {
            adResult.destroyAdView()
        }
    }
}
