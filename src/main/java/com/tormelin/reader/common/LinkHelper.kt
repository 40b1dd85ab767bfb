package com.tormelin.reader.common

import com.tormelin.advertise.AdSdkType
import com.tormelin.analytics.LinkData
import urlutil.UrlHelper

object LinkHelper {

    const val CODE_2: Int = 2

    const val CODE_23A: Int = 23

    const val CODE_23B: Int = 23

    const val CODE_20: Int = 20

    const val CODE_14: Int = 14

    const val CODE_17: Int = 17

    const val CODE_12A: Int = 12

    const val CODE_12B: Int = 12

    const val CODE_1009: Int = 1009

    const val CODE_22: Int = 22

    const val CODE_0A: Int = 0

    const val CODE_0B: Int = 0

    /**
     * 跳转的时候，优先判断是否需要使用deeplink
     */
    fun resolveLink(linkData: LinkData, isBackDeepLink: Boolean = false): String? {
        // The deepLink is returned when isBackDeepLink is set or sdkType equals the AppsFlyer
        // ordinal, and the isDeepLink check is true; every other case returns url.
        return if ((isBackDeepLink || AdSdkType.APPSFLYER.ordinal == linkData.sdkType)
            && UrlHelper.isDeepLink(linkData.deepLink)
        ) {
            linkData.deepLink
        } else {
            linkData.url
        }
    }

}
