package com.tormelin.desk

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.tormelin.desk.appwidget.AppWidgetApi

/** Keeps the bookshelf widgets on the home screen up to date with the shelf. */
internal object ChangduAppWidgetManager {

    fun init(context: Context) {
        refreshAppWidgets(context)
    }

    /** Asks every bookshelf widget placed on the home screen to redraw itself. */
    fun refreshAppWidgets(context: Context) {
        val ids = AppWidgetApi.getAppWidgetIds(context, BookShelfAppWidgetProvider::class.java)
        if (ids == null || ids.isEmpty()) {
            return
        }
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .setComponent(ComponentName(context, BookShelfAppWidgetProvider::class.java))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        context.sendBroadcast(intent)
    }
}
