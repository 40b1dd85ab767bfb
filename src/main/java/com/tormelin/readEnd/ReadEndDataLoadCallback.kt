/*
 * Handles the request-147 reply for ReadEndDataHelper. On success it optionally clears the held
 * lists, merges the reply, rebuilds the rows and hands them to the listener. On failure it shows a
 * no-network toast.
 */
package com.tormelin.readEnd

import com.fenberen.pay.base.R
import com.tormelin.beandata.base.BaseData
import com.tormelin.beandata.readend.Response147
import com.tormelin.commonlib.common.ResourceExtractor
import com.tormelin.commonlib.common.ToastHelper
import com.tormelin.extend.HttpCallback

class ReadEndDataLoadCallback(
   private val isRefresh : Boolean,
   private val readEndDataHelper: ReadEndDataHelper,
    private val isRetry: Boolean
) : HttpCallback<BaseData<Response147>>()  {
    override fun onPulled(ndData: BaseData<Response147>?) {
        // Replies with any other status code are dropped with no callback to the listener.
        if (ndData?.StatusCode == BaseData.SUCCESS_CODE) {
            val result = ndData.get()
            // A refresh empties the held bookList before handleResponse runs.
            if (isRefresh) {
                readEndDataHelper.response?.apply {
                    if (bookList != null) {
                        bookList.clear()
                    }
                }
            }

            readEndDataHelper.handleResponse(result)
            val list = readEndDataHelper.buildBookList()

            // onListReady and onDataLoaded receive the same rebuilt list, in that order.
            readEndDataHelper.listener?.let { listener ->
                listener.onListReady(list)

                listener.onDataLoaded(
                    list, isRetry, isRefresh,
                    readEndDataHelper.response
                )
            }

        }
    }

    override fun onError(i: Int, th: Throwable?) {
        ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.no_net_toast))
        // Only a failed retry calls onStart on the listener.
        if (isRetry) {
            readEndDataHelper.listener?.let {
                it.onStart()
            }
        }
    }
}
