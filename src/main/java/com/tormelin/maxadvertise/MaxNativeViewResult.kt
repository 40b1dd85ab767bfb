/*
 * Holds one MAX native ad with its view and loader, and places the view into a host layout on
 * request. showInView moves the view into the container, records the first exposure time and
 * registers the listener the notify methods use. Events that arrive earlier are dropped, except
 * that valueParams is still captured. isExpired combines the age since creation, the SDK expiry
 * flag and the time since first exposure, using windows stored in companion vars shared by every
 * instance. release detaches the view at once and defers loader cleanup to FrameConst.postIdle.
 */
package com.tormelin.maxadvertise

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseViewResult
import com.tormelin.advertise.NormalAdvertiseListener
import com.tormelin.common.ApiConstant
import com.tormelin.frame.FrameConst

class MaxNativeViewResult(
    adSdkType: AdSdkType,
    adType: AdType,
    appId: String,
    adUnitId: String,
) : AdvertiseViewResult() {

    private var loader: MaxNativeAdLoader? = null
    /**
     * A non-null ad also copies its network name into requestTag.
     */
    var nativeAd: MaxAd? = null
        set(value) {
            field = value
            if (value != null) {
                requestTag = value.networkName
            }
        }
    var expired = false
    /**
     * Limits the debug network-name toast to one showing per result.
     */
    private var toastShowed = false
    var adView: View? = null
    private var listener: NormalAdvertiseListener<AdvertiseViewResult>? = null

    var createTime = System.currentTimeMillis()
    /**
     * 0 means the ad has never been shown; otherwise it holds the time of the first showInView,
     * and later calls don't move it.
     */
    var exposureTime = 0L

    /**
     * These are mutable companion vars, so changing them affects the isExpired result of every
     * instance.
     */
    companion object {
        // 4 hours after loading
        var cacheDuration: Long = 14400000L
        // 15 minutes after first exposure
        var refreshInterval: Long = 900000L
    }

    init {
        sdkType = adSdkType
        this.appId = appId
        this.unitId = adUnitId
        this.adType = adType
        this.exposureTime = 0
    }

    fun setNativeAdLoader(nativeAd: MaxNativeAdLoader) {
        loader = nativeAd
    }

    override fun release() {
        // The view is detached right away, while loader cleanup waits for idle. Listeners are
        // cleared before destroy so no callback reaches this result during teardown.
        val parent = adView?.parent
        if (parent is ViewGroup) {
            parent.removeView(adView)
        }
        adView = null
        FrameConst.postIdle {
            loader?.setRevenueListener(null)
            loader?.setNativeAdListener(null)
            val ad = nativeAd
            if (ad != null) {
                // When an ad was loaded, it is destroyed before the loader itself.
                loader?.destroy(ad)
                loader?.destroy()
            } else {
                loader?.destroy()
            }
        }
    }

    override fun isExpired(): Boolean {
        val now = System.currentTimeMillis()
        // For example, an ad first shown at time t is expired at t + 900,001 ms even if it was
        // created recently. An unshown ad (exposureTime 0) expires only by age or by the flag.
        return (now - createTime > cacheDuration) || expired || (exposureTime > 0 && now - exposureTime > refreshInterval)
    }

    override fun showInView(
        adLayout: ViewGroup?,
        param: Bundle?,
        listener: NormalAdvertiseListener<AdvertiseViewResult>
    ) {
        // A null layout returns without registering the listener or recording an exposure.
        if (adLayout==null){
            return
        }
        this.listener = listener
        if (exposureTime == 0L) {
            exposureTime = System.currentTimeMillis()
        }
        param?.getBoolean("ADVERTISE_PORTRAIT", false) ?: false
        param?.getString("KEY_SOURCE", "") ?: ""
        // The view is removed from its previous parent first, because Android's addView throws for
        // a child that already has a parent.
        adView?.parent?.let {
            if (it is ViewGroup) {
                it.removeView(adView)
            }
        }
        // The host is cleared only when there is a view to put into it.
        if (adView != null) {
            adLayout.removeAllViews()
        }
        // -1 is MATCH_PARENT, so the ad view fills the host in both directions.
        adLayout.addView(adView, ViewGroup.LayoutParams(-1, -1))
        if (!toastShowed && ApiConstant.debugEnabled) {
            Toast.makeText(adLayout.context,nativeAd?.networkName ?: "",Toast.LENGTH_SHORT).show()
            toastShowed = true
        }
        // Exposure is reported on every showInView call, not only the first.
        notifyAdExposure()
    }

    fun notifyPayEvent(adValue: MaxAd){
        // Only the first revenue event fills valueParams, but every event still notifies the
        // listener.
        if (valueParams == null) {
            valueParams = Config.toAdInfoMap(adValue)
        }
        listener?.onPayEvent(this);
    }

    fun notifyAdClicked(){
        listener?.onADClicked(this)
    }

    fun notifyAdClosed(){
        listener?.onAdClose(this)
    }

    fun notifyAdExposure(){
        listener?.onAdExposure(this)
    }
}
