package com.tormelin.desk.subviews

import android.content.Context
import android.widget.RemoteViews
import com.tormelin.commonlib.drawable.DrawablePulloverFactory
import com.tormelin.desk.ChangduDeskConst
import com.tormelin.desk.ChangduDeskHelper
import com.tormelin.desk.appwidget.BaseAppWidgetViews
import com.tormelin.desk.entity.IBookItem
import com.jr.cdxs.stories.R

/** The widget's row of books: each shows its cover and name, and a tap opens the app on it. */
class BookAppWidgetViews(context: Context, parent: BaseAppWidgetViews, private val items: List<IBookItem>) :
    BaseAppWidgetViews(context, parent) {

    override val layoutId: Int
        get() = R.layout.book_shelf_app_widget_layout_content_books

    override fun populate() {
        super.populate()
        remoteViews.removeAllViews(R.id.layout_books)
        items.take(ChangduDeskConst.MAX_BOOK_COUNT).forEachIndexed { index, item ->
            val bookViews = RemoteViews(context.packageName, R.layout.book_shelf_app_widget_book_item)
            bookViews.setTextViewText(R.id.tv_book_name, item.name)
            if (item.cover.isNotEmpty()) {
                DrawablePulloverFactory.getDrawablePullover().getBitmapSync(context, item.cover)?.let {
                    bookViews.setImageViewBitmap(R.id.iv_book_cover, it)
                }
            }
            val intent = ChangduDeskHelper.buildLaunchIntent(item.action, ChangduDeskConst.WIDGET_JUMP_BOOK_LABEL)
            bookViews.setOnClickPendingIntent(R.id.layout_book, createActivityPendingIntent(intent, REQUEST_CODE_BOOK + index))
            remoteViews.addView(R.id.layout_books, bookViews)
        }
    }

    private companion object {
        const val REQUEST_CODE_BOOK = 100200
    }
}
