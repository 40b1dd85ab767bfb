/*
 * Models one cell of the sign-in grid. Only itemType and giftNum take part in the generated equals
 * and hashCode, while the body properties are filled in after construction.
 */
package com.tormelin.welfare.ui.adapter.sign

import com.tormelin.welfare.data.WelfareCenterDateInfoVo
import com.tormelin.welfare.data.WelfareFullSignRewardInfoVo

data class WelfareSignItem(
    //0待签到 1已签到 2已领取 3全勤奖励
    val itemType: Int,
    //礼物spanSize
    val giftNum: Int,
) {
    var today: Boolean = false

    var hasGot: Boolean = false

    var dateInfo: WelfareCenterDateInfoVo? = null

    var gifts: ArrayList<SignClientData> = ArrayList()

    var fullSignReward: WelfareFullSignRewardInfoVo? = null
}
