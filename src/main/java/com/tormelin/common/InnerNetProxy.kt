/*
 * Rewrites request URLs for an inner proxy switch kept in the common MMKV store. When the switch
 * is on and a proxy host is stored or defaulted, the domain api.app.example is swapped for that
 * host. Null or empty URLs, and any exception while reading settings, leave the input unchanged.
 */
package com.tormelin.common

import android.text.TextUtils
import com.tormelin.commonlib.SpFactory
import com.tormelin.extend.data.UrlProxiable
import com.tormelin.reader.ndaction.HttpProxyNdAction

class InnerNetProxy : UrlProxiable {
    companion object {
        /**
         * Used as the fallback when no flag is stored, so rewriting stays off unless the setting
         * is saved as true.
         */
        const val innerProxyEnabled = false
    }

    override fun rewriteUrl(url: String?): String? {
        if (url.isNullOrEmpty()) {
            return url
        }

        var result = url
        try {

            val innerProxyEnable = SpFactory.getCommonMmkv()
                .getBoolean(HttpProxyNdAction.HTTP_PROXY_INNER, innerProxyEnabled)

            val proxyHost = SpFactory.getCommonMmkv()
                .getString(HttpProxyNdAction.HTTP_PROXY_HOST, "api-test5.app.example")

            if (innerProxyEnable) {
                //开启内部代理时，将固定域名替换为代理域名
                if (!TextUtils.isEmpty(proxyHost) && url.contains("api.app.example")) {
                    // replace swaps every occurrence of the domain anywhere in the string, not
                    // only in the host part.
                    result = url.replace("api.app.example", proxyHost!!)
                }
            }
        } catch (e: Throwable) {
        }

        return result
    }

}
