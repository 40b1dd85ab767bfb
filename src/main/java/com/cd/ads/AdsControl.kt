/*
 * Gates ad initialisation and ad loading on remote rules. requestAdStatus posts to a primary
 * endpoint and then a retry endpoint, saveData persists the returned JSON array string, and
 * parseReduceData splits it into status rules (cacheRuleList) and load rules (ruleList). The
 * shared adStatus starts at -1 (no decision), becomes 0 when ads are allowed outright, and becomes
 * 1 when status rules must be checked one by one; adLoadStatus records whether any load rules
 * exist. start fetches and, 2000 ms later, falls back to the last saved string, which
 * restoreLastData fills from config. notifyInitCallback delivers only the first result, which is
 * the inverse of isInitAd.
 */
package com.cd.ads

import android.os.SystemClock
import android.text.TextUtils
import com.cd.ads.data.FunctionControlInfo
import com.cd.ads.util.AdUtils
import com.tormelin.shennong.SnCommonConfig
import com.tormelin.shennong.SnNetworHelper
import com.tormelin.shennong.bean.ResponseData
import com.tormelin.shennong.config.SnServerConfig
import com.tormelin.shennong.constant.SnConstants
import com.tencent.matrix.util.MatrixHandlerThread
import com.tencent.matrix.util.MatrixLog
import com.tencent.matrix.util.MatrixUtil
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONObject

/**
 * 广告开关控制类
 * 支持广告数据的远程拉取、缓存解析与加载判断
 */
object AdsControl {

    private const val TAG = "Matrix.AdsControl"

    // 广告状态（-1: 未知, 0: 可加载, 1: 需按规则判断）
    private var adStatus = -1

    // 广告加载状态（是否有可加载项）
    private var adLoadStatus = false

    // 是否已解析接口数据
    @Volatile
    private var hasParsedReduceData = false

    // 初始化回调是否已通知过
    private val initCalled = AtomicBoolean(false)

    // 原始广告规则列表
    private val ruleList = CopyOnWriteArrayList<FunctionControlInfo>()

    // 带有广告状态的规则列表
    private val cacheRuleList = CopyOnWriteArrayList<FunctionControlInfo>()

    // 广告接口结果回调
    private var initCallback: FunReduceInitCallback? = null

    // 保存接口返回的原始数据字符串
    private var lastFunReduceData: String? = null

    // 用于获取远程广告开关数据的 key
    private const val KEY_FUN_REDUCE_DATA = "funReduceData"

    /**
     * 判断是否可加载广告（基于状态或广告数据）
     */
    private fun checkLoadAd(adData: String?): Boolean {
        // With no parsed status rules the answer is always no, and once adStatus is 0 every call
        // succeeds and reports the status.
        if (adStatus == -1) return false
        return if (adStatus == 0) {
            reportAdStatus("loadAd", adStatus, adData)
            true
        } else {
            // 优先匹配本地广告数据是否开启加载开关
            if (!cacheRuleList.isEmpty()) {
                // The first status rule whose adStatusResult is 1 promotes adStatus to 0, so later
                // calls take the short path; its JSON is reported as the deciding rule.
                for (info in cacheRuleList) {
                    if (info.adStatusResult == 1) {
                        adStatus = 0
                        val rule: String = info.jsonString
                        reportAdControl("loadAd", rule, adData)
                        return true
                    }
                }
            }
            false
        }
    }

    /**
     * 检查网络响应是否包含有效广告规则
     */
    private fun isResponseOk(response: ResponseData?): Boolean {
        // A response counts only if it is ok, its result parses to JSON with status 1 and a
        // non-empty "data" string, and that string parses to a JSON array with at least one
        // element; for example, data "[]" gives false.
        return response?.takeIf { it.isOk }?.runCatching {
            JSONObject(result).takeIf {
                it.optInt("status") == 1 && !TextUtils.isEmpty(it.optString("data"))
            }?.let { json ->
                JSONArray(json.optString("data")).let {
                    MatrixLog.i(TAG, "isResponseOk ---> response.result: $result, length: ${it.length()}")
                    it.length() > 0
                }
            } ?: false
        }?.getOrElse {
            // Any parse error from the result or the data array ends up here and yields false,
            // while a null or non-ok response yields false without any parsing.
            MatrixLog.e(TAG, "isResponseOk --->  error: ${it.message}")
            false
        } ?: false
    }

