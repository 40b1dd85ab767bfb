/*
 * Turns the full sign-in reward state into the data for the sign reward popup, choosing the button
 * text and whether the button can be pressed.
 */
package com.tormelin.welfare

import android.content.Context
import com.tormelin.welfare.data.WelfareFullSignRewardInfoVo
import com.tormelin.welfare.data.WelfareSignGetRewardDataVo

class WelfareDataHelper {
    companion object {
        fun buildSignRewardData(context: Context, fullData: WelfareFullSignRewardInfoVo) =
            WelfareSignGetRewardDataVo().apply {
                rewardList = fullData.rewardList
                // There are three cases: not finished gives the "no" text; finished and already
                // collected gives the rewards-got title; finished and not collected gives the
                // "get" text.
                btnTitle = if (fullData.hasFinish) {
                    if (fullData.hasGet) {
                        context.getString(R.string.wc_rewards_get_title)
                    } else {
                        context.getString(R.string.wc_signed_pop_button_get)
                    }
                } else {
                    context.getString(R.string.wc_signed_pop_button_no)
                }

                remark =
                    context.getString(R.string.wc_signed_pop_schedule, fullData.currValue, fullData.needValue)
                title = context.getString(R.string.wc_signed_pop_title)
                // The button is enabled only in the finished, not-yet-collected case, for example
                // hasFinish=true with hasGet=false.
                isBtnEnable = fullData.hasFinish && !fullData.hasGet
                stauts = 0
            }
    }
}
