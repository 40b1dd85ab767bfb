package com.tormelin.advertise.admob

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseInfo
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.AdvertiseViewHelper
import com.tormelin.advertise.AdvertiseViewResult
import com.tormelin.advertise.NormalAdvertiseListener
import com.tormelin.advertise.admob.view.BannerAdWrapView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest

/**
 * maxRequests and appId are not read by either method here.
 */
class AdmobBannerImpl(context: Context?) {
    @Suppress("PrivatePropertyName")
    private val maxRequests  = 5

    @Suppress("PrivatePropertyName")
    private val appId = 108285963
    /**
     * @param adViewContainer 广告view添加到的容器
     * @param callback        请求结果回调
     * @return 容器为空时返回false
     */
    @Deprecated(" deprecated ")
    fun configAdvertise(
        adViewContainer: ViewGroup?,
        adUnitId: String?,
        mExtraParams: Bundle?,
        callback: AdvertiseListener<*>?
    ): Boolean {
        if (null == adViewContainer) {
            return false
        }
        AdvertiseViewHelper.prepareContainer(adViewContainer)
        val context = adViewContainer.context
        val adView = AdView(context) // 创建广告view
        // 设置广告尺寸
        adView.setAdSize(AdSize.BANNER)
        adView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        // A null adUnitId throws here, after the container has already been prepared.
        adView.adUnitId = adUnitId!!
        val advertiseInfo = AdvertiseInfo(
            AdSdkType.ADMOB, AdType.BANNER, Config.label, adUnitId
        )
        val card = BannerAdWrapView(context, adView)
        // The wrapper fills the container, since -1 is MATCH_PARENT.
        adViewContainer.addView(card, ViewGroup.LayoutParams(-1, -1))
        val adRequest: AdRequest = AdManagerAdRequest.Builder().build() // 创建请求对象
        // bind view and load ad
        try {
            // An exception from loadAd is printed and reported to the callback as an error; the
            // method still returns true.
            adView.loadAd(adRequest) // 加载广告
        } catch (ex: Throwable) {
            ex.printStackTrace()
            callback?.onAdError(AdvertiseError(AdSdkType.ADMOB, AdType.BANNER, Config.label, adUnitId, AdRequest.ERROR_CODE_INTERNAL_ERROR, ex.toString(), null))
        }
        // Each paid event logs first, then replaces valueParams on the shared advertiseInfo, then
        // notifies the callback.
        adView.onPaidEventListener = OnPaidEventListener { adValue ->
            handlePaidEvent(mExtraParams, adView, callback, advertiseInfo, adValue)
        }
        // bind ad listener
        adView.adListener = object : AdListener() {
            /**
             * Called when a click is recorded for an ad.
             */
            override fun onAdClicked() {
                // 广告被点击时回调
                if (callback != null) {
                    // Clicks, closes, exposures and paid events reach only a
                    // NormalAdvertiseListener. A plain AdvertiseListener sees just onAdLoaded and
                    // onAdError.
                    if (callback is NormalAdvertiseListener<*>) {
                        callback.onADClicked(advertiseInfo)
                    }
                }
            }

            /**
             * Called when the user is about to return to the application after clicking on an ad.
             */
            override fun onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
                if (callback != null) {
                    if (callback is NormalAdvertiseListener<*>) {
                        callback.onAdClose(advertiseInfo)
                    }
                }
            } // 加载失败时回调

            /**
             * Called when an ad request failed.
             */
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // The failure is logged even when there is no callback.
                AdmobLogHelper.logLoadFail(mExtraParams, adError, adUnitId, callback)
                if (callback != null) {
                    callback.onAdError(
                        AdvertiseError(
                            AdSdkType.ADMOB,
                            AdType.BANNER,
                            Config.label,
                            adUnitId,
                            adError.code,
                            adError.message,
                            adError.responseInfo
                        )
                    )
                }
            }

            //TODO　是走这个还是走onAdOpened
            override fun onAdImpression() {
                super.onAdImpression()
                // Both onAdImpression and onAdOpened report onAdExposure, so one ad can report
                // exposure more than once.
                if (null != callback && callback is NormalAdvertiseListener<*>) {
                    (callback as NormalAdvertiseListener<AdvertiseInfo>).onAdExposure(advertiseInfo)
                }
            }

