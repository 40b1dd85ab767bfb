package com.tormelin.shop

import com.tormelin.beandata.response.ThirdPayInfo

/**
 * The pay ways a shop offers and the one chosen.
 */
data class PayWayState(val payWays: List<ThirdPayInfo>, val selectedPayWay: ThirdPayInfo?)
