/*
 * Wraps AppWidgetManager with one cached instance and exception guards, returning null or false
 * instead of throwing when it lists this app's widget ids or asks the launcher to pin a widget.
 * requestPinWidget first checks isPinSupported, which needs Android O or later and launcher
 * support.
 */
package com.tormelin.desk.appwidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build

internal object AppWidgetApi {

    private val tag = "AppWidgetApi"

    private var cachedManager: AppWidgetManager? = null

    fun getManager(context: Context): AppWidgetManager? {
        if (cachedManager == null) {
            // Cached after the first call, so later calls ignore the context they pass.
            cachedManager = AppWidgetManager.getInstance(context)
        }
        return cachedManager
    }

    /**
     * Gets all widget IDs for our provider
     */
    fun <T> getAppWidgetIds(context: Context, providerClass: Class<T>): IntArray? {
        val manager = getManager(context) ?: return null
        return try {
            val componentName = ComponentName(context, providerClass)
            // Returns the ids of every placed widget for that provider, or an empty array when
            // none are placed.
            manager.getAppWidgetIds(componentName)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Checks if widget pinning is supported
     */
    fun isPinSupported(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        val manager = getManager(context) ?: return false

        return try {
            manager.isRequestPinAppWidgetSupported
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }


    /**
     * Request to pin the widget
     * @return true if the request was successful
     */
    fun <T> requestPinWidget(context: Context, providerClass: Class<T>): Boolean {
        if (!isPinSupported(context)) return false

        val manager = getManager(context) ?: return false
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val componentName = ComponentName(context, providerClass)
                // True only means the request reached the launcher, not that the user placed the
                // widget; null extras and a null callback mean no result comes back.
                manager.requestPinAppWidget(componentName, null, null)
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
