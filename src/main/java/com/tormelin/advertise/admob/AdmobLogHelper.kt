/*
 * Builds analytics bundles for each stage of the AdMob ad flow and sends them as named events to
 * an optional EventListener. Each method reuses the caller's bundle or makes a new one. It writes
 * a fixed stage number under FLOW_SEQ_KEY: 1 init start, 2 init complete, 3 request, 4 load
 * success, 5 load fail, 10 open success, 11 open fail, 12 close, 13 reward earn. It then adds the
 * unit id and, where available, the adapter class and response id. With debugging on, the
 * load-success, load-fail and open-fail paths also write a debug log entry. A null listener sends
 * nothing, but a supplied bundle is still changed.
 */
package com.tormelin.advertise.admob

import android.os.Build
import android.os.Bundle
import com.tormelin.EventListener
import com.tormelin.advertise.AdType
import com.tormelin.common.ApiConstant
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import kotlin.jvm.JvmStatic

object AdmobLogHelper {
    /**
     * Bundle keys under which the stage data is stored.
     */
    const val FLOW_SEQ_KEY = "flow_seq"
    const val FLOW_MEM_KEY = "flow_mem"
    const val FLOW_THREAD_KEY = "flow_thread"
    const val FLOW_MODEL_KEY = "flow_model"
    const val AD_SOURCE_KEY = "ad_source"
    const val ERROR_CODE_KEY = "error_code"
    const val AD_VALUE_KEY = "ad_value"

    const val AD_RESPONSE_ID_KEY = "ad_response_id"
    const val AD_UNIT_ID_KEY = "ad_unit_id"
    const val AD_TYPE_KEY = "ad_type"

    /**
     * Event names passed to EventListener.onEvent, one per stage.
     */
    const val SDK_INIT_START_EVENT = "admob_sdk_init_start"
    const val SDK_INIT_COMPLETE_EVENT = "admob_sdk_init_complete"
    const val AD_LOAD_SUCCESS_EVENT = "admob_ad_load_success"
    const val AD_REQUEST_EVENT = "admob_ad_request"
    const val AD_LOAD_FAIL_EVENT = "admob_ad_load_fail"
    const val AD_OPEN_FAIL_EVENT = "admob_ad_open_fail"
    const val AD_OPEN_SUCCESS_EVENT = "admob_ad_open_success"
    const val AD_CLOSE_EVENT = "admob_ad_close"
    const val REWARD_EARN_EVENT = "admob_reward_earn"

    @JvmStatic
    fun logLoadFail(
        bundle: Bundle?,
        error: LoadAdError,
        adUnitId: String?,
        listener: EventListener?
    ) {
        // A supplied bundle is changed in place. If one bundle is reused across calls, keys from
        // earlier stages stay in it, for example ERROR_CODE_KEY after an open failure. Only keys
        // rewritten by the current call get new values.
        val bundle = bundle ?: Bundle()
        bundle.putInt(FLOW_SEQ_KEY, 5)
        bundle.putInt(ERROR_CODE_KEY, error.code)
        bundle.putString(AD_UNIT_ID_KEY, adUnitId)
        listener?.onEvent(AD_LOAD_FAIL_EVENT, bundle)
        if (ApiConstant.debugEnabled) {
            // Writes the full LoadAdError text against the unit id.
            ApiConstant.writeDebugLog(Config.appContext, adUnitId, error.toString())
        }
    }

    @JvmStatic
    fun logSdkInitStart(listener: EventListener?) {
        // Init events always use a fresh bundle that carries only the stage number.
        val bundle = Bundle()
        bundle.putInt(FLOW_SEQ_KEY, 1)
        listener?.onEvent(SDK_INIT_START_EVENT, bundle)
    }

    @JvmStatic
    fun logAdRequest(adType: AdType, adUnitId: String?, bundle: Bundle?, listener: EventListener?) {
        val bundle = bundle ?: Bundle()
        bundle.putInt(FLOW_SEQ_KEY, 3)
        // Request and load-success events also record the device model.
        bundle.putString(FLOW_MODEL_KEY, Build.MODEL)
        bundle.putString(AD_UNIT_ID_KEY, adUnitId)
        bundle.putString(AD_TYPE_KEY, adType.name)
        listener?.onEvent(AD_REQUEST_EVENT, bundle)
    }

    @JvmStatic
    fun logSdkInitComplete(listener: EventListener?) {
        val bundle = Bundle()
        bundle.putInt(FLOW_SEQ_KEY, 2)
        listener?.onEvent(SDK_INIT_COMPLETE_EVENT, bundle)
    }

