package com.tormelin.desk

import android.content.Context
import com.tormelin.desk.appwidget.BaseAppWidgetViews
import com.tormelin.desk.base.ChangduAppWidgetProvider

/** The bookshelf widget: the sign-in button over up to four books of the shelf. */
class BookShelfAppWidgetProvider : ChangduAppWidgetProvider() {

    override fun createViews(context: Context, appWidgetId: Int): BaseAppWidgetViews =
        BookShelfAppWidgetViews(context, appWidgetId)
}
