/*
 * Wraps one MAX banner view as an AdvertiseViewResult. It keeps the view until showInView adds it
 * to a container, and forwards SDK events to the listener passed there. It records creation time
 * and first exposure time to decide expiry. release removes the view from its parent at once and
 * destroys it later when idle. MaxBannerImpl creates it, calls setAdView, and feeds SDK callbacks
 * into its notify and recordRevenue methods.
 */
package com.tormelin.maxadvertise

import android.content.res.Resources
import android.os.Bundle
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseViewResult
import com.tormelin.advertise.NormalAdvertiseListener
import com.tormelin.frame.FrameConst

class MaxBannerViewResult(
    adSdkType: AdSdkType,
    adType: AdType,
    appId: String,
    adUnitId: String
) : AdvertiseViewResult() {
    /**
     * A non-null ad copies its network name into requestTag; setting null, as destroyAdView does,
     * leaves requestTag unchanged.
     */
    var maxAd: MaxAd? = null
        set(value) {
            field = value
            if (value != null) {
                value.networkName.let {
                    requestTag = it
                }
            }
        }
    var extras: Bundle? = null
    private var adView: MaxAdView? = null
    private var listener: NormalAdvertiseListener<AdvertiseViewResult>? = null
    var createdTime = System.currentTimeMillis()
    /**
     * Zero means the banner has not been shown; showInView sets it once.
     */
    var exposureTime: Long = 0
    /**
     * With the defaults of 4 hours and 15 minutes, a result created 5 hours ago is expired. One
     * created 1 hour ago and first shown 20 minutes ago is also expired, because 20 exceeds 15.
     * One created 1 hour ago and never shown is not expired.
     */
    override fun isExpired(): Boolean {
        val curentTime = System.currentTimeMillis()
        if (curentTime - createdTime > expireIntervalMs) {
            return true
        }
        if (exposureTime > 0 && curentTime - exposureTime > refreshIntervalMs) {
            return true
        }
        return false
    }

    init {
        this.sdkType = adSdkType
        this.appId = appId
        this.unitId = adUnitId
        this.adType = adType
        exposureTime = 0
    }

    fun setAdView(adView: MaxAdView) {
        this.adView = adView
    }

    override fun release() {
        (adView?.parent as? ViewGroup)?.removeView(adView)
        // Destruction is deferred with FrameConst.postIdle, while detaching happens immediately.
        FrameConst.postIdle {
            destroyAdView()
        }
    }

    private fun destroyAdView() {
        // Clearing the SDK listener first means no callback reaches this result after destroy.
        adView?.setListener(null)
        adView?.destroy()
        adView = null
        maxAd = null
    }

    override fun showInView(
        container: ViewGroup?,
        extras: Bundle?,
        listener: NormalAdvertiseListener<AdvertiseViewResult>
    ) {
        // A null container returns before extras or the listener are stored. After release the
        // view is null, so the call stores extras and then returns without setting the listener.
        container ?: return
        this.extras = extras
        val adView = adView ?: return
        this.listener = listener
        //每个广告只记录第一次曝光展时间
        if (exposureTime == 0L) {
            exposureTime = System.currentTimeMillis()
        }
        // Android refuses to add a view that still has a parent, so the view is detached first;
        // this lets the same banner move between containers.
        val parent = adView.parent
        (parent as? ViewGroup)?.removeView(adView)
        //默认高度50dp，可由extras中的AD_HEIGHT覆盖
        val defHeight =
            (50 * Resources.getSystem().displayMetrics.density).toInt()
        // AD_HEIGHT is used directly as pixels. The default is 50dp from the system display
        // density, for example 100 px at density 2.0.
        val layoutHeight = extras?.getInt("AD_HEIGHT", defHeight) ?: defHeight
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            layoutHeight
        )
        container.addView(adView, layoutParams)
    }

    fun notifyLoadError(adError: MaxError) {
        listener?.onAdError(
            AdvertiseError(
                AdSdkType.MAX,
                AdType.BANNER,
                Config.noAdTag,
                unitId,
                adError.code,
                adError.message,
                adError.mediatedNetworkErrorMessage
            )
        )
    }

    /**
     * valueParams is filled only if onAdLoaded has not already attached it, but the pay event
     * fires on every call.
     */
    fun recordRevenue(ad: MaxAd?) {
        if (valueParams == null) {
            valueParams = Config.toAdInfoMap(ad)
        }
        listener?.onPayEvent(this)
    }

    fun notifyClicked() {
        listener?.onADClicked(this)
    }

    fun notifyClosed() {
        listener?.onAdClose(this)
    }

    fun notifyExposure() {
        listener?.onAdExposure(this)
    }

    fun notifyLoaded() {
        listener?.onAdLoaded(this)
    }


    fun notifyError(error: AdvertiseError) {
        listener?.onAdError(error)
    }

    companion object {
        /**
         * Shared by all instances and mutable: 4 hours is 14,400,000 ms, and the 15-minute refresh
         * interval is 900,000 ms.
         */
        var expireIntervalMs: Long = 4 * 60 * 60 * 1000 //ms
        var refreshIntervalMs: Long = 15 * 60 * 1000 //ms
    }
}
