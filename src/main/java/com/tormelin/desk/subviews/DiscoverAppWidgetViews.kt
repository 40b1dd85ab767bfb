/*
 * Fills the discover button of a home-screen widget: it sets the button's label text and makes a
 * tap on its layout fire a launch intent for the book store action. It builds on the base class,
 * which supplies remoteViews and the pending-intent helper.
 */
package com.tormelin.desk.subviews

import android.app.PendingIntent
import android.content.Context
import com.tormelin.commonlib.common.ResourceExtractor
import com.tormelin.desk.ChangduDeskHelper
import com.tormelin.desk.appwidget.BaseAppWidgetViews
import com.jr.cdxs.stories.R

class DiscoverAppWidgetViews constructor(context: Context, parent: BaseAppWidgetViews) :
    BaseAppWidgetViews(context, parent) {

    override fun populate() {
        super.populate()
        remoteViews.setTextViewText(
            R.id.tv_discover,
            ResourceExtractor.getString2(com.fenberen.pay.base.R.string.to_bookshelf_book)
        )

        val intent = ChangduDeskHelper.buildLaunchIntent("ndaction:tobookstore()", "widget-书城");
        // A distinct request code keeps this PendingIntent apart from others made for an equal
        // intent.
        val pendingIntent: PendingIntent = createActivityPendingIntent(intent, 100001)

        remoteViews.setOnClickPendingIntent(R.id.layout_discover, pendingIntent)
    }

    override val layoutId: Int
        get() = R.layout.book_shelf_app_widget_layout_content_discover_button_layout
}
