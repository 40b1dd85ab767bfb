/*
 * Adapts a shelf record to the book item interface, with empty-string fallbacks for missing
 * fields; its action opens the book with readonline.
 */
package com.tormelin.desk.entity

import com.tormelin.beandata.shelf.BookShelfData
import com.tormelin.commonlib.utils.StringUtils

/**
 * BookShelfData类型项
 */

class BookShelfItem(private val bookShelfData: BookShelfData) : BookItem() {
    override fun getId(): String {
        return bookShelfData?.BookId ?: ""
    }

    override fun getName(): String {
        return bookShelfData?.Name ?: ""
    }

    /**
     * For example, BookId 123 gives ndaction:readonline(bookid=123), and a missing id leaves
     * bookid empty.
     */
    override fun getAction(): String {
        return StringUtils.format(
            "ndaction:readonline(bookid=%s)",
            bookShelfData?.BookId ?: ""
        )
    }

    override fun getCover(): String {
        return bookShelfData?.Cover ?: ""
    }


    override fun toString(): String {
        return "IBookItem:BookShelfItem(id=$id, name=$name)"
    }
}
