package com.tormelin.advertise.toponadvertise

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener

/**
 * A splash listener that hears nothing; override the callbacks needed.
 */
open class SplashAdListenerAdapter : ATSplashAdListener {
    override fun onAdLoaded(isTimeout: Boolean) {}

    override fun onAdLoadTimeout() {}

    override fun onNoAdError(adError: AdError?) {}

    override fun onAdShow(atAdInfo: ATAdInfo?) {}

    override fun onAdClick(atAdInfo: ATAdInfo?) {}

    override fun onAdDismiss(atAdInfo: ATAdInfo?, extraInfo: ATSplashAdExtraInfo?) {}
}
