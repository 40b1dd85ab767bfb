/*
 * Single entry point that forwards init and refresh calls to the shortcut and app-widget managers;
 * init sets up shortcuts before widgets.
 */
package com.tormelin.desk

import android.content.Context

internal object ChangduDeskManager {

    fun init(context: Context) {
        ChangduShortcutsManager.init(context)
        ChangduAppWidgetManager.init(context)
    }

    fun refreshAppWidgets(context: Context) {
        ChangduAppWidgetManager.refreshAppWidgets(context)
    }

    fun refreshShortcuts(context: Context) {
        ChangduShortcutsManager.refreshShortcuts(context)
    }

}