    /**
     * 加载上一次的缓存广告规则
     */
    private fun loadCacheAds() {
        MatrixLog.i(TAG, "loadCacheAds ---> funReduceData : ${SnServerConfig.getConfigByKey<String>(KEY_FUN_REDUCE_DATA)}, lastFunReduceData: $lastFunReduceData")
        // Because bReplace is false, this parse is skipped when rules were already parsed, for
        // example after a successful fetch, so fresher data is not overwritten by the cached
        // string.
        parseReduceData(lastFunReduceData, false)
        // Fires the init callback only if no earlier path has done so, passing true when ads are
        // not to be initialised.
        notifyInitCallback(!isInitAd())
    }

    /**
     * 解析广告规则数据（JSON字符串）
     */
    private fun parseReduceData(funReduceData: String?, bReplace: Boolean) {
        MatrixLog.i(TAG, "parseReduceData --->  funReduceData: $funReduceData, hasParseReduceData: $hasParsedReduceData, bReplace: $bReplace")
        // Null or empty input leaves all rules and statuses untouched.
        if (TextUtils.isEmpty(funReduceData)) return

        // The flag is set before parsing starts, so it stays set even if parsing throws, and after
        // that only a replacing call can parse again.
        if (!hasParsedReduceData || bReplace) {
            hasParsedReduceData = true
            try {
                // Both lists are cleared before refilling; because they are copy-on-write, readers
                // iterating on another thread keep their own snapshot.
                ruleList.clear()
                cacheRuleList.clear()

                val arr = JSONArray(funReduceData)
                arr.length()?.let { size ->
                    for (i in 0 until size) {
                        // Each array element becomes one FunctionControlInfo filled by fromJson,
                        // and a non-object element throws and ends the parse in the catch.
                        ruleList.add(FunctionControlInfo().apply {
                            fromJson(arr.getJSONObject(i))
                        })
                    }
                }

                if (!ruleList.isEmpty()) {
                    // Walking indices from the end keeps the indices still to be visited valid
                    // while status rules are moved out of ruleList.
                    for (i in ruleList.indices.reversed()) {
                        val info = ruleList[i]
                        if (info?.hasAdStatus() == true) {
                            cacheRuleList.add(info)
                            ruleList.remove(info)
                        }
                    }

                    // 判断是否有状态规则为空
                    if (!cacheRuleList.isEmpty()) {
                        // For example, with three status rules where only the middle one is empty,
                        // index 2 sets adStatus to 1, then index 1 sets it to 0, is removed and
                        // stops the loop, leaving two rules; with no empty rule, adStatus ends at
                        // 1.
                        for (i in cacheRuleList.indices.reversed()) {
                            val info = cacheRuleList[i]
                            if (info?.isEmpty == true) {
                                adStatus = 0
                                cacheRuleList.remove(info)
                                break
                            }
                            adStatus = 1
                        }
                    }

                    // ruleList now holds only rules without an ad status; when no element had one,
                    // adStatus keeps its previous value, which is -1 on the first parse.
                    adLoadStatus = ruleList.size > 0
                }

            } catch (e: Throwable) {
                // A malformed string leaves the lists filled only up to the point of failure.
                MatrixLog.e(TAG, "parseReduceData --->  error: ${e.message}")
            }
        }
    }

