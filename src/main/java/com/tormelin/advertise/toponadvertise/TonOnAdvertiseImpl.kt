/*
 * Connects the TopOn ad SDK to the advertise layer. It starts TopOn and AppLovin MAX lazily, then
 * sends requests to one handler per ad format. init stores the application context and the
 * listener, then tries to start the SDK; a GDPR listener, if present at that point, allows startup
 * only with consent. adStatus goes from not-init to initing when StartManager's callback fires,
 * and to done in SdkInitCallback.onSuccess, which also creates the format handlers. Calls that
 * arrive before done either get an "initing" error or start initialization and replay themselves
 * through a Runnable after success.
 */
package com.tormelin.advertise.toponadvertise

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.anythink.core.api.ATSDK
import com.anythink.core.api.ATSDKInitListener
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseApi
import com.tormelin.advertise.AdvertiseApiAdapter
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseEventListener
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.AdvertiseResult
import com.tormelin.advertise.AdvertiseViewResult
import com.tormelin.advertise.GdprListener
import com.tormelin.control.start.StartManager
import com.tormelin.control.util.LogUtil
import com.tormelin.ManifestUtils
import com.google.auto.service.AutoService
import com.rixengine.api.AlxAdSDK
import java.lang.ref.WeakReference

/**
 * AutoService generates the ServiceLoader registration, so this class can be discovered as an
 * AdvertiseApi implementation.
 */
@AutoService(AdvertiseApi::class)
class TonOnAdvertiseImpl : AdvertiseApiAdapter() {

    /**
     * Receives the ATSDK.init result; onReady is the request to replay, or null when
     * initialization came from init().
     */
    class SdkInitCallback(
        private val advertiseImpl: TonOnAdvertiseImpl,
        private val onReady: Runnable?
    ) :
        ATSDKInitListener {
        override fun onSuccess() {
            // The impls are assigned before adStatus becomes done, so a caller that sees done
            // also sees the impls.
            advertiseImpl.rewardImpl = TopOnRewardImpl()
            advertiseImpl.bannerImpl = TopOnBannerImpl()
            advertiseImpl.nativeImpl = TopOnNativeImpl()
            advertiseImpl.splashImpl = TopOnSplashImpl()
            advertiseImpl.adStatus = advertiseImpl.STATE_INIT_DONE
            advertiseImpl.advertiseInitListener?.onSdkEvent(AdSdkType.TOP_ON)

            // Replays the request that triggered initialization; it re-enters requestAdvertise or
            // configAdvertise, which now pass the done check and dispatch to a handler.
            onReady?.run()
        }

        override fun onFail(fail: String?) {
            // Going back to not-init lets a later request call checkToInitSDK again and retry; the
            // pending onReady is not run.
            advertiseImpl.adStatus = advertiseImpl.STATE_NOT_INIT
        }
    }

    companion object {

        private const val TOP_ON_APP_ID = "TOP_ON_APP_ID"
        private const val TAG = "AdvertiseImpl"
    }

    /**
     * Set in init; requestAdvertise and configAdvertise dereference it with !!, so init must be
     * called before either of them.
     */
    private var applicationContext: Context? = null

    private var STATE_NOT_INIT = 0
    val STATE_INIT_DONE = 1
    private val STATE_INIT_ING = 2
    /**
     * Written from the SDK and StartManager callbacks and read by request callers, so it is
     * volatile to make each write visible across threads.
     */
    @Volatile
    var adStatus = STATE_NOT_INIT

    var advertiseInitListener: AdvertiseEventListener? = null

    var rewardImpl: TopOnRewardImpl? = null
    var bannerImpl: TopOnBannerImpl? = null
    var nativeImpl: TopOnNativeImpl? = null
    var splashImpl: TopOnSplashImpl? = null
    /**
     * When non-null, initialization proceeds only after consent; set it before init for it to
     * apply to the first start.
     */
    private var gdprDataUpdate: GdprListener? = null

