/*
 * Wraps one sign-in response. Its grid items are built at construction, and a hash of the sign
 * info and its reward data is stored alongside them.
 */
package com.tormelin.welfare.ui.adapter.sign

import com.tormelin.welfare.data.WelfareCenterSignInfoVo
import com.tormelin.welfare.data.WelfareSignGetRewardDataVo
import com.tormelin.welfare.data.WelfareSignRewardInfoVo
import java.util.Objects

class WelfareSignDto(welfareCenterSignInfo: WelfareCenterSignInfoVo) {

    val signInfo = welfareCenterSignInfo

    val items = SignDataHelper.buildSignItems(signInfo)

    /**
     * Properties initialize in order, and signInfo is declared above, so the overridden hashCode
     * can read it here.
     */
    val cachedHash = hashCode()

    /**
     * The button shows unless btnType is exactly 0; a null btnInfo also shows it.
     */
    var showButton = signInfo.btnInfo?.btnType != 0

    val signId = welfareCenterSignInfo.signId;

    val taskId = signInfo.taskId;

    val taskType = signInfo.taskType

    val signGetReward: WelfareSignGetRewardDataVo? = welfareCenterSignInfo.signGetReward

    var statusText: String? = ""

    var rewardList: ArrayList<WelfareSignRewardInfoVo>? = ArrayList()

    override fun hashCode(): Int {
        return Objects.hash(signInfo, signInfo.signGetReward)
    }

}
