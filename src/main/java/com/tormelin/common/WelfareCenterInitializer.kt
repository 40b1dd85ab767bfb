/*
 * Connects the welfare center module to the host app. It builds a config and four callback objects
 * and hands them to WelfareHelper: image loading, HTTP requests, actions, prices and banner
 * clicks; dimension conversion; toasts and task checks; and the ad cool-down time. One initialized
 * flag blocks repeated setup. release clears the flag and resets WelfareHelper, so a later init
 * builds everything again.
 */
package com.tormelin.common

import android.app.Activity
import android.os.Message
import android.view.View
import android.widget.ImageView
import com.fenberen.pay.base.R
import com.tormelin.advertise.app.AdvertiseColdDownManager
import com.tormelin.analytics.AnalyticsHelper
import com.tormelin.analytics.AnalyticsSa
import com.tormelin.analytics.SaConst
import com.tormelin.commonlib.analytics.ReportMapBuilder
import com.tormelin.commonlib.common.ActionFactory
import com.tormelin.commonlib.common.ResourceExtractor
import com.tormelin.commonlib.common.ToastHelper
import com.tormelin.commonlib.drawable.DrawablePulloverFactory
import com.tormelin.commonlib.ndaction.NdActionHandler
import com.tormelin.commonlib.net.UrlCreator
import com.tormelin.commonlib.utils.DimenUtils
import com.tormelin.commonlib.utils.FrameUtils
import com.tormelin.extend.HttpHelper
import com.tormelin.localprice.LocalPriceHelper
import com.tormelin.net.StringDataResolver
import com.tormelin.net.poxy.IRequestTimeBack
import com.tormelin.resource.dynamic.DynamicResource
import com.tormelin.welfare.common.IAdvertiseInterface
import com.tormelin.welfare.common.IDimenInterface
import com.tormelin.welfare.common.INdActionCallback
import com.tormelin.welfare.common.IWelfareCommon
import com.tormelin.welfare.common.WelfareCdInterface
import com.tormelin.welfare.common.WelfareCenterConfig
import com.tormelin.welfare.common.WelfareHelper
import com.tormelin.welfare.data.BannerDto

object WelfareCenterInitializer {
    /**
     * Set at the start of init, before any WelfareHelper call, and cleared only by release.
     */
    private var initialized = false

    fun initIfNeeded() {
        if (initialized) {
            return
        }
        init()
    }

    /**
     * True only after init and while WelfareHelper itself reports availability.
     */
    fun isReady(): Boolean {
        return initialized && WelfareHelper.isAvailable()
    }

