/*
 * Passes one market info to both banners of a detail page; their shouldShow tests take disjoint
 * types, 0 versus 1 or 2.
 */
package com.tormelin.detail

import android.view.View
import android.view.ViewStub
import com.tormelin.beandata.book.MarketInfo
import com.jr.cdxs.stories.R

class DetailMarketInfoHolder(private val parentView: View) {

    /**
     * Both stubs must exist in parentView, or the !! throws during construction.
     */
    private val discountHolder: DetailDiscountHolder =
        DetailDiscountHolder(parentView.findViewById<ViewStub>(R.id.book_discount_group_stub)!!)
    private val freeHolder: DetailFreeHolder =
        DetailFreeHolder(parentView.findViewById<ViewStub>(R.id.normal_free_group_stub)!!)

    fun bindMarketInfo(data: MarketInfo?) {
        discountHolder.bindData(data)
        freeHolder.bindData(data)
    }
}
