/*
 * Base for builders of widget RemoteViews: each instance inflates its layoutId into a RemoteViews
 * at construction, subclasses fill it in populate, and update pushes it to AppWidgetManager.
 * Instances made with a parent get id -1, which isRootView treats as root, so their update goes up
 * the parent chain to a view with a real widget id.
 */
package com.tormelin.desk.appwidget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import com.tormelin.desk.DeskUtils

/**
 * Description: 基础Views
 */
abstract class BaseAppWidgetViews {

    val context: Context
    val appWidgetId: Int

    val parentViews: BaseAppWidgetViews?

    protected lateinit var remoteViews: RemoteViews

    constructor (context: Context, appWidgetId: Int, parent: BaseAppWidgetViews? = null) {
        this.context = context
        this.appWidgetId = appWidgetId
        this.parentViews = parent

        // Runs during base construction, so a subclass layoutId must not read subclass fields,
        // which are not yet set.
        initRemoteViews()
    }

    constructor (context: Context, parent: BaseAppWidgetViews) : this(context, -1, parent)

    open fun populate() {

    }

    /**
     * 获取布局资源ID
     */
    abstract val layoutId: Int

    val views: RemoteViews
        get() = remoteViews

    val viewName: String
        get() = javaClass.simpleName

    fun createActivityPendingIntent(intent: Intent, requestCode: Int = 0): PendingIntent {
        // FLAG_UPDATE_CURRENT replaces the extras on a matching pending intent with the same
        // request code, so callers sharing the default code 0 overwrite each other; FLAG_IMMUTABLE
        // is required for targets from Android 12.
        return PendingIntent.getActivity(
            context, requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun createClickPendingIntent(extras: Bundle? = null, requestCode: Int = 0): PendingIntent {
        val intent = DeskUtils.createLauncherIntent(context, extras)
        return createActivityPendingIntent(intent, requestCode)
    }

    fun <T> createClickPendingIntent(
        clazz: Class<T>,
        extras: Bundle? = null,
        requestCode: Int = 0
    ): PendingIntent {
        val intent = Intent(context, clazz)
        if (extras != null) {
            intent.putExtras(extras)
        }
        return createActivityPendingIntent(intent, requestCode)
    }

    fun update() {
        if (isRootView()) {
            parentViews?.update()
            return
        }

        val manager = AppWidgetApi.getManager(context)
        if (manager != null) {
            manager.updateAppWidget(appWidgetId, remoteViews)
        }
    }

    private fun initRemoteViews() {
        remoteViews = RemoteViews(context.packageName, layoutId)
    }

    open fun isRootView(): Boolean {
        return appWidgetId < 0
    }

}