    /**
     * 主动拉取广告接口数据（优先主服务器，失败后走备用服务器）
     */
    private fun requestAdStatus() {
        val startTime = SystemClock.uptimeMillis()
        val url = "${SnConstants.hostUrl}/shengnong/api/collection/adStatus"
        val base = SnCommonConfig.getInstance().baseParam.toString()

        // The call returns the response directly, so the thread waits for the network, which is
        // why fetchAdStatus keeps this off the main thread.
        var response = SnNetworHelper.postRequest(
            url, base, "adsFunc", false, 1, false
        )

        // The retry endpoint is tried only when the primary answered with a non-ok response; a
        // null response goes straight to the cache fallback.
        if (response != null && !response.isOk) {
            response = SnNetworHelper.postRequest(
                SnConstants.adsRetryUrl, base, "adsFunc", false, 1, false
            )
        }

        // Success here means only that the transport reported ok; saveData still checks status and
        // data and ignores anything else, while the callback is notified either way.
        if (response != null && response.isOk) {
            SnNetworHelper.reportRequestResult(
                "adsFunc", url, response.result, response.code.toString(), response.isRetry, startTime
            )
            saveData(response.result)
            notifyInitCallback(!isInitAd())
        } else {
            // 请求失败或数据为空，使用缓存数据
            if (!TextUtils.isEmpty(response?.errorMsg)) {
                // The reported text is the response's errorMsg, or "data is empty" when there is
                // none, including when response is null.
                SnNetworHelper.reportRequestResult(
                    "adsFunc",
                    url,
                    response?.errorMsg.toString(),
                    response?.code.toString(),
                    response?.isRetry == true,
                    startTime
                )
            } else {
                SnNetworHelper.reportRequestResult(
                    "adsFunc", url, "data is empty", response?.code.toString(), response?.isRetry == true, startTime
                )
            }
            // Falls back to lastFunReduceData, which holds whatever restoreLastData or an earlier
            // saveData left there.
            loadCacheAds()
        }
    }

    /**
     * 保存数据到本地缓存，并解析广告规则
     */
    @Suppress("TooGenericExceptionCaught", "SwallowedException")
    private fun saveData(data: String?) {
        // Only a body with status 1 and a non-empty "data" field is kept; the data string is
        // cached in memory, written to config storage, and parsed with replace so that it
        // overrides earlier rules.
        if (data == null) return
        try {
            MatrixLog.i(TAG, "saveData ---> data: $data")
            val json = JSONObject(data)
            if (json.optInt("status") == 1 && !TextUtils.isEmpty(json.optString("data"))) {
                val funReduceData = json.optString("data")
                lastFunReduceData = funReduceData
                MatrixLog.i(TAG, "saveData ---> funReduceData: $funReduceData")

                // The string is stored under the same key that restoreLastData later reads back
                // through getConfigByKey.
                SnServerConfig.saveString(KEY_FUN_REDUCE_DATA, funReduceData)
                SnServerConfig.setConfigData(KEY_FUN_REDUCE_DATA, funReduceData)
                parseReduceData(funReduceData, true)
            }
        } catch (t: Throwable) {
            // JSON errors are logged and leave the previous rules and statuses in place.
            MatrixLog.e(TAG, "saveData --->  error: ${t.message}")
        }
    }

    /**
     * 通知初始化广告回调结果（只通知一次）
     */
    fun notifyInitCallback(isInitAd: Boolean) {
        // compareAndSet lets exactly one caller through across threads, and the flag is consumed
        // even when no callback is registered yet.
        if (initCalled.compareAndSet(false, true)) {
            initCallback?.run {
                onInitResult(isInitAd)
            }
        }
    }

    /**
     * 尝试根据规则加载广告（可带数据逻辑）
     */
    fun tryLoadAd(adData: String?): Boolean {
        // 3 秒后执行广告工具处理
        AdsCanary.runDelayed({
            AdUtils.resetCache()
        }, 3000L)
        // The status rules are consulted first, and the load rules decide only when the status
        // check says no.
        if (checkLoadAd(adData)) {
            return true
        }
        // Load rules are matched on adLoadResult == 1, and the first match is reported with its
        // JSON.
        if (adLoadStatus) {
            for (info in ruleList) {
                if (1 == info.adLoadResult) {
                    val rule: String = info.jsonString
                    reportAdControl("loadAd", rule, adData)
                    return true
                }
            }
        }
        return false
    }

    /**
     * 判断是否初始化广告
     */
    fun isInitAd(): Boolean {
        MatrixLog.i(TAG, "isInitAd --->  adStatus: $adStatus, adLoadStatus: $adLoadStatus")
        // Mirrors checkLoadAd with type "initAd" and no ad data; callers such as loadCacheAds
        // invert its answer before passing it to the callback.
        if (adStatus == -1) return false
        return if (adStatus == 0) {
            reportAdStatus("initAd", adStatus, null)
            true
        } else {
            if (!cacheRuleList.isEmpty()) {
                for (info in cacheRuleList) {
                    if (1 == info.adStatusResult) {
                        adStatus = 0
                        val rule: String = info.jsonString
                        reportAdControl("initAd", rule, null)
                        return true
                    }
                }
            }
            false
        }
    }

