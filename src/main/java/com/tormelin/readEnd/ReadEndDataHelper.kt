/*
 * Loads end-of-book list data with request 147 through the StoreDataHelper base class and flattens
 * the response into StoreBean rows. loadData builds a signed URL from the channel, the paging
 * fields of the previous response and the scheme id. It hands the reply to
 * ReadEndDataLoadCallback, which calls handleResponse and then buildBookList. On the first load
 * only, the request time is reported along with a position parsed from the channel's extData. The
 * response, firstLoad, httpHelper and listener come from the base class and are shared with the
 * callback.
 */
package com.tormelin.readEnd

import android.text.TextUtils
import com.tormelin.beandata.ReportCDData
import com.tormelin.beandata.bookstore.Response140
import com.tormelin.beandata.readend.Response147
import com.tormelin.commonlib.net.UrlCreator
import com.tormelin.commonlib.utils.Log
import com.tormelin.net.poxy.IRequestTimeBack
import com.tormelin.reader.bookstore.StoreBean
import com.tormelin.reader.bookstore.StoreDataHelper

class ReadEndDataHelper() : StoreDataHelper() {

    fun buildBookList(): MutableList<StoreBean>? {
        // This holds the viewType of the previously added section and is passed to
        // addBookListBeans. It starts at 0 for the first section.
        var lastItem = 0
        val result = mutableListOf<StoreBean>()
        val now = System.currentTimeMillis()
        for (bookList in response.bookList) {
            val tempBookList = arrayListOf<StoreBean>()
            val storeBean = StoreBean().apply {
                this.bookList = bookList
            }

            StoreDataHelper.getBookListHeader(bookList)?.apply {
                countDown.let {
                    // countDown is in seconds and becomes an absolute deadline once. For example,
                    // 30 at now=1_000_000 gives 1_030_000. Because the deadline is set only while
                    // appCountDownEndTime < 1, later rebuilds keep the first deadline.
                    if (it > 0 && appCountDownEndTime < 1) {
                        appCountDownEndTime = it * 1000L + now
                    }
                }
            }

            // Sections with a negative viewType add no rows and leave lastItem unchanged.
            if (storeBean.viewType >= 0) {
                addBookListBeans(
                    tempBookList,
                    storeBean.viewType,
                    bookList,
                    lastItem
                )

                lastItem = storeBean.viewType

                result.addAll(tempBookList)
            }
        }

        return result
    }


    override fun loadData(
        channelDto: Response140.ChannelDto?,
        schemeId: Int,
        isRetry: Boolean,
        isRefresh: Boolean,
        dataWrapper: StoreDataHelper.DateWrapper?,
    ) {
        val urlCreator = UrlCreator()
        if (channelDto != null) {
            urlCreator.put("channelId", channelDto.channelId)
            urlCreator.addExtData(channelDto.extData)
        }
        // Paging values are sent only when more data is appended to an existing response.
        // lastListIndex is the number of lists already held, and a refresh starts from scratch.
        response?.takeIf { !isRefresh }?.let {
            urlCreator.put("skip", it.skip)
            urlCreator.put("lastListIndex", it.bookList.size)
            urlCreator.put("skipBooks", it.skipBooks)
        }
        urlCreator.put("schemeId", schemeId)

        val reportPosition = if (firstLoad) {
            channelDto!!.let {
                var position = 0L
                // Parses the value of a "loadtimeposition" entry from the &-separated extData. For
                // example, "a=1&loadtimeposition=5" gives 5. If several entries match, the last
                // one wins, and a non-numeric value is logged and leaves the earlier value.
                if (!TextUtils.isEmpty(channelDto.extData) && channelDto.extData.contains("loadtimeposition")){
                    val extDataS = channelDto.extData.split("&")
                    extDataS.forEach { extData ->
                        if (extData.contains("loadtimeposition")){
                            try {
                                position = extData.split("=")[1].toLong()
                            }catch (nfe : NumberFormatException){
                                Log.s(nfe)
                            }
                        }
                    }
                }

                position }
        } else 0L

        val url = urlCreator.buildSignedUrl(147)
        httpHelper.newBuilder()
            .responseClass(Response147::class.java)
            .url(url)
            .requestTimeBack(object : IRequestTimeBack {
                override fun onRequestEnd(l: Long) {
                    // Clearing firstLoad here means the timing report is sent once per helper.
                    if (firstLoad) {
                        firstLoad = false
                        dataWrapper?.onReport(
                            ReportCDData(
                                reportPosition,
                                8,
                                l,
                                HashMap<String, Any?>().apply {
                                    channelDto?.let {
                                        put("channelid", it.channelId)
                                    }
                                },
                            )
                        )
                    }
                }

            })
            .callback(
                ReadEndDataLoadCallback(
                    isRefresh,
                    this,
                    isRetry,
                )
            ).request<Any?>()
    }

    fun handleResponse(result: Response147) {
        applyEndChapterResponse(result)
    }

    override fun createFooterBean(): StoreBean {
        return StoreBean(8)
    }

    override fun createHeaderBean(): StoreBean {
        return StoreBean(7)
    }

    /**
     * There is nothing to release.
     */
    override fun release() = Unit
}
