/*
 * Builds the list of book items from two sources: the read history, queried from the database, and
 * the shelf list, loaded through HttpCacheHelper from a cache file named after the signed shelf
 * URL. getBookItems puts first the shelf book whose id matches the first read entry's key. It then
 * fills from the shelf list, with tops first, and then from the read entries, stopping at
 * maxCount. Every candidate passes through BookItemFactory and addValidItem, which drop null
 * items, items with no id and duplicates.
 */
package com.tormelin.desk.data

import android.text.TextUtils
import android.util.Log

import androidx.annotation.WorkerThread

import com.tormelin.beandata.base.BaseData
import com.tormelin.beandata.shelf.BookShelfData
import com.tormelin.beandata.shelf.BookshelfModule
import com.tormelin.commonlib.db.entry.ReadEntry
import com.tormelin.commonlib.db.execute.DbExecutor
import com.tormelin.commonlib.net.NetTag
import com.tormelin.commonlib.net.UrlCreator
import com.tormelin.commonlib.storage.StorageUtils
import com.tormelin.commonlib.utils.StringUtils
import com.tormelin.desk.entity.BookItemFactory
import com.tormelin.desk.entity.IBookItem
import com.tormelin.extend.HttpCacheHelper
import com.tormelin.net.DataCacheUtil

object DataFactory {
    private const val TAG = "BookShelfDataFactory"

    private fun readEntries(): List<ReadEntry>? {
        return DbExecutor.getInstance().queryReadList()
    }

    /**
     * Returns true once the list has reached maxCount, even when this item was rejected, so the
     * caller knows to stop.
     */
    private fun addUntilFull(
        result: ArrayList<IBookItem>,
        proxyObject: Any,
        maxCount: Int
    ): Boolean {
        addValidItem(result, BookItemFactory.create(proxyObject))
        return result.size >= maxCount
    }

    private fun addAllUpTo(
        result: ArrayList<IBookItem>,
        dataList: List<Any>?,
        maxCount: Int
    ) {
        // A maxCount of zero or less adds nothing.
        if (maxCount <= 0) return
        if (dataList == null || dataList.isEmpty()) return

        // For example, with maxCount 3, one item already in the list and five shelf entries, the
        // loop stops as soon as the list holds 3 valid items.
        for (data in dataList) {
            if (addUntilFull(result, data, maxCount)) {
                break
            }
        }
    }

    private fun addValidItem(result: ArrayList<IBookItem>, item: IBookItem?) {
        if (item == null) {
            return
        }

        if (TextUtils.isEmpty(item.id)) {
            return
        }

        // Duplicates are judged by the list's contains, that is, by the items' equals.
        if (result.contains(item)) {
            return
        }

        result.add(item)
    }

    /**
     * Any exception is logged and the items gathered so far are returned, so callers may get a
     * short or empty list rather than an error.
     */
    @WorkerThread
    fun getBookItems(maxCount: Int): ArrayList<IBookItem> {
        val result = ArrayList<IBookItem>()
        try {
            //read
            val readEntryDatas = readEntries()

            //shelf
            val shelfDatas = shelfList()

            //last
            var bookShelfData: BookShelfData? = null
            // Only when both lists are non-empty does it look for the shelf entry whose BookId
            // equals the first read entry's key.
            if (readEntryDatas != null
                && readEntryDatas.isNotEmpty()
                && shelfDatas != null
                && shelfDatas.isNotEmpty()
            ) {
                val readEntryData = readEntryDatas[0]
                if (readEntryData != null) {
                    for (shelfData in shelfDatas) {
                        if (TextUtils.equals(shelfData.BookId, readEntryData.key)) {
                            bookShelfData = shelfData
                            break
                        }
                    }
                }
            }
            bookShelfData?.let {
                addValidItem(result, BookItemFactory.create(it))
            }

            // For example, with maxCount 4 and the matched book already added, at most 3 more come
            // from the shelf list.
            if (maxCount - result.size > 0) {
                addAllUpTo(result, shelfDatas, maxCount)
            }

            if (maxCount - result.size > 0) {
                addAllUpTo(result, readEntryDatas, maxCount)
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to build book items", e)
        }

        return result
    }

    private fun shelfModule(): BookshelfModule? {
        val url = UrlCreator()
            .buildSignedUrl(NetTag.SHELF_LIST)
        // The cache file sits under /temp and is named after the hash of the signed URL.
        val fileName = StringUtils.format(
            "/temp/%1\$s.dat",
            DataCacheUtil.computeParamsHash(url)
        )
        val cachePath: String = StorageUtils.getWritablePath(fileName)

        val shelfResponse = HttpCacheHelper.Companion.newBuilder().responseClass(BookshelfModule::class.java).filePath(cachePath).load<BaseData<BookshelfModule>>()

        return shelfResponse?.get()
    }

    private fun shelfList(): List<BookShelfData>? {
        val module = shelfModule() ?: return null

        // When BookSelves is present, this is the module's own list, so the tops below are
        // inserted into it in place.
        val result: MutableList<BookShelfData> = module.BookSelves ?: ArrayList<BookShelfData>()

        module.Tops?.let {
            if (it.isNotEmpty()) {
                // Inserting at index 0 puts the tops, in their own order, ahead of the regular
                // shelf entries.
                result.addAll(0, it)
            }
        }

        return result
    }
}