    /**
     * 设置初始化广告结果回调
     */
    fun setInitCallback(callback: FunReduceInitCallback?) {
        // The callback is stored first so that a later notifyInitCallback can reach it.
        initCallback = callback
        // When rules were already parsed, the callback is answered at once, outside the once-only
        // flag; the parse call here does nothing because the flag is set and replace is false.
        if (hasParsedReduceData) {
            val funReduceData = lastFunReduceData
            MatrixLog.i(TAG, "isInitAd::callback ---> funReduceData: $funReduceData")
            if (!TextUtils.isEmpty(funReduceData)) {
                parseReduceData(funReduceData, false)
                callback?.onInitResult(!isInitAd())
            }
        }
    }

    /**
     * 判断广告功能是否可用
     */
    fun isAdEnabled(): Boolean {
        // Unlike isInitAd, an adStatus of -1 is not rejected up front, and nothing is reported.
        if (adStatus == 0) return true
        if (!cacheRuleList.isEmpty()) {
            for (info in cacheRuleList) {
                if (1 == info.adStatusResult) {
                    adStatus = 0
                    return true
                }
            }
        }
        return false
    }

    /**
     * 在无广告数据时是否可加载广告
     */
    fun loadAdWithoutData(): Boolean {
        // 3 秒后执行广告工具处理
        AdsCanary.runDelayed({
            AdUtils.resetCache()
        }, 3000L)
        // Skips the status rules entirely and answers from the load rules only.
        if (adLoadStatus) {
            for (info in ruleList) {
                if (1 == info.adLoadResult) {
                    val rule: String = info.jsonString
                    reportAdControl("loadAd", rule, null)
                    return true
                }
            }
        }
        return false
    }

    /**
     * 默认加载广告方式
     */
    fun tryLoadAdDefault(): Boolean = tryLoadAd(null)

    /**
     * 上报广告情况结果（控制类）
     */
    fun reportAdControl(type: String, rule: String, adData: String?) {
        try {
            val dataMap = HashMap<String, Any>()
            dataMap["type"] = type
            dataMap["rule"] = rule
            // adData is added only when it is non-null and non-empty.
            adData?.takeIf { it.isNotEmpty() }?.let {
                dataMap.put("adData", adData.toString())
            }
            SnCommonConfig.getInstance().reportEvent("AdControl", dataMap)
        } catch (e: Exception) {
            // Failures while building or sending the event are logged and never reach the caller.
            MatrixLog.e(TAG, "reportAdControl --->  error: ${e.message}")
        }
    }

    /**
     * 上报广告状态
     */
    fun reportAdStatus(type: String, status: Int, adData: String?) {
        // The rule field becomes a literal such as "{adStatus:0}".
        reportAdControl(type, "{adStatus:$status}", adData)
    }

    /**
     * 拉取广告状态（主线程调用时切到后台线程执行）
     */
    fun fetchAdStatus() {
        // From the main thread the request is posted to the default MatrixHandlerThread handler;
        // from any other thread it runs inline on the caller.
        if (MatrixUtil.isMainThread()) {
            MatrixHandlerThread.getDefaultHandler().post {
                requestAdStatus()
            }
        } else {
            requestAdStatus()
        }
    }

    /**
     * 启动广告控制流程（拉取 + 延迟加载缓存）
     */
    fun start() {
        MatrixLog.i(TAG, "start ---> lastFunReduceData : $lastFunReduceData")

        // The fetch may finish before or after the delayed fallback, and whichever reaches
        // notifyInitCallback first decides the callback result.
        fetchAdStatus()

        MatrixHandlerThread.getDefaultHandler().postDelayed({
            MatrixLog.i(TAG, "start ---> postDelayed 2000")
            // If the fetch already saved fresh rules, this parse is skipped and only the
            // notification is attempted.
            loadCacheAds()
        }, 2000)
    }

    /**
     * 还原上一次配置数据
     */
    fun restoreLastData() {
        // Must run before start for the delayed fallback to find previously saved rules; otherwise
        // lastFunReduceData stays null until a fetch succeeds.
        lastFunReduceData = SnServerConfig.getConfigByKey(KEY_FUN_REDUCE_DATA)
    }
}
