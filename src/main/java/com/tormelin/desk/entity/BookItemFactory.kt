/*
 * Wraps a shelf record or a read entry in the matching IBookItem; any other object yields null,
 * which addValidItem skips.
 */
package com.tormelin.desk.entity

import com.tormelin.beandata.shelf.BookShelfData
import com.tormelin.commonlib.db.entry.ReadEntry

object BookItemFactory {
    fun create(proxyObject: Any): IBookItem? {
        if (proxyObject is BookShelfData) {
            return BookShelfItem(proxyObject)
        }
        if (proxyObject is ReadEntry) {
            return ReadEntryItem(proxyObject)
        }
        return null
    }
}
