/*
 * Holds shared settings for the MAX ad code, a tag string and an app context. It turns a MaxAd's
 * revenue into a parameter map for AdvertiseInfo.valueParams. toAdInfoMap builds the map, and
 * attachRevenue stores it on an info object. MaxBannerViewResult.recordRevenue also uses
 * toAdInfoMap, but only fills the map when none is set yet.
 */
package com.tormelin.maxadvertise

import android.content.Context
import com.applovin.mediation.MaxAd
import com.tormelin.advertise.AdvertiseInfo
import java.text.NumberFormat
import java.util.HashMap
import java.util.Locale

object Config {
    /**
     * Multiplier for the second revenue figure. A revenue of 0.5 gives valueMicros "0.5" and
     * valueMicrosSa "5000".
     */
    const val SA_VALUE_SCALE = 10000

    //no sdk error tag app特定处理
    @JvmStatic
    var noAdTag = "max_no_has"
    @JvmStatic
    var appContext: Context? = null

    @JvmStatic
    fun init(
    ) {
    }


    @JvmStatic
    fun release() {

    }

    fun toAdInfoMap(ad: MaxAd?): Map<String, Any>? {
        if (ad == null) {
            return null
        }

        val adInfoList: MutableMap<String, Any> = HashMap()

        // An English locale fixes '.' as the decimal separator, and disabling grouping keeps
        // commas out, so both strings stay machine-readable.
        val numberFormat: NumberFormat = NumberFormat.getInstance(Locale.ENGLISH)
        numberFormat.isGroupingUsed = false
        numberFormat.maximumFractionDigits =
            30 // micros have 6 digits after . Set it to 30 to be "sufficiently large"
        adInfoList["valueMicros"] = numberFormat.format(ad.revenue)
        adInfoList["valueMicrosSa"] = numberFormat.format(ad.revenue * SA_VALUE_SCALE)
        adInfoList["precisionType"] = ad.revenuePrecision
        // The currency is written as USD regardless of what the ad reports.
        adInfoList["currencyCode"] = "USD"
        adInfoList["mediationAdapterClassName"] = ad.networkName
        adInfoList["platform"] = "Max"

        return adInfoList
    }

    fun attachRevenue(info: AdvertiseInfo?, ad: MaxAd?) {
        // A null info does nothing; a null ad clears valueParams to null.
        info?.valueParams = toAdInfoMap(ad)
    }
}