    override fun init(context: Context, advertiseInitListener: AdvertiseEventListener?) {
        super.init(context, advertiseInitListener)
        applicationContext = context.applicationContext
        // The mapper needs the context before initSdk reads the app id and app key through it.
        TopOnAdInfoMapper.setContext(applicationContext)
        this.advertiseInitListener = advertiseInitListener

        checkToInitSDK(context)
    }

    override fun setGDPRUpdate(update: GdprListener?) {
        gdprDataUpdate = update
    }

    /**
     * Returns false only when a GDPR listener exists and denies consent; then nothing starts and
     * the runnable is dropped. The elvis branch runs only when gdprDataUpdate is null, because the
     * inner run block yields a non-null Unit otherwise.
     */
    private fun checkToInitSDK(context: Context, runnable: Runnable? = null): Boolean{
        gdprDataUpdate?.run {
            if (isConsentGiven()){
                // The consent settings are applied before initSdk, so both SDKs start with them.
                ATSDK.setGDPRUploadDataLevel(
                    context,
                    0
                )
                AlxAdSDK.setSubjectToGDPR(true)
                AlxAdSDK.setUserConsent("1")
                initSdk(context, runnable)
            }else {
                return false
            }
        }?: run {
            initSdk(context, runnable)
        }
        return true
    }

    /**
     * Already-done returns at once. Otherwise the work waits for StartManager; a callback that
     * sees not-ready or initing exits, so repeated calls during startup do not start a second
     * init.
     */
    private fun initSdk(context: Context, runnable: Runnable? = null){
        if (adStatus == STATE_INIT_DONE) return
        StartManager.getInstance().addInitCallback { ready ->
            LogUtil.e(TAG, "AD初始化状态 : $ready")
            if (!ready) return@addInitCallback
            if (adStatus == STATE_INIT_ING) return@addInitCallback
            // Marked initing before ATSDK.init, so requests arriving meanwhile get the "initing"
            // error instead of queuing more starts.
            adStatus = STATE_INIT_ING

            try {
                // The app id comes from manifest meta-data, is stored in the mapper, and is read
                // back for ATSDK.init.
                val app_id = ManifestUtils.getMetaData(applicationContext, TOP_ON_APP_ID)
                TopOnAdInfoMapper.setAppId(app_id)

                ATSDK.init(
                    applicationContext,
                    TopOnAdInfoMapper.getAppId(),
                    TopOnAdInfoMapper.getAppKey(),
                    null,
                    SdkInitCallback(this, runnable)
                )

                // AppLovin is set up with MAX mediation and its completion is ignored; readiness
                // is tracked only through the TopOn callback.
                val appLovinSdk = AppLovinSdk.getInstance(
                    "YOUR_APPLOVIN_SDK_KEY",
                    AppLovinSdkSettings(applicationContext),
                    applicationContext
                )
                appLovinSdk.mediationProvider = AppLovinMediationProvider.MAX
                AppLovinSdk.initializeSdk(applicationContext) {}

            } catch (e: Throwable) {
                e.printStackTrace()
                // Any setup failure resets the state, so the next request retries initialization.
                adStatus = STATE_NOT_INIT
            }
        }
    }

    override fun getSupportSdk(): AdSdkType {
        return AdSdkType.TOP_ON
    }

    /**
     * True only for TOP_ON with these five formats. BANNER is served only by configAdvertise,
     * while SPLASH and REWARDED_VIDEO are served only by requestAdvertise.
     */
    override fun isSupport(sdkType: AdSdkType?, adType: AdType?): Boolean {
        if (sdkType == AdSdkType.TOP_ON) {
            if (adType == AdType.NATIVE || adType == AdType.NATIVE_VIDEO || adType == AdType.BANNER
                || adType == AdType.REWARDED_VIDEO || adType == AdType.SPLASH
            ) {
                return true
            }
        }
        return false
    }


