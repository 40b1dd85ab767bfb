/*
 * Copies an optional content URL from an extras bundle into an AdMob request builder, and shows it
 * in a toast when debugging is on. A null context, null bundle or missing key leaves the builder
 * untouched.
 */
package com.tormelin.advertise.admob

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import com.tormelin.common.ApiConstant
import com.google.android.gms.ads.AbstractAdRequestBuilder

class AdRequestWrapper {

    companion object {

        /**
         * @param mExtraParams 其中AD_CONTENT_URL的值作为广告内容链接
         */
        fun <T : AbstractAdRequestBuilder<T>> applyContentUrl(
            context: Context?,
            adRequestBuilder: AbstractAdRequestBuilder<T>,
            mExtraParams: Bundle?
        ) {
            if (context == null) return
            if (mExtraParams == null) return
            // A missing AD_CONTENT_URL entry ends the method here, before any toast.
            val contentUrl = mExtraParams.getString("AD_CONTENT_URL") ?: return
            val debugEnable = ApiConstant.debugEnabled
            if (debugEnable) {
                Toast.makeText(context, "contentUrl:$contentUrl", Toast.LENGTH_LONG).show()
            }
            // An empty URL still shows in the debug toast but is never set on the builder.
            if (contentUrl.isEmpty()) {
                return
            }
            try {
                adRequestBuilder.setContentUrl(contentUrl)
            } catch (ex: Throwable) {
            }
        }
    }
}
