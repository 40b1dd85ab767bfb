package com.tormelin.localprice

import com.tormelin.localprice.data.GoogleItemData
import com.tormelin.localprice.data.LocalPriceData

/**
 * Shows shop prices in the user's own currency. The server's price texts are in its currency;
 * for items paid through Google Play (pay code 12) the store's local prices, fed by the pay
 * part through [putPrices] once the billing client answered, replace them. With no local price
 * known the server's text is shown unchanged.
 */
object LocalPriceHelper {

    /** Pay code of Google Play, the only channel with local prices. */
    const val PAY_CODE_GOOGLE = 12

    private val data = LocalPriceData()

    /** The price text to show for an item: the local price in the item's title format, or [text]. */
    fun getPriceText(text: String?, itemId: String?, code: Int): String? {
        if (code != PAY_CODE_GOOGLE || itemId.isNullOrEmpty()) {
            return text
        }
        return data.formatTitle(itemId, data.getFormattedPrice(text, itemId))
    }

    /**
     * The struck-through original price: the item's local price scaled by original / current,
     * where [originalFloat] is the original price in currency units and [price] the current one
     * in cents (9.99 against 499 shows twice the local price). [text] when either is not
     * positive or no local price is known.
     */
    fun getPriceText(text: String?, itemId: String?, code: Int, originalFloat: Float, price: Int): String? {
        if (code != PAY_CODE_GOOGLE || itemId.isNullOrEmpty() || originalFloat <= 0f || price <= 0) {
            return text
        }
        val localized = data.formatLocalPrice(text, itemId, originalFloat * 100f / price)
        return if (localized.isNullOrEmpty()) text else localized
    }

    /** The same, with the original price as the server sends it in some beans: a decimal text. */
    fun getPriceText(text: String?, itemId: String?, code: Int, originalFloat: String?, price: Int): String? =
        getPriceText(text, itemId, code, originalFloat?.trim()?.toFloatOrNull() ?: 0f, price)

    /**
     * The form the welfare library asks through (WelfareCenterInitializer: a missing code counts
     * as Google Play, a missing rate as -1): the local price of [itemId] times [rate] when rate is
     * positive, else the store's formatted price; without [showSymbol] only the amount, no
     * currency sign. [text] when the item has no local price.
     */
    fun getPriceText(text: String?, itemId: String?, code: Int, rate: Float, showSymbol: Boolean): String? {
        if (code != PAY_CODE_GOOGLE || itemId.isNullOrEmpty() || data.getItem(itemId) == null) {
            return text
        }
        val price = if (rate > 0f) data.formatLocalPrice(text, itemId, rate) else data.getFormattedPrice(text, itemId)
        if (price.isNullOrEmpty()) {
            return text
        }
        return if (showSymbol) price else price.replace(Regex("[^0-9.,\\s]"), "").trim()
    }

    /**
     * Order parameters telling the server what the user saw: the local amount and its currency,
     * for Google Play items whose local price is known; empty otherwise.
     */
    fun getOrderParam(itemId: String?, payCode: Int): Map<String, Any> {
        if (payCode != PAY_CODE_GOOGLE || itemId.isNullOrEmpty()) {
            return emptyMap()
        }
        val item = data.getItem(itemId) ?: return emptyMap()
        return mapOf(
            "localPrice" to (item.priceLong / 1_000_000.0).toString(),
            "localCurrency" to (item.priceCurrencyCode ?: "")
        )
    }

    /** Adds or replaces local prices by item id (from the billing client's product details). */
    fun putPrices(products: Map<String, GoogleItemData>) {
        data.putPrices(products)
    }

    fun isPriceExpired(): Boolean = data.isPriceExpired()

    fun clearPrices() {
        data.clearPrices()
    }
}
