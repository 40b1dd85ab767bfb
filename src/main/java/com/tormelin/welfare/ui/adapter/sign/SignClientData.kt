/*
 * Describes one sign-in gift slot as a remote image and label, with a configured local icon and
 * title as defaults; EMPTY has blank image and name.
 */
package com.tormelin.welfare.ui.adapter.sign

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.tormelin.welfare.R
import com.tormelin.welfare.common.WelfareHelper

data class SignClientData(

    val giftUrl: String? = "",

    val name: String? = "",

    @DrawableRes
    val localRes: Int = WelfareHelper.getConfig().defaultGiftIconRes,

    @StringRes
    val localTitle: Int = R.string.wc_checkin_gift_button
) {
    companion object {
        val EMPTY = SignClientData("", "")
    }
}
