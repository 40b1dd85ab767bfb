package com.tormelin.advertise.admob

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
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
 * The AdMob module: banners, natives, interstitials, rewarded and app-open (splash) ads of AdMob units,
 * each through its Impl.
 */
@AutoService(AdvertiseApi::class)
class AdmobAdvertiseImpl : AdvertiseApiAdapter() {

    override fun init(context: Context, listener: AdvertiseEventListener?) {
        Config.appContext = context.applicationContext
        AdmobLogHelper.logSdkInitStart(listener)
        AdmobLogHelper.logSdkInitComplete(listener)
        listener?.onSdkEvent(AdSdkType.ADMOB)
    }

    override fun getSupportSdk(): AdSdkType {
        return AdSdkType.ADMOB
    }

    override fun isSupport(sdkType: AdSdkType?, adType: AdType?): Boolean {
        return sdkType == AdSdkType.ADMOB && (adType == AdType.BANNER || adType == AdType.NATIVE || adType == AdType.INTERSTITIAL
                || adType == AdType.REWARDED_VIDEO || adType == AdType.SPLASH)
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
        if (context == null || unitId.isNullOrEmpty() || !isSupport(sdkType, adType)) return false
        AdmobLogHelper.logAdRequest(adType!!, unitId, extraData, advertiseListener)
        val listener = advertiseListener as AdvertiseListener<AdvertiseResult>?
        return when (adType) {
            AdType.BANNER -> AdmobBannerImpl(context).requestAdvertise(
                context, unitId, extraData, advertiseListener as AdvertiseListener<AdvertiseViewResult>?)
            AdType.NATIVE -> AdmobNativeImpl().request(
                context, unitId, extraData, advertiseListener as AdvertiseListener<AdvertiseViewResult>?)
            AdType.INTERSTITIAL -> AdmobInterstitialImpl().loadAdvertise(context, unitId, extraData, listener)
            AdType.REWARDED_VIDEO -> AdmobRewardedImpl().requestReward(context, unitId, extraData, listener)
            else -> AdmobSplashImpl().requestSplashAd(context, unitId, extraData, listener)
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
        if (sdkType != AdSdkType.ADMOB || adType != AdType.BANNER) return false
        return AdmobBannerImpl(container?.context).configAdvertise(container, unitId, extraData, advertiseListener)
    }

    override fun requestAd(sdkType: AdSdkType?, type: AdType?, unitId: String?, listener: AdvertiseListener<*>?) {
    }
}
