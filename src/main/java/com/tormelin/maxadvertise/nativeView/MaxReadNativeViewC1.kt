package com.tormelin.maxadvertise.nativeView

import android.content.Context
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder

/**
 * Native ad view of the reading page in the Core1 style: the call to action on the app's button
 * gradient.
 */
class MaxReadNativeViewC1(binder: MaxNativeAdViewBinder, context: Context) : MaxNativeAdView(binder, context) {
    init {
        callToActionButton?.background = StyleHelper.createButtonGradient(context)
    }
}
