package com.tormelin.advertise.admob

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.AdvertiseViewResult
import reader.changdu.com.reader.R

/**
 * Loads AdMob native ads as [AdmobNativeViewResult]s and builds their views on the native ad
 * templates.
 */
class AdmobNativeImpl {

    fun request(context: Context, adUnitId: String, extras: Bundle?, listener: AdvertiseListener<AdvertiseViewResult>?): Boolean {
        val result = AdmobNativeViewResult(AdSdkType.ADMOB, AdType.NATIVE, Config.label, adUnitId)
        val builder = AdManagerAdRequest.Builder()
        AdRequestWrapper.applyContentUrl(context, builder, extras)
        val loader = AdLoader.Builder(context, adUnitId)
            .forNativeAd { nativeAd ->
                result.setNativeAd(nativeAd)
                nativeAd.setOnPaidEventListener { result.notifyPaidEvent(it) }
                AdmobLogHelper.logLoadSuccess(extras, adUnitId, nativeAd.responseInfo, listener)
                listener?.onAdLoad(result)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    AdmobLogHelper.logLoadFail(extras, loadAdError, adUnitId, listener)
                    listener?.onAdError(
                        AdvertiseError(AdSdkType.ADMOB, AdType.NATIVE, Config.label, adUnitId,
                            loadAdError.code, loadAdError.message, loadAdError.responseInfo)
                    )
                }

                override fun onAdClicked() {
                    result.notifyClicked()
                }

                override fun onAdClosed() {
                    result.notifyClosed()
                }

                override fun onAdImpression() {
                    result.notifyExposure()
                }
            })
            .build()
        loader.loadAd(builder.build())
        return true
    }

    companion object {
        /**
         * The view of a loaded native ad: the portrait or the landscape template, its headline,
         * body and call to action filled in.
         */
        @JvmStatic
        fun createAdView(context: Context, nativeAd: NativeAd?, isPortrait: Boolean, source: String): View {
            val adView = NativeAdView(context)
            val layout = if (isPortrait) R.layout.max_gnt_portrait_template_view_c1 else R.layout.max_gnt_medium_template_view_c1
            val content = LayoutInflater.from(context).inflate(layout, adView, false)
            adView.addView(content)
            val headline = content.findViewById<TextView>(R.id.primary)
            val body = content.findViewById<TextView>(R.id.body)
            val cta = content.findViewById<TextView>(R.id.cta)
            headline?.text = nativeAd?.headline
            body?.text = nativeAd?.body
            cta?.text = nativeAd?.callToAction
            adView.headlineView = headline
            adView.bodyView = body
            adView.callToActionView = cta
            nativeAd?.let { adView.setNativeAd(it) }
            return adView
        }
    }
}