    @JvmStatic
    fun logLoadSuccess(
        bundle: Bundle?,
        adUnitId: String?,
        responseInfo: ResponseInfo?,
        listener: EventListener?
    ) {
        val bundle = bundle ?: Bundle()
        bundle.putInt(FLOW_SEQ_KEY, 4)
        // A null responseInfo stores null for the adapter and response id instead of skipping the
        // keys.
        bundle.putString(AD_SOURCE_KEY, responseInfo?.mediationAdapterClassName)
        bundle.putString(AD_RESPONSE_ID_KEY, responseInfo?.responseId)
        bundle.putString(AD_UNIT_ID_KEY, adUnitId)
        bundle.putString(FLOW_MODEL_KEY, Build.MODEL)
        listener?.onEvent(AD_LOAD_SUCCESS_EVENT, bundle)
        if (ApiConstant.debugEnabled) {
            // With a null responseInfo, Kotlin's nullable toString() logs the text "null".
            ApiConstant.writeDebugLog(
                Config.appContext,
                adUnitId,
                responseInfo.toString()
            )
        }
    }

    @JvmStatic
    fun logOpenFail(
        bundle: Bundle?,
        adUnitId: String?,
        responseInfo: ResponseInfo,
        error: AdError,
        listener: EventListener?
    ) {
        val bundle = bundle ?: Bundle()
        bundle.putInt(FLOW_SEQ_KEY, 11)
        // Open-fail and close require a non-null ResponseInfo, unlike the other stages.
        bundle.putString(AD_SOURCE_KEY, responseInfo.mediationAdapterClassName)
        bundle.putString(AD_RESPONSE_ID_KEY, responseInfo.responseId)
        bundle.putInt(ERROR_CODE_KEY, error.code)
        bundle.putString(AD_UNIT_ID_KEY, adUnitId)
        listener?.onEvent(AD_OPEN_FAIL_EVENT, bundle)
        if (ApiConstant.debugEnabled) {
            ApiConstant.writeDebugLog(
                Config.appContext,
                adUnitId,
                responseInfo.toString()
            )
        }
    }

    @JvmStatic
    fun logOpenSuccess(
        bundle: Bundle?,
        adUnitId: String?,
        adValue: AdValue?,
        responseInfo: ResponseInfo?,
        listener: EventListener?
    ) {
        val bundle = bundle ?: Bundle()
        bundle.putInt(FLOW_SEQ_KEY, 10)
        // The value in micros is written only when adValue exists. Otherwise AD_VALUE_KEY is
        // absent, unless a reused bundle already holds it.
        if (adValue != null) {
            bundle.putLong(AD_VALUE_KEY, adValue.valueMicros)
        }
        bundle.putString(AD_SOURCE_KEY, responseInfo?.mediationAdapterClassName)
        bundle.putString(AD_RESPONSE_ID_KEY, responseInfo?.responseId)
        bundle.putString(AD_UNIT_ID_KEY, adUnitId)
        listener?.onEvent(AD_OPEN_SUCCESS_EVENT, bundle)
    }

    @JvmStatic
    fun logAdClose(
        bundle: Bundle?,
        adUnitId: String?,
        responseInfo: ResponseInfo,
        listener: EventListener?
    ) {
        val bundle = bundle ?: Bundle()
        bundle.putInt(FLOW_SEQ_KEY, 12)
        bundle.putString(AD_SOURCE_KEY, responseInfo.mediationAdapterClassName)
        bundle.putString(AD_RESPONSE_ID_KEY, responseInfo.responseId)
        bundle.putString(AD_UNIT_ID_KEY, adUnitId)
        listener?.onEvent(AD_CLOSE_EVENT, bundle)
    }

    @JvmStatic
    fun logRewardEarn(
        bundle: Bundle?,
        adUnitId: String?,
        responseInfo: ResponseInfo?,
        listener: EventListener?
    ) {
        val bundle = bundle ?: Bundle()
        // Stage 13 marks an earned reward. It uses the same adapter, response id and unit id
        // fields as open and close.
        bundle.putInt(FLOW_SEQ_KEY, 13)
        bundle.putString(AD_SOURCE_KEY, responseInfo?.mediationAdapterClassName)
        bundle.putString(AD_RESPONSE_ID_KEY, responseInfo?.responseId)
        bundle.putString(AD_UNIT_ID_KEY, adUnitId)
        listener?.onEvent(REWARD_EARN_EVENT, bundle)
    }
}
