/*
 * Holds shared AdMob helper state and turns ad data into report-ready values. It maps numeric load
 * error codes to readable names and packs an AdValue, plus an optional ResponseInfo, into a
 * mutable map of revenue fields. init and release have empty bodies, and label and appContext are
 * plain settable fields.
 */
package com.tormelin.advertise.admob

import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo

object Config {
    /**
     * Multiplier applied to valueMicros to produce valueMicrosSa, e.g. 1,500 micros becomes
     * 15,000,000.
     */
    const val VALUE_SCALE = 10_000

    @JvmStatic
    var label: String = ""
    @JvmStatic
    var appContext:Context? = null

    @JvmStatic
    fun init(){
    }

    @JvmStatic
    fun release(){
    }

    /**
     * Only codes 0 to 3 get a named result; every other value, including negatives, falls into the
     * else branch.
     */
    fun errorCodeName(code: Int): String {
        return when (code) {
            0 ->{
                "ERROR_CODE_INTERNAL_ERROR"
            }
            1 ->{
                "ERROR_CODE_INVALID_REQUEST"
            }
            2 ->{
                "ERROR_CODE_NETWORK_ERROR"
            }
            3 ->{
                "ERROR_CODE_NO_FILL"
            }
            else ->{
                "UNKONWN"
            }
        }
    }

    fun buildAdValueParams(adValue: AdValue, info: ResponseInfo?): MutableMap<String, Any?> {
        val params: MutableMap<String, Any?> = HashMap()
        // 输出精度类型
        val precisionType = adValue.precisionType
        params["precisionType"] = precisionType
        params["currencyCode"] = adValue.currencyCode

        // 收入值（以微为单位）
        val valueMicros = adValue.valueMicros
        params["valueMicros"] = valueMicros
        // valueMicros is a Long, so the scaled value is also a Long, e.g. 2,000 becomes
        // 20,000,000.
        params["valueMicrosSa"] = valueMicros * VALUE_SCALE
        params["platform"] = "Admob"
        // runCatching drops any exception from reading the adapter name; when info is null, the
        // key is still stored with a null value.
        runCatching {
            params["mediationAdapterClassName"] = info?.mediationAdapterClassName
        }
        return params
    }
}
