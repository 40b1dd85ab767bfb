package com.tormelin.store

/**
 * Whether the store pages' shelf and read marks are up to date: reading a book (the reader
 * closing) resets it, and the store page shown next refreshes its marks and sets it again.
 */
object StoreTabDataRefreshHelper {
    @Volatile
    var upToDate = true

    fun reset() {
        upToDate = false
    }
}
