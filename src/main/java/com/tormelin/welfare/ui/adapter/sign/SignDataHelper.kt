/*
 * Turns sign-in info into one grid item per day, plus a trailing full-attendance item when a full
 * reward exists. Each day keeps only its NORMAL rewards, caps how many gift slots it holds, maps
 * its stat to an item type and derives a span size.
 */
package com.tormelin.welfare.ui.adapter.sign

import com.tormelin.welfare.data.WelfareCenterSignInfoVo
import com.tormelin.welfare.data.WelfareSignRewardInfoVo

object SignDataHelper {
    fun buildSignItems(data: WelfareCenterSignInfoVo): MutableList<WelfareSignItem> {
        val items = mutableListOf<WelfareSignItem>()
        val daySize = data.dateInfos.size
        val hasFullReward = data.fullSignReward != null
        data.dateInfos.withIndex().forEach {
            val position = it.index
            val dateInfo = it.value
            val isLast = position == daySize - 1
            val hasFinish = dateInfo.stat == 0
            val hasReceived = dateInfo.stat == 2
            val list = dateInfo.rewardList.filter {
                it.rType == WelfareSignRewardInfoVo.RewardType.NORMAL
            }.map {
                SignClientData(it.img, it.numStr)
            }.toMutableList()
            val gifts = mutableListOf<SignClientData>()
            // Each day gets 2 slots, except the last day with no full-attendance item, which gets
            // 4.
            val space = if (!isLast || hasFullReward) {
                2
            } else {
                //最后一排并且没有全勤
                4
            }
            // Overflow keeps space - 1 rewards and fills the last slot with EMPTY; e.g. 5 rewards
            // with space 2 give one reward plus EMPTY. Exactly space rewards are all kept.
            if (list.size > space) {
                gifts.addAll(list.subList(0, space - 1))
                gifts.add(SignClientData.EMPTY)
            } else {
                gifts.addAll(list)
            }
            //0待签到 1已签到 2已领取
            val itemType = when {
                hasFinish -> 0
                hasReceived -> 2
                else -> 1
            }
            // The last day without a full reward spans 4; other days span their gift count, which
            // is 0 when a day has no NORMAL rewards.
            val itemSpanSize = when {
                //签到按钮
                isLast && !hasFullReward -> 4
                //礼物
                else -> gifts.size
            }
            val item = WelfareSignItem(
                itemType = itemType,
                giftNum = itemSpanSize
            ).apply {
                this.dateInfo = dateInfo
                this.gifts = ArrayList(gifts)
                this.today = dateInfo.isToday
            }
            items.add(item)
        }
        // The full-attendance item always uses type 3 with span 1, and hasGot falls back to false.
        if (hasFullReward) {
            items.add(WelfareSignItem(
                itemType = 3,
                giftNum = 1
            ).apply {
                fullSignReward = data.fullSignReward
                hasGot = data.fullSignReward?.hasGet ?: false
            })
        }
        return items
    }
}
