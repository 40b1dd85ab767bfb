package com.tormelin.advertise.toponadvertise

import android.content.Context
import android.os.Bundle
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.AdvertiseResult

/**
 * Loads a TopOn splash ad and hands it to the listener as a [SplashAdSlot].
 */
class TopOnSplashImpl {

    fun request(context: Context?, adId: String?, extras: Bundle?, listener: AdvertiseListener<AdvertiseResult>?): Boolean {
        if (context == null || adId.isNullOrEmpty()) return false
        val slot = SplashAdSlot(adId)
        val splashAd = ATSplashAd(context, adId, object : SplashAdListenerAdapter() {
            override fun onAdLoaded(isTimeout: Boolean) {
                listener?.onAdLoad(slot)
            }

            override fun onAdLoadTimeout() {
                listener?.onAdError(AdvertiseError(AdSdkType.TOP_ON, AdType.SPLASH, slot.appId, adId,
                    AdvertiseError.ERROR_TIMEOUT, "splash load timeout"))
            }

            override fun onNoAdError(adError: AdError?) {
                listener?.onAdError(TopOnErrors.toError(AdType.SPLASH, adId, adError))
            }
        })
        slot.setSplashAd(splashAd)
        slot.setAdListener(listener)
        splashAd.loadAd()
        return true
    }
}
