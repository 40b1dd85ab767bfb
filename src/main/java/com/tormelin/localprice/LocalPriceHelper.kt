package com.tormelin.localprice

import java.text.NumberFormat
import java.util.Currency

/**
 * Prices in the store's own (local) currency for the shop's texts and orders. The local prices of
 * the Play items (pay code 12) are the ones the store reported (fenberen's LocalPriceHelper, fed by
 * GoodsInfoService); other channels keep the server's texts.
 */
object LocalPriceHelper {
    private const val PLAY_BILLING = 12

    /**
     * The store's local price of the item in place of the text, when it is a Play item and the
     * store reported one; the text otherwise.
     */
    fun getPriceText(text: String?, itemId: String?, code: Int): String? {
        if (code != PLAY_BILLING) {
            return text
        }
        return com.fenberen.pay.base.data.LocalPriceHelper.handlePriceShow(text, itemId)
    }

    /**
     * An original (struck-through) price: the store reports no original prices, so the server's
     * text stays.
     */
    fun getPriceText(text: String?, itemId: String?, code: Int, originalFloat: Any?, price: Int): String? {
        return text
    }

    /**
     * An amount in the currency, with decimalLength decimals and its symbol when asked; "" for a
     * negative amount.
     */
    fun getPriceText(productId: String?, currencyCode: String?, decimalLength: Int, amount: Float, showSymbol: Boolean): String? {
        if (amount < 0) {
            return ""
        }
        val format = if (showSymbol && !currencyCode.isNullOrEmpty()) {
            try {
                NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance(currencyCode) }
            } catch (e: IllegalArgumentException) {
                NumberFormat.getNumberInstance()
            }
        } else {
            NumberFormat.getNumberInstance()
        }
        format.minimumFractionDigits = decimalLength
        format.maximumFractionDigits = decimalLength
        return format.format(amount.toDouble())
    }

    /**
     * The local price an order is paid in (LocalPrice), when the store reported one for the item.
     */
    fun getOrderParam(itemId: String?, payCode: Int): Map<String, Any> {
        val local = if (payCode == PLAY_BILLING) {
            com.fenberen.pay.base.data.LocalPriceHelper.handlePriceShow(null, itemId)
        } else {
            null
        }
        return if (local.isNullOrEmpty()) emptyMap() else mapOf("LocalPrice" to local)
    }
}
