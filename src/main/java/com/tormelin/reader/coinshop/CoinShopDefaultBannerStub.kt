/*
 * Binds the default coin shop banner layout once its async stub inflates. Data binding does
 * nothing, so the banner shows only its static layout.
 */
package com.tormelin.reader.coinshop

import android.view.View
import com.tormelin.frame.inflate.AsyncLoadResult
import com.tormelin.frame.inflate.AsyncViewStub
import reader.changdu.com.reader.databinding.LayoutCoinShopDefaultBannerBinding

class CoinShopDefaultBannerStub(viewStub: AsyncViewStub) :
    AsyncLoadResult<Any>(viewStub) {

    private var binding: LayoutCoinShopDefaultBannerBinding? = null

    override fun bindView(view: View) {
        binding = LayoutCoinShopDefaultBannerBinding.bind(view)
    }

    override fun bindData(content: View, data: Any) {
    }
}
