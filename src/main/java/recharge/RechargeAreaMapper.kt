package recharge

import com.tormelin.beandata.shop.RechargeGroupVo
import com.tormelin.beandata.shop.RechargeMixingAreaVo
import com.tormelin.pay.shop.PayCoinBundleData

/**
 * Flattens the shop's recharge groups into the areas of the coin list, each knowing its group.
 */
object RechargeAreaMapper {
    fun toMixingAreas(groups: List<RechargeGroupVo>?): List<RechargeMixingAreaVo> {
        val areas = ArrayList<RechargeMixingAreaVo>()
        groups?.forEach { group ->
            group.mixingArea?.forEach { area -> areas.add(PayCoinBundleData(0, group, area)) }
        }
        return areas
    }
}
