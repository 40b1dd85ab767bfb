package com.tormelin.advertise.toponadvertise

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.NativeAd
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.AdvertiseViewResult
import com.tormelin.advertise.NormalAdvertiseListener

/**
 * Loads TopOn native ads: as a [TopOnNativeResult] to show later, or straight into a container.
 */
class TopOnNativeImpl {

    fun request(context: Context?, adId: String?, extras: Bundle?, listener: AdvertiseListener<AdvertiseViewResult>?): Boolean {
        if (context == null || adId.isNullOrEmpty()) return false
        var atNative: ATNative? = null
        atNative = ATNative(context, adId, object : ATNativeNetworkListener {
            override fun onNativeAdLoaded() {
                val nativeAd = atNative?.nativeAd ?: return
                listener?.onAdLoad(TopOnNativeResult(adId, nativeAd))
            }

            override fun onNativeAdLoadFail(adError: AdError?) {
                listener?.onAdError(TopOnErrors.toError(AdType.NATIVE, adId, adError))
            }
        })
        atNative.makeAdRequest()
        return true
    }

    @Suppress("UNCHECKED_CAST")
    fun show(container: ViewGroup?, adId: String?, extras: Bundle?, listener: AdvertiseListener<*>?): Boolean {
        if (container == null) return false
        return request(container.context, adId, extras, object : AdvertiseListener<AdvertiseViewResult> {
            override fun onAdLoad(result: AdvertiseViewResult) {
                val normal = listener as? NormalAdvertiseListener<AdvertiseViewResult>
                result.showInView(container, extras, normal ?: object : NormalAdvertiseListener<AdvertiseViewResult> {
                    override fun onAdLoad(result: AdvertiseViewResult) {}

                    override fun onAdError(error: AdvertiseError) {}
                })
                listener?.onAdLoaded(result)
            }

            override fun onAdError(error: AdvertiseError) {
                listener?.onAdError(error)
            }
        })
    }
}

/**
 * A loaded TopOn native ad, rendered into the container it is shown in.
 */
class TopOnNativeResult(adUnitId: String, private var nativeAd: NativeAd?) : AdvertiseViewResult() {
    private var adView: ATNativeAdView? = null

    init {
        sdkType = AdSdkType.TOP_ON
        adType = AdType.NATIVE
        appId = TopOnAdInfoMapper.getAppId()
        unitId = adUnitId
    }

    override fun showInView(parent: ViewGroup?, bundle: Bundle?, listener: NormalAdvertiseListener<AdvertiseViewResult>?) {
        val ad = nativeAd ?: return
        parent ?: return
        val view = adView ?: ATNativeAdView(parent.context).also { adView = it }
        (view.parent as? ViewGroup)?.removeView(view)
        parent.addView(view, ViewGroup.LayoutParams(-1, -2))
        ad.setNativeEventListener(object : ATNativeEventListener {
            override fun onAdImpressed(view: ATNativeAdView?, atAdInfo: ATAdInfo?) {
                listener?.onAdExposure(this@TopOnNativeResult)
                atAdInfo?.let {
                    valueParams = TopOnAdInfoMapper.convert(it)
                    listener?.onPayEvent(this@TopOnNativeResult)
                }
            }

            override fun onAdClicked(view: ATNativeAdView?, atAdInfo: ATAdInfo?) {
                listener?.onADClicked(this@TopOnNativeResult)
            }
        })
        ad.renderAdContainer(view, null)
    }

    override fun release() {
        (adView?.parent as? ViewGroup)?.removeView(adView)
        adView = null
        nativeAd?.destory()
        nativeAd = null
    }
}
