package com.tormelin.advertise.toponadvertise

import android.os.Bundle
import android.view.ViewGroup
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseInfo
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.AdvertiseViewHelper
import com.tormelin.advertise.NormalAdvertiseListener

/**
 * Shows a TopOn banner in a container; what happens to it reaches the listener.
 */
class TopOnBannerImpl {

    fun show(container: ViewGroup?, adId: String?, extras: Bundle?, listener: AdvertiseListener<*>?): Boolean {
        if (container == null || adId.isNullOrEmpty()) return false
        AdvertiseViewHelper.prepareContainer(container)
        val info = AdvertiseInfo(AdSdkType.TOP_ON, AdType.BANNER, TopOnAdInfoMapper.getAppId(), adId)
        val normal = listener as? NormalAdvertiseListener<*>
        val bannerView = ATBannerView(container.context)
        bannerView.setPlacementId(adId)
        bannerView.setBannerAdListener(object : ATBannerListener {
            override fun onBannerLoaded() {
                listener?.onAdLoaded(info)
            }

            override fun onBannerFailed(adError: AdError?) {
                listener?.onAdError(TopOnErrors.toError(AdType.BANNER, adId, adError))
            }

            override fun onBannerClicked(atAdInfo: ATAdInfo?) {
                normal?.onADClicked(info)
            }

            override fun onBannerShow(atAdInfo: ATAdInfo?) {
                normal?.onAdExposure(info)
                atAdInfo?.let {
                    info.valueParams = TopOnAdInfoMapper.convert(it)
                    normal?.onPayEvent(info)
                }
            }

            override fun onBannerClose(atAdInfo: ATAdInfo?) {
                normal?.onAdClose(info)
            }

            override fun onBannerAutoRefreshed(atAdInfo: ATAdInfo?) {}

            override fun onBannerAutoRefreshFail(adError: AdError?) {}
        })
        container.addView(bannerView, ViewGroup.LayoutParams(-1, -2))
        bannerView.loadAd()
        return true
    }
}
