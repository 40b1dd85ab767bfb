/*
 * Loads a MAX native ad into a view chosen from the request Bundle and connects the loader's
 * callbacks to a MaxNativeViewResult. request builds the result, the loader and the ad view. It
 * hands the loader and the view to the result, then calls loadAd with that view so the SDK fills
 * it. On success the ad is stored on the result and the result goes to advertiseListener. On
 * failure the loader is destroyed and an error is sent instead, and an expiry callback only sets a
 * flag on the result.
 */
package com.tormelin.maxadvertise

import android.content.Context
import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.AdvertiseViewResult
import com.tormelin.maxadvertise.nativeView.MaxReadNativeViewC1
import com.tormelin.maxadvertise.nativeView.MaxShelfNativeViewC1

class MaxNativeImpl {

    /**
     * Both the layout and the view class depend on the Bundle. KEY_SOURCE "Core1" with
     * KEY_IS_VERTICAL true gives the portrait layout in MaxShelfNativeViewC1. "Core1" with the
     * flag false gives the medium layout in MaxReadNativeViewC1. Any other source, or a null
     * param, gives MaxReadNativeViewC1. A null param also selects the portrait layout.
     */
    private fun createNativeView(context: Context, param: Bundle?): MaxNativeAdView {
        val layout = if (param==null || param.getBoolean("KEY_IS_VERTICAL",false)){
            R.layout.max_gnt_portrait_template_view_c1
        }else{
            R.layout.max_gnt_medium_template_view_c1
        }
        // The same asset-to-view-id bindings are used for both layouts.
        val binder = MaxNativeAdViewBinder.Builder(layout)
            .setTitleTextViewId(R.id.primary)
            .setBodyTextViewId(R.id.body)
            .setStarRatingContentViewGroupId(R.id.rating_bar)
            .setAdvertiserTextViewId(R.id.secondary)
            .setIconImageViewId(R.id.icon)
            .setMediaContentViewGroupId(R.id.media_view)
            .setCallToActionButtonId(R.id.cta)
            .build()
        // With a null param the source is null, which does not equal "Core1", so the else branch
        // is taken.
        return if (param?.getString("KEY_SOURCE","").equals("Core1")) {
            if (param == null || param.getBoolean("KEY_IS_VERTICAL", false)) {
                MaxShelfNativeViewC1(binder, context)
            } else {
                MaxReadNativeViewC1(binder, context)
            }
        } else {
            MaxReadNativeViewC1(binder, context)
        }
    }

    fun request(
        context: Context,
        adUnitId: String?,
        param: Bundle?,
        advertiseListener: AdvertiseListener<AdvertiseViewResult>?
    ): Boolean {

        // Only a null or empty unit id is rejected, and any Context is accepted here.
        if (adUnitId.isNullOrEmpty()) {
            return false
        }
        val viewResult = MaxNativeViewResult(
            AdSdkType.MAX,
            AdType.NATIVE,
            Config.noAdTag,
            adUnitId
        )
        val nativeAdLoader = MaxNativeAdLoader(adUnitId, context)
        // The placement comes from AD_POSITION_ID and is empty when the key or the param is
        // missing.
        nativeAdLoader.setPlacement(param?.getString("AD_POSITION_ID","") ?:"")
        val maxNativeAdView = createNativeView(context, param)
        // The loader and view are stored on the result before loading, so release can detach the
        // view and destroy the loader whichever callback arrives.
        viewResult.setNativeAdLoader(nativeAdLoader)
        viewResult.adView=maxNativeAdView
        nativeAdLoader.setRevenueListener{
            viewResult.notifyPayEvent(it)
        }
        nativeAdLoader.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdClicked(ad: MaxAd) {
                viewResult.notifyAdClicked()
            }

            override fun onNativeAdLoaded(adView: MaxNativeAdView?, ad: MaxAd) {
                // The adView argument is ignored because the result keeps the view that was passed
                // to loadAd.
                viewResult.nativeAd = ad
                Config.attachRevenue(viewResult,ad)
                advertiseListener?.onAdLoad(viewResult)
            }

            override fun onNativeAdLoadFailed(failedAdUnitId: String, error: MaxError) {
                advertiseListener?.onAdError(
                    AdvertiseError(
                        AdSdkType.MAX,
                        AdType.NATIVE,
                        Config.noAdTag,
                        adUnitId,
                        error.code,
                        error.message,
                        error.mediatedNetworkErrorMessage
                    )
                )
                // After a failure the loader is destroyed and the result is never delivered.
                nativeAdLoader.destroy()
            }

            override fun onNativeAdExpired(ad: MaxAd) {
                // This only sets a flag, which isExpired reads.
                viewResult.expired = true
            }
        })
        // The load is asynchronous, so returning true only means it was started.
        nativeAdLoader.loadAd(maxNativeAdView)
        return  true
    }

}
