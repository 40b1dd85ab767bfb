package com.tormelin.welfare.viewmodel

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.tormelin.welfare.common.INdActionCallback
import com.tormelin.welfare.common.WelfareConst
import com.tormelin.welfare.common.WelfareHelper
import com.tormelin.welfare.data.BaseData
import com.tormelin.welfare.data.WelfarePageVo
import kotlin.concurrent.thread

/**
 * The welfare page's data and its actions. Requests go through [WelfareHelper] on a worker thread;
 * every action that changes the user's rewards reloads the page when it succeeds.
 */
class WelfareViewModel : ViewModel() {

    companion object {
        const val PAGE_ACTION = WelfareConst.WELFARE_ACTION_CODE
        const val CLAIM_TASK_ACTION = "3903"
        const val SIGN_ACTION = "6001"
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /** The page as last loaded; null when it could not be loaded. */
    val pageData = MutableLiveData<WelfarePageVo?>()

    fun load() {
        thread {
            pageData.postValue(
                WelfareHelper.fetchData(
                    hashMapOf(WelfareConst.ACTION_ID_KEY to PAGE_ACTION, WelfareConst.UPLOAD_TIME_KEY to "1"),
                    WelfarePageVo::class.java
                )
            )
        }
    }

    /** Claims the reward of a finished task. */
    fun claimTask(taskId: Int) {
        submit(hashMapOf(WelfareConst.ACTION_ID_KEY to CLAIM_TASK_ACTION, "TaskId" to taskId.toString()))
    }

    /** Signs today in; signType 0 is today's sign-in. */
    fun requestSign(signType: Int) {
        submit(hashMapOf(WelfareConst.ACTION_ID_KEY to SIGN_ACTION, "SignType" to signType.toString()))
    }

    /** Gets the reward of the sign-in block: its task's reward. */
    fun claimReward(view: View, statusText: String?) {
        val taskId = pageData.value?.signCenter?.taskId ?: return
        claimTask(taskId)
    }

    /** Runs the ad link of a sign-in block that asks for an ad first; the page reloads after it. */
    fun watchAd(view: View, btnLink: String?, taskId: Int, taskType: Int) {
        WelfareHelper.openFromView(view, btnLink, object : INdActionCallback {
            override fun onActionStart() {
            }

            override fun onActionEnd() {
                load()
            }
        })
    }

    /** Sends an action; its reply's message is shown, and on success the page reloads. */
    private fun submit(params: HashMap<String, String>) {
        thread {
            val raw = WelfareHelper.fetchRawData(params)
            val reply = try {
                JSON.parseObject(raw, BaseData::class.java)
            } catch (error: Throwable) {
                null
            }
            mainHandler.post {
                reply?.Description?.takeIf { it.isNotEmpty() }?.let { WelfareHelper.sendCommonMessage(it) }
                if (reply?.isSuccess == true) {
                    load()
                }
            }
        }
    }
}
