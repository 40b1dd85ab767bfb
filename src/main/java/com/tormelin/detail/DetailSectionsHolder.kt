/*
 * Builds three section holders from the parent's view stubs and sends the same market info to each
 * of them. It also keeps the analytics key and value, so the short-group section gets the latest
 * pair again just before it refreshes.
 */
package com.tormelin.detail

import android.view.View
import android.view.ViewStub
import com.tormelin.beandata.book.MarketInfo
import reader.changdu.com.reader.R

class DetailSectionsHolder(private val parentView: View) {
    private var discountHolder: DiscountGroupHolder? = null
    private var promoHolder: PromoHolder? = null
    private var shortGroupHolder: ShortGroupHolder? = null
    /**
     * Cached so bindInfo can pass the pair again to the short-group holder, whether setTrackParams
     * ran before or after it.
     */
    private var analyticsKey: String? = null
    private var analyticsValue: String? = null

    init {
        val discountStub = parentView.findViewById<ViewStub>(R.id.vsDiscount)
        discountHolder = DiscountGroupHolder(discountStub)

        val promoStub = parentView.findViewById<ViewStub>(R.id.vsPromo)
        promoHolder = PromoHolder(promoStub)

        val shortStub = parentView.findViewById<ViewStub>(R.id.vsShort)
        shortGroupHolder = ShortGroupHolder(shortStub)
    }

    fun bindInfo(info: MarketInfo?) {
        discountHolder?.refresh(info)
        promoHolder?.refresh(info)
        // Set before refresh so that the click and exposure reports made from this bind read the
        // current key and value.
        shortGroupHolder?.setTrackKeys(analyticsKey, analyticsValue)
        shortGroupHolder?.refresh(info)
    }

    fun setTrackParams(key: String?, value: String?) {
        analyticsKey = key
        analyticsValue = value
        shortGroupHolder?.setTrackKeys(key, value)
    }
}
