package com.tormelin.desk.appwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import com.tormelin.desk.DeskUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A home-screen widget: each update builds the widget's views off the main thread (their data may
 * come from the disk or the network) and hands them to the widget manager. Subclasses give the
 * views and a small key-value cache.
 */
abstract class BaseAppWidgetProvider : AppWidgetProvider() {

    abstract fun getCache(context: Context, key: String): String?

    abstract fun putCache(context: Context, key: String, cache: String)

    /** The root views of one widget. */
    abstract fun createViews(context: Context, appWidgetId: Int): BaseAppWidgetViews

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val appContext = context.applicationContext
        for (appWidgetId in appWidgetIds) {
            DeskUtils.getGlobalScope().launch {
                val views = withContext(Dispatchers.IO) {
                    createViews(appContext, appWidgetId).apply { populate() }
                }
                views.update()
            }
        }
    }
}
