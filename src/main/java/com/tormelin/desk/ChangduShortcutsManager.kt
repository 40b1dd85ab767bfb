package com.tormelin.desk

import android.content.Context
import com.tormelin.commonlib.common.ResourceExtractor
import com.tormelin.desk.shortcut.ShortcutApi
import com.jr.cdxs.stories.R

/** The app's launcher shortcuts: search, sign-in and the last book read. */
internal object ChangduShortcutsManager {

    fun init(context: Context) {
        refreshShortcuts(context)
    }

    fun refreshShortcuts(context: Context) {
        val shortcuts = listOf(
            Triple(ChangduDeskConst.SHORTCUT_SEARCH, ChangduDeskConst.ACTION_TO_SEARCH, ChangduDeskConst.SHORTCUT_SEARCH_LABEL) to R.string.shortcut_search,
            Triple(ChangduDeskConst.SHORTCUT_SIGNIN, ChangduDeskConst.ACTION_TO_WELFARE_CENTER, ChangduDeskConst.SHORTCUT_SIGNIN_LABEL) to R.string.shortcut_checkin,
            Triple(ChangduDeskConst.SHORTCUT_LAST_READ, ChangduDeskConst.ACTION_LAST_READ, ChangduDeskConst.SHORTCUT_LAST_READ_LABEL) to R.string.shortcut_last_read
        ).mapNotNull { (shortcut, label) ->
            ShortcutApi.createShortcutInfo(
                context, shortcut.first, R.mipmap.icon, ResourceExtractor.getString2(label),
                ChangduDeskHelper.buildLaunchIntent(shortcut.second, shortcut.third)
            )
        }
        ShortcutApi.setDynamicShortcuts(context, shortcuts)
    }
}
