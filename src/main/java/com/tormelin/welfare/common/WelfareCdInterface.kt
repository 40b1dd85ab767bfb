package com.tormelin.welfare.common

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.tormelin.welfare.data.BannerDto
import org.json.JSONObject

/**
 * app主模块实现能力，交给福利中心调用
 */
interface WelfareCdInterface {
    /**
     * Implemented by the app's main module for the welfare center to call.
     */
    fun onBannerClick(view: View, bannerDto: BannerDto, closeEnable: Boolean)

    fun executeAction(activity: Activity, actionUrl: String?, callback:INdActionCallback? = null)

    fun pullForImageView(view: ImageView, defId: Int = 0, url: String?)

    /**
     * Sends the request the params describe (actionid and its arguments) on the calling thread and
     * returns the reply's text, null when it fails.
     */
    fun requestSync(params: HashMap<String, String>): String?

    fun getPriceText(originalPrice: String?, discountPrice: String?, divide: Int, separatorFontRatio: Float, needSubTailZero: Boolean = false): String?

    fun reportEvent(key: String, map: Map<String, Any>?) {}
    /**
     * Both reportEvent overloads default to doing nothing; an implementer may override either one.
     */
    fun reportEvent(key: String, eventJson: JSONObject?) {}
    /**
     * onDataLoaded may receive null data; failures go to onError instead.
     */
    interface INetDataPull<T> {
        fun onDataLoaded(netData: T?)
        fun onError()
    }
}
