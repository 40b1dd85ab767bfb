package com.tormelin.advertise.toponadvertise

import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.tormelin.ManifestUtils

/**
 * The TopOn app id and key (from the manifest meta-data) and the value report of a shown ad.
 */
object TopOnAdInfoMapper {
    private const val TOP_ON_APP_KEY = "TOP_ON_APP_KEY"

    private var context: Context? = null
    private var appId: String? = null

    @JvmStatic
    fun setContext(context: Context?) {
        this.context = context
    }

    @JvmStatic
    fun setAppId(appId: String?) {
        this.appId = appId
    }

    @JvmStatic
    fun getAppId(): String = appId ?: ""

    @JvmStatic
    fun getAppKey(): String = context?.let { ManifestUtils.getMetaData(it, TOP_ON_APP_KEY) } ?: ""

    /**
     * The value parameters of a shown ad, in the keys the AdMob and MAX modules report.
     */
    @JvmStatic
    fun convert(info: ATAdInfo): Map<String, Any> {
        val revenue = info.publisherRevenue ?: 0.0
        return hashMapOf(
            "valueMicros" to (revenue * 1_000_000).toLong(),
            "valueMicrosSa" to (revenue * 1_000_000 * 10_000).toLong(),
            "precisionType" to info.precision,
            "currencyCode" to info.currency,
            "mediationAdapterClassName" to info.networkName,
            "platform" to "TopOn"
        )
    }
}
