/*
 * Runs a payment through an external web page and decides what happens when the user comes back.
 * An order is created, or a ready-made H5 URL is used, and the resulting link opens in a Custom
 * Tab or a browser. A small state machine in payState tracks the trip: IDLE, then
 * WAITING_FOR_EXTERNAL_PAGE on launch, then WAITING_FOR_APP_RESUME on pause or activity result,
 * then RETURN_HANDLED once the return is processed. payState and externalPageStartTime are saved
 * across recreation. On return, the screen shows a confirmation dialog, reports success after a
 * long enough stay, or simply finishes.
 */
package com.tormelin.pay

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import androidx.browser.customtabs.CustomTabsIntent
import com.fenberen.pay.base.OrderObservable
import com.fenberen.pay.base.PayBaseActivity
import com.fenberen.pay.base.PayUtils
import com.fenberen.pay.base.data.PayCreateOrderResult
import com.tormelin.analytics.Analytics
import com.tormelin.bookread.text.TextViewerActivity
import com.tormelin.commonlib.dialog.BaseDialogFragment
import com.tormelin.commonlib.common.ActivityChecker
import com.tormelin.frame.activity.ActivityCallback
import com.tormelin.localprice.LocalPriceHelper
import java.lang.ref.WeakReference
import java.util.Observable
import java.util.UUID
import org.json.JSONObject

class ThirdPayActivity : PayBaseActivity() {
    private enum class ExternalPayState {
        IDLE,
        WAITING_FOR_EXTERNAL_PAGE,
        WAITING_FOR_APP_RESUME,
        RETURN_HANDLED,
    }

    /**
     * Each launch option is read from the intent once, on first access; the defaults apply when
     * the caller did not put the extra.
     */
    private val thirdPayIdLazy = lazy { intent.getIntExtra(thirdPayIdKey, -1) }
    private val dayModeLazy = lazy { intent.getBooleanExtra(dayModeKey, true) }
    private val needPayResultLazy = lazy { intent.getBooleanExtra(needPayResultKey, false) }
    private val googleItemIdLazy = lazy { intent.getStringExtra(googleItemIdKey) }
    private val payWebTypeLazy = lazy { intent.getIntExtra(payWebTypeKey, WEB_TYPE_DEFAULT) }

    private var payState: ExternalPayState = ExternalPayState.IDLE
    /**
     * Holds an elapsedRealtime stamp of when the external page was launched, and 0 means none.
     * That clock counts from boot, so a saved value stays comparable after the activity is
     * recreated.
     */
    private var externalPageStartTime = 0L

    private val isDayMode: Boolean
        get() = dayModeLazy.value

    private val googleItemId: String?
        get() = googleItemIdLazy.value

    private val isPayResultNeeded: Boolean
        get() = needPayResultLazy.value

    private val thirdPayId: Int
        get() = thirdPayIdLazy.value

    private val payWebType: Int
        get() = payWebTypeLazy.value

