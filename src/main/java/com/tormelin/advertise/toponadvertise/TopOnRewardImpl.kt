package com.tormelin.advertise.toponadvertise

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseInfo
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.AdvertiseResult
import com.tormelin.advertise.AdvertiseRewardResult
import com.tormelin.advertise.RewardVediolAdvertiseListener

/**
 * Loads a TopOn rewarded video and hands it to the listener as a [TopOnRewardResult].
 */
class TopOnRewardImpl {

    fun request(context: Context?, adId: String?, extras: Bundle?, listener: AdvertiseListener<AdvertiseResult>?): Boolean {
        if (context == null || adId.isNullOrEmpty()) return false
        val rewardVideoAd = ATRewardVideoAd(context, adId)
        val result = TopOnRewardResult(adId, rewardVideoAd)
        rewardVideoAd.setAdListener(object : ATRewardVideoListener {
            override fun onRewardedVideoAdLoaded() {
                listener?.onAdLoad(result)
            }

            override fun onRewardedVideoAdFailed(adError: AdError?) {
                listener?.onAdError(TopOnErrors.toError(AdType.REWARDED_VIDEO, adId, adError))
            }

            override fun onRewardedVideoAdPlayStart(atAdInfo: ATAdInfo?) {
                result.showListener?.onAdExposure(result.info())
            }

            override fun onRewardedVideoAdPlayEnd(atAdInfo: ATAdInfo?) {
                val info = result.info()
                atAdInfo?.let { info.valueParams = TopOnAdInfoMapper.convert(it) }
                result.showListener?.onPayEvent(info)
            }

            override fun onRewardedVideoAdPlayFailed(adError: AdError?, atAdInfo: ATAdInfo?) {
                result.showListener?.onAdError(TopOnErrors.toError(AdType.REWARDED_VIDEO, adId, adError))
            }

            override fun onRewardedVideoAdClosed(atAdInfo: ATAdInfo?) {
                result.showListener?.onAdClose(result.info())
            }

            override fun onRewardedVideoAdPlayClicked(atAdInfo: ATAdInfo?) {
                result.showListener?.onADClicked(result.info())
            }

            override fun onReward(atAdInfo: ATAdInfo?) {
                result.showListener?.onAdReward(result.info())
            }
        })
        rewardVideoAd.load()
        return true
    }
}

/**
 * A loaded TopOn rewarded video; it can be shown once.
 */
class TopOnRewardResult(adUnitId: String, private var rewardVideoAd: ATRewardVideoAd?) : AdvertiseRewardResult() {

    var showListener: RewardVediolAdvertiseListener? = null
    private var shown = false

    init {
        sdkType = AdSdkType.TOP_ON
        adType = AdType.REWARDED_VIDEO
        appId = TopOnAdInfoMapper.getAppId()
        unitId = adUnitId
    }

    fun info() = AdvertiseInfo(this)

    override fun showReward(activity: Activity, bundle: Bundle?, listener: RewardVediolAdvertiseListener?) {
        showListener = listener
        shown = true
        rewardVideoAd?.show(activity)
    }

    override fun isExpired(): Boolean = shown || rewardVideoAd == null

    override fun release() {
        rewardVideoAd?.setAdListener(null)
        rewardVideoAd = null
        showListener = null
    }
}
