package com.tormelin.advertise.toponadvertise

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.anythink.splashad.api.ATSplashAd
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.AdvertiseRewardResult
import com.tormelin.advertise.RewardVediolAdvertiseListener
import com.tormelin.advertise.toponadvertise.act.TopOnSplashActivity

/**
 * A loaded TopOn splash ad; it is shown full screen by [TopOnSplashActivity].
 */
class SplashAdSlot(adUnitId: String) : AdvertiseRewardResult() {

    private var splashAd: ATSplashAd? = null
    private var adListener: AdvertiseListener<*>? = null

    init {
        sdkType = AdSdkType.TOP_ON
        adType = AdType.SPLASH
        appId = TopOnAdInfoMapper.getAppId()
        unitId = adUnitId
    }

    fun getSplashAd(): ATSplashAd? = splashAd

    fun setSplashAd(ad: ATSplashAd?) {
        splashAd = ad
    }

    /** The listener of the request that loaded the ad. */
    fun getAdListener(): AdvertiseListener<*>? = adListener

    fun setAdListener(listener: AdvertiseListener<*>?) {
        adListener = listener
    }

    override fun showReward(activity: Activity, bundle: Bundle?, listener: RewardVediolAdvertiseListener?) {
        TopOnSplashActivity.adSlot = this
        TopOnSplashActivity.rewardListener = listener
        activity.startActivity(Intent(activity, TopOnSplashActivity::class.java))
    }

    override fun isExpired(): Boolean = splashAd?.isAdReady != true

    override fun release() {
        splashAd?.setAdListener(null)
        splashAd = null
        adListener = null
    }
}
