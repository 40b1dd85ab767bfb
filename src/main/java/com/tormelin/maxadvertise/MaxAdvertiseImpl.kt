package com.tormelin.maxadvertise

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.google.auto.service.AutoService
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseApi
import com.tormelin.advertise.AdvertiseApiAdapter
import com.tormelin.advertise.AdvertiseEventListener
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.AdvertiseResult
import com.tormelin.advertise.AdvertiseViewResult

/**
 * The AppLovin MAX module: banners, natives, interstitials, rewarded and app-open (splash) ads of
 * MAX units, each through its Impl, once the SDK has started.
 */
@AutoService(AdvertiseApi::class)
class MaxAdvertiseImpl : AdvertiseApiAdapter() {

    override fun init(context: Context, listener: AdvertiseEventListener?) {
        Config.appContext = context.applicationContext
        AppLovinSdk.getInstance(context).mediationProvider = AppLovinMediationProvider.MAX
        AppLovinSdk.initializeSdk(context) {
            listener?.onSdkEvent(AdSdkType.MAX)
        }
    }

    override fun getSupportSdk(): AdSdkType {
        return AdSdkType.MAX
    }

    override fun isSupport(sdkType: AdSdkType?, adType: AdType?): Boolean {
        return sdkType == AdSdkType.MAX && adType != null && adType != AdType.NONE && adType != AdType.NORMAL_BANNER
                && adType != AdType.NATIVE_VIDEO
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : AdvertiseResult> requestAdvertise(
        context: Context?,
        sdkType: AdSdkType?,
        adType: AdType?,
        unitId: String?,
        extraData: Bundle?,
        advertiseListener: AdvertiseListener<T>?
    ): Boolean {
        if (context == null || !isSupport(sdkType, adType)) return false
        val listener = advertiseListener as AdvertiseListener<AdvertiseResult>?
        val viewListener = advertiseListener as AdvertiseListener<AdvertiseViewResult>?
        return when (adType) {
            AdType.BANNER -> MaxBannerImpl().requestAdvertise(context, unitId, extraData, viewListener)
            AdType.NATIVE -> MaxNativeImpl().request(context, unitId, extraData, viewListener)
            AdType.INTERSTITIAL -> MaxInterstitialImpl().request(context, unitId, extraData, listener)
            AdType.REWARDED_VIDEO -> MaxRewardImpl().request(context, unitId, extraData, listener)
            else -> MaxSplashImpl().requestAd(context, unitId, extraData, listener)
        }
    }

    override fun <T : AdvertiseListener<*>> configAdvertise(
        container: ViewGroup?,
        sdkType: AdSdkType?,
        adType: AdType?,
        unitId: String?,
        extraData: Bundle?,
        advertiseListener: T?
    ): Boolean {
        return false
    }

    override fun requestAd(sdkType: AdSdkType?, type: AdType?, unitId: String?, listener: AdvertiseListener<*>?) {
    }
}