    /**
     * This needs a real start stamp. For example, a launch at 10,000 ms and a return at 18,500 ms
     * is 8,500 ms, which times out; a return at 14,000 ms is only 4,000 ms, which does not.
     */
    private val isPayResultTimedOut: Boolean
        get() = externalPageStartTime > 0L &&
            SystemClock.elapsedRealtime() - externalPageStartTime >= PAY_RESULT_TIMEOUT_MS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val jumpH5Url = intent.getStringExtra(jumpH5UrlKey)
        isActive = true
        if (savedInstanceState != null) {
            payState = ExternalPayState.valueOf(
                savedInstanceState.getString(payStateKey) ?: ExternalPayState.IDLE.name
            )
            externalPageStartTime = savedInstanceState.getLong(externalPageStartTimeKey, 0L)
            if (payState != ExternalPayState.IDLE) {
                // BaseDialogFragment closes a result dialog that the system rebuilt: it is shown anew.
                if (payState == ExternalPayState.RETURN_HANDLED && isPayResultNeeded) {
                    showThirdResultDialog()
                }
                // Any restored non-IDLE state returns here, so recreation neither creates a second
                // order nor reopens the page.
                return
            }
        }
        // A supplied H5 URL skips order creation entirely.
        if (!jumpH5Url.isNullOrEmpty()) {
            openUrl(jumpH5Url)
            return
        }
        createOrder()
    }

    override fun onDestroy() {
        isActive = false
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(payStateKey, payState.name)
        outState.putLong(externalPageStartTimeKey, externalPageStartTime)
    }

    override fun onPause() {
        super.onPause()
        // Leaving for the external page pauses this activity, which moves the state on. Pauses in
        // any other state leave it unchanged.
        markWaitingForAppResume()
    }

    override fun onResume() {
        super.onResume()
        if (payState == ExternalPayState.WAITING_FOR_APP_RESUME) {
            handleExternalPayReturn()
        }
    }

    /**
     * Both resume hooks may fire for one return. The first call switches the state to
     * RETURN_HANDLED, so the second finds nothing to do.
     */
    override fun onResumeFromPause() {
        super.onResumeFromPause()
        if (payState == ExternalPayState.WAITING_FOR_APP_RESUME) {
            handleExternalPayReturn()
        }
    }

    override fun doRequest(request: String?) {
    }

    override fun chargeChannelType(): Int {
        return thirdPayId
    }

    override fun getExecType(): Int {
        return 0
    }

    override fun getOrderParam(): Map<String, Any> {
        // Local pricing parameters are sent only when both a channel id and an item id exist;
        // otherwise the order carries no extra parameters.
        if (thirdPayId != -1 && !TextUtils.isEmpty(googleItemId)) {
            return LocalPriceHelper.getOrderParam(googleItemId, thirdPayId)
        }

        return emptyMap()
    }

    override fun update(o: Observable?, arg: Any?) {
        hideWait()
        if (o !is OrderObservable) {
            onError()
            return
        }

        try {
            val model = o.getOrderData()
            val hasUrl = !TextUtils.isEmpty(model.JumpUrl) || !TextUtils.isEmpty(model.Parameter)
            // A result counts only if it is marked successful, carries some URL, and was created
            // by this very instance, matched by hashCode.
            val canUse = model.callerHashCode == hashCode() && model.clientResult && hasUrl
            if (!canUse) {
                onError()
            } else {
                handleOrderResult(model)
            }
        } catch (e: Throwable) {
            onError()
        }
    }

    private fun handleOrderResult(model: PayCreateOrderResult?) {
        if (model == null) {
            onError()
            return
        }

        val parameter = model.Parameter
        if (!TextUtils.isEmpty(parameter)) {
            try {
                val parameterJson = JSONObject(model.Parameter)
                val normalUrl = parameterJson.optString("NormalUrl", "")
                val applinkUrl = parameterJson.optString("ApplinkUrl", "")
                val targetUrl = when (payWebType) {
                    // ApplinkUrl wins only when it is non-empty and starts with "http". For
                    // example, an empty or app-scheme ApplinkUrl falls back to NormalUrl. Custom
                    // Tabs mode always uses NormalUrl.
                    WEB_TYPE_DEFAULT -> if (TextUtils.isEmpty(applinkUrl) || applinkUrl.startsWith("http").not()) normalUrl else applinkUrl
                    else -> normalUrl
                }

                // A target that is not http leads to JumpUrl. A Parameter that fails to parse is
                // logged and does the same.
                if (!TextUtils.isEmpty(targetUrl) && targetUrl.startsWith("http")) {
                    openUrl(targetUrl)
                    return
                }
            } catch (e: Exception) {
                Analytics.logException(e)
            }
        }

        if (model.JumpUrl.isNotEmpty()) {
            openUrl(model.JumpUrl)
        } else {
            onError()
        }
    }

    private fun openUrl(url: String) {
        when (payWebType) {
            WEB_TYPE_CUSTOM_TABS -> openInCustomTab(url)
            else -> openInBrowser(url)
        }
    }

    /**
     * If building the Custom Tabs intent throws, the plain browser path is tried instead.
     */
    private fun openInCustomTab(url: String) {
        try {
            val customTabsIntent = CustomTabsIntent.Builder()
                .build()
            val intent = customTabsIntent.intent
            intent.data = Uri.parse(url)
            startExternalActivity(intent)
        } catch (e: Throwable) {
            openInBrowser(url)
        }
    }

    private fun openInBrowser(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            startExternalActivity(intent)
        } catch (e: Throwable) {
            onError()
        }
    }

    /**
     * The waiting state and start time are set only after the launch call returns. A throw resets
     * both to their idle values, so a failed launch is never treated as a return.
     */
    private fun startExternalActivity(intent: Intent) {
        try {
            startActivityForResult(intent, EXTERNAL_PAY_REQUEST_CODE)
            payState = ExternalPayState.WAITING_FOR_EXTERNAL_PAGE
            externalPageStartTime = SystemClock.elapsedRealtime()
        } catch (e: Throwable) {
            payState = ExternalPayState.IDLE
            externalPageStartTime = 0L
            onError()
        }
    }

    /**
     * The activity result also ends the trip. Because it promotes the state first, handling works
     * even if no pause was seen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EXTERNAL_PAY_REQUEST_CODE) {
            markWaitingForAppResume()
            handleExternalPayReturn()
        }
    }

    private fun markWaitingForAppResume() {
        if (payState == ExternalPayState.WAITING_FOR_EXTERNAL_PAGE) {
            payState = ExternalPayState.WAITING_FOR_APP_RESUME
        }
    }

    private fun handleExternalPayReturn() {
        // Returns that arrive in the wrong state, or while the activity is closing, are ignored.
        if (payState != ExternalPayState.WAITING_FOR_APP_RESUME || isFinishing || isDestroyed) {
            return
        }

        // The state is marked before branching so later resume callbacks return early.
        payState = ExternalPayState.RETURN_HANDLED

        if (isPayResultNeeded) {
            showThirdResultDialog()
        } else if (isPayResultTimedOut) {
            // A stay past the timeout is reported as success without asking; confirmMaxTryTime
            // limits how often the result is confirmed. Shorter stays just close with no result.
            PayUtils.notifyPaySuccess(buildPaySuccessResult().apply {
                confirmMaxTryTime = 3
            })
            setResult(RESULT_OK)
            finish()
        } else {
            finish()
        }
    }

    /**
     * The dismiss callback holds only a weak reference, so the dialog does not keep the activity
     * alive; closing the dialog finishes this activity.
     */
    private fun showThirdResultDialog() {
        val weakReference = WeakReference(this)
        ThirdResultDialog().apply {
            setDismissCallback(BaseDialogFragment.OnDismissListener { _ ->
                val thirdPayActivity = weakReference.get()
                thirdPayActivity?.finish()
            })
            setLightTheme(this@ThirdPayActivity.isDayMode)
            setPaySuccessResult(buildPaySuccessResult())
        }.showFragment(supportFragmentManager, ThirdResultDialog.resultDialogTag)
    }

    /**
     * The channel falls back to an empty string when the third-party name extra is missing.
     */
    private fun buildPaySuccessResult(): PayUtils.PaySuccessResult {
        val paySuccessData = PayUtils.PaySuccessResult()
        paySuccessData.code = thirdPayId
        paySuccessData.channel = intent.getStringExtra(thirdNameKey) ?: ""
        paySuccessData.customData = customData
        paySuccessData.source = paySource
        return paySuccessData
    }

    companion object {
        /**
         * This is a process-wide flag, true between onCreate and onDestroy of an instance.
         */
        @JvmField
        var isActive: Boolean = false

        /**
         * This request code is what the launching activity receives the payment result under.
         */
        const val payRequestCode = 99

        /**
         * 外部支付地址优先使用 ApplinkUrl，以浏览器方式打开。
         */
        const val WEB_TYPE_DEFAULT = 0

        /**
         * 外部支付 URL 使用 Custom Tabs 打开。
         */
        const val WEB_TYPE_CUSTOM_TABS = 1

        /**
         * 外部页面停留达到该时长后返回，视为支付完成。
         */
        private const val PAY_RESULT_TIMEOUT_MS = 7_000L

        private const val orderCreateJsonKey = "order_create_json"
        private const val thirdNameKey = "thirdName"
        private const val thirdPayIdKey = "thirdPayId"
        private const val dayModeKey = "dayMode"
        private const val needPayResultKey = "needPayResult"
        private const val jumpH5UrlKey = "jumpH5Url"
        private const val googleItemIdKey = "google_item_id"
        private const val payCodeKey = "pay_code"
        const val payWebTypeKey = "pay_web_type"

        private const val EXTERNAL_PAY_REQUEST_CODE = 100_001

        private const val payStateKey = "external_pay_state"
        private const val externalPageStartTimeKey = "external_page_start_time"

        /**
         * Shared by all start calls in the process for the one-second guard below.
         */
        private var lastLaunchTime = 0L

        fun start(
            act: Activity,
            thirdName: String? = "",
            money: String? = "",
            itemId: String? = "",
            couponId: Long? = 0L,
            shopItemId: String? = "",
            configId: String? = "",
            customData: String? = "",
            paySource: String? = "",
            thirdPayParaJson: String,
            h5Url: String = "",
            orderCreateJson: String = "",
            googleItemId: String = "",
            payWebType: Int = WEB_TYPE_DEFAULT,
        ) {
            // Invalid activities and empty parameter JSON are rejected before any parsing.
            if (ActivityChecker.isInvalid(act) || TextUtils.isEmpty(thirdPayParaJson)) {
                return
            }

            var payChannelId = -1
            try {
                // Malformed JSON or a missing key leaves -1, and that makes start return without
                // launching.
                payChannelId = JSONObject(thirdPayParaJson).optInt("PayChanelId", -1)
            } catch (e: Throwable) {
            }

            // 1 秒内的重复拉起直接忽略
            if (payChannelId == -1 || System.currentTimeMillis() - lastLaunchTime < 1000L) {
                return
            }
            lastLaunchTime = System.currentTimeMillis()

            val intent = Intent(act, ThirdPayActivity::class.java)
            // The same channel id is written under two keys besides thirdPayIdKey.
            intent.putExtra("cd_pay_id", payChannelId)
            intent.putExtra("cd_pay_type", payChannelId)
            if (couponId != 0L) {
                intent.putExtra("couponId", couponId.toString())
            }
            intent.putExtra("shopItemId", shopItemId)
            intent.putExtra("money", money)
            intent.putExtra("configId", configId ?: "")
            intent.putExtra("itemId", itemId)
            intent.putExtra("pay_source", paySource)
            intent.putExtra("custom_data", customData)
            intent.putExtra("uuid", UUID.randomUUID().toString())
            intent.putExtra("thirdPayParaJson", thirdPayParaJson)
            intent.putExtra(thirdNameKey, thirdName)
            intent.putExtra(thirdPayIdKey, payChannelId)
            // A caller that does not implement ActivityCallback gets day mode.
            intent.putExtra(dayModeKey, (act as? ActivityCallback)?.isDayMode() ?: true)
            // The confirmation dialog is requested only from the text viewer, and only while
            // PayUtils reports a listener.
            if (act is TextViewerActivity && PayUtils.hasListener()) {
                intent.putExtra(needPayResultKey, true)
            }
            intent.putExtra(jumpH5UrlKey, h5Url)
            intent.putExtra(orderCreateJsonKey, orderCreateJson)
            intent.putExtra(googleItemIdKey, googleItemId)
            intent.putExtra(payWebTypeKey, payWebType)
            act.startActivityForResult(intent, payRequestCode)
        }
    }
}