            override fun onAdLoaded() {
                // 广告加载成功时回调
                AdmobLogHelper.logLoadSuccess(
                    mExtraParams,
                    adView.adUnitId,
                    adView.responseInfo,
                    callback
                )
                val responseInfo = adView.responseInfo
                // The adapter name is set before onAdLoaded so the listener can read it. It is
                // null when there is no responseInfo.
                advertiseInfo.mediationAdapterClassName = responseInfo?.mediationAdapterClassName
                if (callback != null) {
                    callback.onAdLoaded(advertiseInfo)
                }
            }

            override fun onAdOpened() {
                // 广告被点击时回调
                if (null != callback && callback is NormalAdvertiseListener<*>) {
                    (callback as NormalAdvertiseListener<AdvertiseInfo>).onAdExposure(advertiseInfo)
                }
            }
        }
        // This is true whenever a container was given, whatever the load outcome.
        return true
    }

    /**
     * Unlike configAdvertise, the AdView is not added to any container here. The caller places it
     * later through AdmobBannerViewResult.showInView.
     */
    fun requestAdvertise(
        context: Context,
        adUnitId: String,
        mExtraParams: Bundle?,
        callback: AdvertiseListener<AdvertiseViewResult>?
    ): Boolean {
        // Config.label is passed where the result expects appId.
        val adResult = AdmobBannerViewResult(
            AdSdkType.ADMOB, AdType.BANNER, Config.label, adUnitId
        )
        // 创建banner广告view
        val adView = AdView(context)
        // 设置广告尺寸
        adView.setAdSize(AdSize.BANNER)
        adView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS

        adView.adUnitId = adUnitId
        val adRequest: AdRequest = AdManagerAdRequest
            .Builder()
            .build() // 创建请求对象
        // bind view and load ad
        try {
            adView.loadAd(adRequest) // 加载广告
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        // Paid events go through the result, so they carry the result's current advertiseInfo and
        // listener.
        adView.onPaidEventListener = OnPaidEventListener { adValue: AdValue -> reportPaidEvent(adResult, adValue) }
        // bind ad listener
        adView.adListener = object : AdListener() {
            /**
             * Called when a click is recorded for an ad.
             */
            override fun onAdClicked() {
                // 广告被点击时回调
                adResult.notifyClicked()
            }

            /**
             * Called when the user is about to return to the application after clicking on an ad.
             */
            override fun onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
                adResult.notifyClosed()
            } // 加载失败时回调

            /**
             * Called when an ad request failed.
             */
            override fun onAdFailedToLoad(adError: LoadAdError) {
                adResult.notifyLoadFailed(adError)
            }

            //TODO　是走这个还是走onAdOpened
            override fun onAdImpression() {
                adResult.notifyExposure()
            }

            override fun onAdLoaded() {
                // 广告加载成功时回调
                adResult.notifyLoaded()
            }

            override fun onAdOpened() {
                // 广告被点击时回调
                adResult.notifyExposure()
            }
        }

        // The view must be attached before onAdLoad, because showInView returns without showing
        // anything while the result holds no AdView.
        adResult.attachAdView(adView);

        if (callback != null) {
            // onAdLoad fires right away, while the banner may still be loading. Later load and
            // failure events reach only the listener set by showInView, so events that arrive
            // before that are only logged.
            callback.onAdLoad(adResult)
        }
        return true
    }

    companion object {

        private const val TAG = "AdmobBannerImpl"

        private fun reportPaidEvent(adResult: AdmobBannerViewResult, adValue: AdValue) {
            adResult.notifyPaid(adValue)
        }

        private fun handlePaidEvent(
            mExtraParams: Bundle?,
            adView: AdView,
            callback: AdvertiseListener<*>?,
            advertiseInfo: AdvertiseInfo,
            adValue: AdValue
        ) {
            AdmobLogHelper.logOpenSuccess(
                mExtraParams,
                adView.adUnitId,
                adValue,
                adView.responseInfo,
                callback
            )
            advertiseInfo.valueParams = Config.buildAdValueParams(adValue, adView.responseInfo)
            if (callback != null) {
                if (callback is NormalAdvertiseListener<*>) {
                    callback.onPayEvent(advertiseInfo)
                }
            }
        }

    }
}
