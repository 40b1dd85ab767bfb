/*
 * Loads the recharge catalogue from request 3707, tracks the chosen third-party pay way and starts
 * payments for a tapped item. loadData fetches on the IO dispatcher and passes the reply to
 * handleResponse. handleResponse stores it, reconciles selectedPayWay with the new pay list and
 * posts the empty flag, pay-way state and filtered recharge list. selectPayWay reruns that UI
 * update with the new choice. After a successful payment, the shared handler reloads data with the
 * last bookId and paySource.
 */
package com.tormelin.reader.viewmodel

import android.app.Activity
import android.text.TextUtils
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tormelin.analytics.Analytics
import com.tormelin.analytics.AnalyticsConstants
import com.tormelin.beandata.response.Response_3708.CardInfo
import com.tormelin.beandata.base.BaseData
import com.tormelin.beandata.response.ChargeItem_3707
import com.tormelin.beandata.response.Response_3707
import com.tormelin.beandata.response.StoreSvipDto
import com.tormelin.beandata.response.ThirdPayInfo
import com.tormelin.beandata.shop.RechargeMixingAreaVo
import com.tormelin.bookread.text.readfile.RechargePayHelper
import com.tormelin.commonlib.analytics.AnalyticsBuilder
import com.tormelin.commonlib.analytics.AnalyticsManager
import com.tormelin.commonlib.common.BaseViewModel
import com.tormelin.commonlib.common.ResourceUtils
import com.tormelin.shop.PayWayState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.tormelin.net.poxy.IRequestTimeBack
import pay.callback.PaySuccessHandler
import com.tormelin.commonlib.net.UrlCreator
import reader.changdu.com.reader.R
import recharge.RechargeAreaMapper
import java.lang.ref.WeakReference

class CoinShopViewModel : BaseViewModel() {
    private var response: Response_3707? = null
    var selectedPayWay: ThirdPayInfo? = null

    private val mutableRechargeList = MutableLiveData<List<RechargeMixingAreaVo>>()
    val rechargeList: LiveData<List<RechargeMixingAreaVo>> = mutableRechargeList

    private val mutableState = MutableLiveData<PayWayState>()
    val state: LiveData<PayWayState> = mutableState

    private val mutableEmpty = MutableLiveData<Boolean>()
    val empty: LiveData<Boolean> = mutableEmpty

    private var payCallback: PaySuccessHandler? = null

    private var bookId: String? = null
    private var paySource: String? = null
    private var activityRef: WeakReference<Activity?> = WeakReference(null)

    /**
     * Uses postValue because it runs on the IO dispatcher. The empty flag is true when groups are
     * null or empty, and a null pay list becomes an empty list.
     */
    @WorkerThread
    private suspend fun updateUiState() {
        mutableEmpty.postValue(response?.rechargeGroups.isNullOrEmpty())
        mutableState.postValue(PayWayState(response?.payInfoList ?: ArrayList(), selectedPayWay))
        buildRechargeList()
    }

    /**
     * Releases the previous handler before replacing it, so only the newest one is held for
     * onCleared to release. A null result or an unsuccessful payment does nothing.
     */
    private fun createPayCallback(): PaySuccessHandler {
        payCallback?.release()
        val viewModelRef = this
        val callback = PaySuccessHandler { result ->
            if (result != null && result.isPaySuccess) {
                viewModelRef.loadData(viewModelRef.bookId, viewModelRef.paySource)
            }
        }
        payCallback = callback
        return callback
    }

    private fun launchCardPayment(
        data: CardInfo?,
        payParams: AnalyticsConstants.AnalyticsParams,
        callback: PaySuccessHandler
    ) {
        // A null field returns at once. This lets startRecharge hand every launcher the same
        // callback and whichever field the item fills.
        data ?: return
        AnalyticsManager.getInstance().logEvent("ClickNewRechargeItem")
        RechargePayHelper.payForCard(
            activityRef.get(),
            data,
            selectedPayWay,
            response?.paySource ?: "",
            payParams,
            callback
        )
    }

    private fun launchChargeItemPayment(
        chargeItem: ChargeItem_3707?,
        payParams: AnalyticsConstants.AnalyticsParams,
        callback: PaySuccessHandler
    ) {
        chargeItem?: return
        AnalyticsManager.getInstance().logEvent("ClickNewRechargeItem")
        RechargePayHelper.payForChargeItem(
            activityRef.get(),
            chargeItem,
            selectedPayWay,
            response?.paySource ?: "",
            payParams,
            callback
        )
    }

