package com.tormelin.advertise.toponadvertise

import com.anythink.core.api.AdError
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError

/**
 * A TopOn error as the app's [AdvertiseError] (TopOn codes are numbers in text).
 */
object TopOnErrors {
    fun toError(adType: AdType, adId: String, adError: AdError?): AdvertiseError {
        return AdvertiseError(
            AdSdkType.TOP_ON, adType, TopOnAdInfoMapper.getAppId(), adId,
            adError?.code?.toIntOrNull() ?: AdvertiseError.ERROR_UNKNOWN,
            adError?.desc ?: "", adError?.fullErrorInfo
        )
    }
}