    fun init() {
        if (initialized) return
        initialized = true
        val welfareCenterConfig = WelfareCenterConfig()
        welfareCenterConfig.defaultBookCover = R.drawable.default_book_cover
        val welInterface: WelfareCdInterface = object : WelfareCdInterface {
            override fun pullForImageView(imgView: ImageView, placeholder: Int, url: String?) {
                DrawablePulloverFactory.createDrawablePullover().pullForImageView(url, placeholder, imgView)
            }
            
            override fun requestSync(params: HashMap<String, String>): String? {
                // Removes the upLoadTime key from the caller's map so it does not reach the URL.
                // Only its presence matters: it turns on the duration report below.
                val uploadTime = params.remove("upLoadTime") != null
                val urlCreator = UrlCreator()
                urlCreator.putAll(params)
                val defaultUrl = urlCreator.buildDefaultUrl()
                val stringHttpCall = HttpHelper.getInstance().newBuilder().responseClass(String::class.java)
                    .resolver(StringDataResolver::class.java)
                    .url(defaultUrl)
                    .requestTimeBack(object : IRequestTimeBack {
                        override fun onRequestEnd(requestTime: Long) {
                            // uploadTime was captured before the request was built. Timing is
                            // reported only for calls that carried the key.
                            if (uploadTime) {
                                AnalyticsSa.reportDurationWithParams(
                                    30000019L,
                                    8,
                                    requestTime,
                                    ReportMapBuilder.create().setActionId("5300").getParams()
                                )
                            }
                        }
                    })
                    .forceRefresh(true)
                    .sync(true)
                // The response body comes back as this method's return value, not through a
                // callback.
                return stringHttpCall.request<String>()
            }
            
            override fun executeAction(act: Activity, action: String?, callback: INdActionCallback?) {
                // Message 10000 signals the start of the action. Message 9088 signals its end and
                // also restarts the read-task cool-down. Every message is still passed to the base
                // handler.
                val ndActionHandler = object : NdActionHandler() {
                    override fun handleMessage(msg: Message) {
                        when (msg.what) {
                            9088 -> {
                                callback?.onActionEnd()
                                AdvertiseColdDownManager.readTaskPopManager?.startCoolDown()
                            }
                            10000 -> callback?.onActionStart()
                        }
                        super.handleMessage(msg)
                    }
                }
                // With no callback, no handler is passed at all, so the cool-down restart on
                // message 9088 is skipped as well.
                ActionFactory.startActionWithHandler(
                    act, action, if (callback == null) null else ndActionHandler
                )
            }
            
            override fun getPriceText(
                productId: String?,
                currencyCode: String?,
                decimalLength: Int,
                amount: Float,
                showSymbol: Boolean
            ): String? {
                var decimalLength = decimalLength
                var amount = amount
                // Zero values are replaced before formatting, e.g. (0, 0f) becomes (12, -1f),
                // while (2, 9.99f) passes through unchanged.
                if (decimalLength == 0) {
                    decimalLength = 12
                }
                if (amount == 0f) {
                    amount = -1f
                }
                return LocalPriceHelper.getPriceText(
                    productId,
                    currencyCode,
                    decimalLength,
                    amount,
                    showSymbol
                )
            }
            
            override fun onBannerClick(v: View, bannerDto: BannerDto, isCompleted: Boolean) {
                // Sends the banner's sensorsData with a fixed element id and passes isCompleted
                // through.
                AnalyticsHelper.trackExposure(
                    v, null, 0, null,
                    bannerDto.sensorsData, SaConst.ELEMENT_100359.id,
                    isCompleted, true
                )
            }
        }
        val dimenInterface: IDimenInterface = object : IDimenInterface {
            override fun dpToPx(dpValue: Float): Int {
                return DimenUtils.dpToPx(dpValue)
            }
            
            override fun getScaledTextSize(dimenRes: Int): Float {
                return ResourceExtractor.getScaledTextSize(dimenRes).toFloat()
            }
            
            override fun spToPx(spValue: Float): Int {
                // toInt truncates the scaled value, e.g. 12.7 becomes 12.
                return DynamicResource.scaleWidth(spValue).toInt()
            }
            
            override fun spToPxRounded(spValue: Float): Int {
                return DimenUtils.dpToPx(spValue)
            }
        }
        val welfareCommon: IWelfareCommon = object : IWelfareCommon {
            override fun showMessage(text: String) {
                ToastHelper.showShortTextRaw(text)
            }
            
            override fun isTaskCompleted(reportId: Int, status: Int): Boolean {
                return FrameUtils.isActionAllowed(reportId, status)
            }
            
            // Only shows the string resource as a short toast; no state is stored here.
            override fun setTaskState(stringRes: Int) {
                ToastHelper.showShortRes(stringRes)
            }
        }
        val advertiseInterface: IAdvertiseInterface = object : IAdvertiseInterface {
            override fun getAdvertiseTime(): Long {
                // Returns 0 when no read-task cool-down manager exists.
                return AdvertiseColdDownManager.readTaskPopManager?.currentRemainingTime ?: 0
            }
        }
        // setup receives the main interface and the config; the other three interfaces are set
        // after it.
        WelfareHelper.setup(welInterface, welfareCenterConfig)
        WelfareHelper.setAdvertiseInterface(advertiseInterface)
        WelfareHelper.setWelfareCommon(welfareCommon)
        WelfareHelper.setDimenInterface(dimenInterface)
    }

    fun release() {
        // The flag is cleared first, so isReady returns false from this point on.
        initialized = false
        WelfareHelper.reset()
    }
}