    private fun launchSvipPayment(
        data: StoreSvipDto?,
        payParams: AnalyticsConstants.AnalyticsParams,
        callback: PaySuccessHandler
    ) {
        data ?: return
        AnalyticsManager.getInstance().logEvent("ClickNewRechargeItem")
        RechargePayHelper.payForSvip(
            activityRef.get(),
            data,
            selectedPayWay,
            response?.paySource ?: "",
            payParams,
            callback
        )
    }

    @WorkerThread
    private suspend fun buildRechargeList() {
        // Filters the groups by selectedPayWay, then maps them to display areas. Nothing is posted
        // while no reply is stored.
        val rsp = response ?: return
        val rechargeList = RechargePayHelper.filterRechargeGroups(
            rsp.rechargeGroups, selectedPayWay
        )
        mutableRechargeList.postValue(RechargeAreaMapper.toMixingAreas(rechargeList))
    }

    @WorkerThread
    private suspend fun handleResponse(data: BaseData<Response_3707>?) {
        data ?: return
        // The reply is stored and its groups updated before the status check. A non-success status
        // therefore still replaces the stored reply, but posts no UI update.
        response = data.get() ?: return

        response?.rechargeGroups?.forEach { group ->
            group.updateLocal()
        }
        if (data.StatusCode == BaseData.SUCCESS_CODE) {
            val responseData = data.get() ?: return
            // Keeps the user's pay way across reloads by swapping in the new list's entry with the
            // same code: selected code A with new list [B, A'] yields A'. If no code matches, the
            // old object stays; with no selection, the first entry is taken.
            selectedPayWay.let {
                if (it != null) {
                    responseData.payInfoList?.firstOrNull { item -> item?.code == it.code }
                        ?.let { newItem -> selectedPayWay = newItem }
                } else {
                    selectedPayWay = responseData.payInfoList?.firstOrNull()
                }
            }

            updateUiState()
        }
    }

    fun startRecharge(item: RechargeMixingAreaVo?, element: AnalyticsConstants.AnalyticsParams) {
        item ?: return
        val callback = createPayCallback()
        launchCardPayment(item.newBonus, element, callback)

        launchSvipPayment(item.vip, element, callback)
        launchSvipPayment(item.svip, element, callback)
        launchChargeItemPayment(item.chargeItem, element, callback)
    }

    override fun onCleared() {
        payCallback?.release()
        payCallback = null
        super.onCleared()
    }

    fun loadData(bookId: String?, paySource: String?) {
        this.bookId = bookId
        this.paySource = paySource
        viewModelScope.launch(Dispatchers.IO) {

            val request = UrlCreator().apply {
                put("productId", ResourceUtils.getString(R.string.product_id_overseas))
                // pageSource and bookId are sent only when bookId is non-empty, and an empty
                // paySource becomes half. For example, bookId 42 with a null paySource sends
                // pageSource=half and bookId=42.
                put("paymt", 4)
                if (!TextUtils.isEmpty(bookId)) {
                    put("pageSource", if (TextUtils.isEmpty(paySource)) "half" else paySource)
                    put("bookId", bookId)
                }
            }

            // Signs the URL for request 3707 and handles the returned result on the same IO
            // coroutine. A null result skips handleResponse.
            request.buildSignedUrl(3707).let {
                httpHelper.newBuilder().responseClass(Response_3707::class.java)
                    .url(it)
                    .requestCode(3707)
                    .sync(true)
                    .requestTimeBack(
                        DurationReportListener(3707)
                    )
                    .useCache(true).request<BaseData<Response_3707>>()
            }?.let { baseData ->
                handleResponse(baseData)
            }
        }
    }

    fun setActivity(activity: Activity?) {
        // Held weakly, so get() may return null once the activity is collected, and that null is
        // then passed to the payment helper.
        activityRef = WeakReference(activity)
    }

    /**
     * Sets the choice and rebuilds state on the IO dispatcher, so observers receive the list
     * filtered for the new pay way.
     */
    fun selectPayWay(tag: ThirdPayInfo) {
        viewModelScope.launch(Dispatchers.IO) {
            selectedPayWay = tag
            updateUiState()
        }
    }

    /**
     * Reports only the end-of-request duration, tagged with the request code; start events are
     * ignored.
     */
    private class DurationReportListener(private val requestCode: Int) : IRequestTimeBack {
        override fun onRequestEnd(timeConsuming: Long) {
            Analytics.reportDurationWithExtra(
                40000011L, 8,
                timeConsuming, AnalyticsBuilder.create().setCode(requestCode).build()
            )
        }

        override fun onRequestStart(timeConsuming: Long) {
        }
    }
}
