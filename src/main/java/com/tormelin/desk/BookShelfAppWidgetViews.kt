/*
 * Builds the remote views for a bookshelf home-screen widget. populate clears the click handler on
 * the main layout, sets the sign-in label and binds its tap to a launch intent carrying the
 * welfare-center action, then empties the content container and refills it. The refill shows up to
 * MAX_BOOK_COUNT book items from DataFactory, or a discover panel when none come back. Each child
 * builder gets this instance as parent, and its views are added into layout_content.
 */
package com.tormelin.desk

import android.content.Context
import com.tormelin.commonlib.common.ResourceExtractor
import com.tormelin.desk.appwidget.BaseAppWidgetViews
import com.tormelin.desk.data.DataFactory
import com.tormelin.desk.entity.IBookItem
import com.tormelin.desk.subviews.BookAppWidgetViews
import com.tormelin.desk.subviews.DiscoverAppWidgetViews
import com.jr.cdxs.stories.R

internal class BookShelfAppWidgetViews : BaseAppWidgetViews {

    constructor (context: Context, appWidgetId: Int) : super(context, appWidgetId)

    override val layoutId: Int
        get() = R.layout.book_shelf_app_widget_layout

    private fun showBookList(items: ArrayList<IBookItem>) {
        val bookViews = BookAppWidgetViews(context, this, items)
        bookViews.populate()
        remoteViews.addView(R.id.layout_content, bookViews.views)
    }

    private fun refreshContent() {
        // Cleared first so a repeated populate replaces the content instead of stacking a second
        // child.
        remoteViews.removeAllViews(R.id.layout_content)

        val items = DataFactory.getBookItems(ChangduDeskConst.MAX_BOOK_COUNT)
        // A list of size zero falls to the discover panel.
        if (items.size > 0) {
            showBookList(items)
        } else {
            showDiscoverView()
        }
    }

    private fun showDiscoverView() {
        val discoverViews = DiscoverAppWidgetViews(context, this)
        discoverViews.populate()

        remoteViews.addView(R.id.layout_content, discoverViews.views)
    }

    private fun bindViews() {
        prepareLayout()
        bindSigninView()
    }

    private fun bindSigninView() {
        remoteViews.setTextViewText(R.id.tv_signin, ResourceExtractor.getString2(com.fenberen.pay.base.R.string.shortcut_checkin))
        val clickIntent = ChangduDeskHelper.buildLaunchIntent(ChangduDeskConst.ACTION_TO_WELFARE_CENTER, ChangduDeskConst.WIDGET_SIGNIN_LABEL)
        val pendingIntent =
            createActivityPendingIntent(clickIntent, ChangduDeskConst.REQUEST_CODE_SIGNIN)
        remoteViews.setOnClickPendingIntent(R.id.layout_signin, pendingIntent)
    }

    override fun populate() {
        super.populate()

        remoteViews.setOnClickPendingIntent(R.id.layout_main, null)

        bindViews()
        refreshContent()
    }

    private fun prepareLayout() {

    }

}
