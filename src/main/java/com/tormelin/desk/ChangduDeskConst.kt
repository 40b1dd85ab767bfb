/*
 * Holds the string keys, action URIs, source labels, pending-intent request codes and limits
 * shared by the desk shortcuts and widgets.
 */
package com.tormelin.desk

internal class ChangduDeskConst {
    companion object {
        /**
         * Bundle keys under which ChangduDeskHelper.buildExtras stores the action URI and the
         * source label.
         */
        const val URI_KEY = "changdu_uri"
        const val FROM_KEY = "from"

        //some static keys
        const val SHORTCUT_SEARCH = "shortcut_search"
        const val SHORTCUT_SIGNIN = "shortcut_signin"
        const val SHORTCUT_LAST_READ = "shortcut_last_read"

        const val ACTION_TO_SEARCH = "ndaction:tosearch()"
        const val SHORTCUT_SEARCH_LABEL = "shortcut-搜索"
        const val ACTION_TO_WELFARE_CENTER = "ndaction:towelfarecenter()"
        const val SHORTCUT_SIGNIN_LABEL = "shortcut-签到"
        const val ACTION_LAST_READ = "ndaction:lastread()"
        const val SHORTCUT_LAST_READ_LABEL = "shortcut-最近阅读"

        const val ACTION_TO_BOOKSTORE = "ndaction:tobookstore()"
        const val WIDGET_BOOKSTORE_LABEL = "widget-书城"

        const val WIDGET_SIGNIN_LABEL = "widget-签到"
        const val WIDGET_JUMP_BOOK_LABEL = "widget-跳书"

        /**
         * The %s takes a book id, so id 123 gives ndaction:lastread(bookid=123).
         */
        const val ACTION_LAST_READ_BOOK = "ndaction:lastread(bookid=%s)"

        const val ACTION_READ_ONLINE_BOOK = "ndaction:readonline(bookid=%s)"

        /**
         * Kept distinct so each pending intent stays separate; with FLAG_UPDATE_CURRENT, a reused
         * code would overwrite the extras of a matching earlier intent.
         */
        const val REQUEST_CODE_SEARCH = 100001
        const val REQUEST_CODE_SIGNIN = 100002
        const val REQUEST_CODE_LAST_READ = 100101

        const val MAX_BOOK_COUNT = 4

        const val DESK_COMPONENT_TAG = "桌面组件"
    }
}