    /**
     * Returns false for another SDK type or while StartManager is starting, and true once it has
     * reported the initing error or queued initialization. Example: on a first call with status
     * not-init, it queues a replay and returns true; after onSuccess the replay finds done and
     * calls nativeImpl.request.
     */
    override fun <T : AdvertiseResult> requestAdvertise(
        context: Context?,
        sdkType: AdSdkType?,
        adType: AdType?,
        adId: String?,
        extsJsonObj: Bundle?,
        adItem: AdvertiseListener<T>?
    ): Boolean {

        if (sdkType != getSupportSdk()) return false

        if (StartManager.getInstance().isStarting) {
            return false
        }

        if (adStatus == STATE_INIT_ING) {
            adItem?.onAdError(
                AdvertiseError(
                    AdSdkType.TOP_ON,
                    adType,
                    TopOnAdInfoMapper.getAppId(),
                    adId,
                    9999,
                    "Advertise Component initing！"
                )
            )
            return true
        }

        if (adStatus != STATE_INIT_DONE) {
            // The replay holds the context weakly; if it is collected before initialization
            // finishes, the replay is skipped without any callback.
            val ref = WeakReference(context)
            val runnable = Runnable {
                val currentContext = ref.get() ?: return@Runnable
                requestAdvertise(currentContext, sdkType, adType, adId, extsJsonObj , adItem)
            }
            checkToInitSDK(applicationContext!!, runnable)
            return true
        }
        // Each handler is read into a local once, so the null check and the call use the same
        // reference; a missing handler yields false.
        return when (adType) {
            AdType.NATIVE, AdType.NATIVE_VIDEO -> {
                val localNativeImpl = nativeImpl
                localNativeImpl?.request(context, adId, extsJsonObj,
                    adItem as AdvertiseListener<AdvertiseViewResult>)
                        ?: false
            }
            AdType.SPLASH -> {
                val localSplashImpl = splashImpl
                localSplashImpl?.request(context, adId, extsJsonObj, adItem as AdvertiseListener<AdvertiseResult>?)
                    ?: false
            }
            AdType.REWARDED_VIDEO -> {
                val localRewardImpl = rewardImpl
                localRewardImpl?.request(context, adId, extsJsonObj ,adItem as AdvertiseListener<AdvertiseResult>)
                        ?: false
            }
            else -> {
                false
            }
        }
    }

    /**
     * Applies the same gating as requestAdvertise but renders into viewGroup; its replay Runnable
     * keeps viewGroup and adItem strongly reachable until initialization succeeds.
     */
    override fun <T : AdvertiseListener<*>> configAdvertise(
        viewGroup: ViewGroup?,
        sdkType: AdSdkType?,
        adType: AdType?,
        adId: String?,
        extsJsonObj: Bundle?,
        adItem: T?
    ): Boolean {
        if (sdkType != getSupportSdk()) return false

        if (StartManager.getInstance().isStarting) {
            return false
        }

        if (adStatus == STATE_INIT_ING) {
            adItem?.onAdError(
                AdvertiseError(
                    AdSdkType.TOP_ON,
                    adType,
                    TopOnAdInfoMapper.getAppId(),
                    adId,
                    9999,
                    "Advertise Component initing！"
                )
            )
            return true
        }

        if (adStatus != STATE_INIT_DONE) {
            val runnable = Runnable {
                configAdvertise(viewGroup, sdkType, adType, adId, extsJsonObj, adItem)
            }
            checkToInitSDK(applicationContext!!, runnable)
            return true
        }
        // Only BANNER and the native formats are rendered here; any other type returns false.
        return when (adType) {
            AdType.BANNER -> {
                val localBannerImpl = bannerImpl;
                localBannerImpl?.show(viewGroup, adId, extsJsonObj, adItem) ?: false
            }
            AdType.NATIVE, AdType.NATIVE_VIDEO -> {
                val localNativeImpl = nativeImpl;
                localNativeImpl?.show(viewGroup, adId, extsJsonObj, adItem) ?: false
            }
            else -> {
                false
            }
        }
    }

    override fun requestAd(
        sdkType: AdSdkType?,
        adType: AdType?,
        adId: String?,
        adItem: AdvertiseListener<*>?
    ) {
    }
}
