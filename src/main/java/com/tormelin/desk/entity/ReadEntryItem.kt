/*
 * Adapts a read-history entry to the book item interface: key gives the id, remark gives the
 * cover, and the action uses lastread where BookShelfItem uses readonline.
 */
package com.tormelin.desk.entity

import com.tormelin.commonlib.db.entry.ReadEntry
import com.tormelin.commonlib.utils.StringUtils

/**
 * ReadEntry类型项
 */

class ReadEntryItem(private val readEntry: ReadEntry) : BookItem() {
    override fun getId() : String {
        // A null key becomes an empty id, which addValidItem in DataFactory rejects.
        return readEntry.key ?: ""
    }

    override fun getName(): String {
        // chapter holds the book's name (the read table's bookName column), title the chapter's.
        return readEntry.chapter ?: ""
    }

    override fun getAction(): String {
        // For example, key 123 gives ndaction:lastread(bookid=123).
        return StringUtils.format(
            "ndaction:lastread(bookid=%s)",
            readEntry.key ?: ""
        )
    }

    override fun getCover(): String {
        return readEntry.remark ?: ""
    }

    override fun toString(): String {
        return "IBookItem:ReadEntryItem(id=$id, name=$name)"
    }
}
