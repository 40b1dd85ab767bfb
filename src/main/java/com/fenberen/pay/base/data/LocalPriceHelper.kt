/*
 * Keeps locally sourced store prices and item titles behind a switch that is fixed for the whole
 * process, and uses them in the price text shown to users. checkAndLoadItemIds fetches the item
 * list on a background executor, preferring network data over the cached file. It passes the
 * collected charge and subscription ids to a payment service found by route, and stores titles in
 * localPriceData. Prices are stored through updateLocalPrice, and handlePriceShow combines price
 * and title, returning the caller's default whenever a piece is missing.
 */
package com.fenberen.pay.base.data

import com.alibaba.android.arouter.launcher.ARouter
import com.fenberen.pay.base.IPayInstance
import com.tormelin.beandata.response.Response3726
import com.tormelin.beandata.response.Response3726AllItemVo
import com.tormelin.commonlib.SpFactory
import com.tormelin.commonlib.storage.StorageUtils
import com.tormelin.commonlib.utils.ErrorReporter
import com.tormelin.commonlib.utils.IoUtils
import com.tormelin.commonlib.utils.LogUtils
import com.tormelin.commonlib.utils.StringUtils
import com.tormelin.extend.HttpCacheHelper
import com.tormelin.extend.HttpHelper
import com.tormelin.commonlib.AppContext
import com.tormelin.beandata.base.BaseData
import com.tormelin.net.utils.ExecutorUtil
import com.tormelin.commonlib.net.UrlCreator
import java.io.File
import java.util.ArrayList
import java.util.HashMap

object LocalPriceHelper {

    const val LOCAL_PRICE_SWITCH_KEY = "LOCAL_PRICE_SWITCH_KEY"

    /**
     * Evaluated once on first use and then fixed for the process. It is on for one specific
     * application package, or when the default store holds LOCAL_PRICE_SWITCH_KEY as true; any
     * failure reading the store is reported and counts as off.
     */
    private val switch: Boolean by lazy {
        val isTargetPackage = "com.jr.cdxs.rureader" == AppContext.context.packageName
        val isOpenByApi =  try {
            val mmkv = SpFactory.getDefault()
            if (mmkv.contains(LOCAL_PRICE_SWITCH_KEY)) {
                mmkv.getBoolean(LOCAL_PRICE_SWITCH_KEY, false)
            } else {
                false
            }
        } catch (e: Throwable) {
            ErrorReporter.report(e)
            false
        }
        isTargetPackage || isOpenByApi
    }

    private val localPriceData = LocalPriceData()

    fun checkAndLoadItemIds() {
        if (!switch) {
            return
        }

        // Loading happens only when localPriceData reports its data invalid, which clearCache
        // forces.
        if (!localPriceData.isDataInValid()) {
            return
        }

        ExecutorUtil.getExecutor().execute {
            val netUrl = UrlCreator()

            val oldPath = StorageUtils.getAbsolutePath(
                StringUtils.format(
                    "/temp/%1\$s.dat",
                    3726
                )
            )

            val newPath = StorageUtils.getAbsolutePath(
                StringUtils.format(
                    "/temp/%1\$s.dat",
                    "new_3726"
                )
            )

            // The response saved by an earlier successful fetch; its DataMd5 is sent with the
            // request when present.
            val local =
                HttpCacheHelper.newBuilder().responseClass(Response3726::class.java).filePath(oldPath).load<BaseData<Response3726>>()

            if (local?.get() != null) {
                netUrl.put("DataMd5", local.get()?.dataMd5)
            }

            // Runs synchronously on this executor thread and force-saves to newPath, not oldPath,
            // so the cached copy is untouched until the new data proves non-empty.
            val net = HttpHelper.getInstance().newBuilder().responseClass(Response3726::class.java)
                .url(netUrl.buildSignedUrl(3726)).useCache(true)
                .filePath(newPath).forceSave(true).sync(true)
                .request<BaseData<Response3726>>()

            val netResponse = net?.get()

            // Use the downloaded data only when it contains any items, otherwise fall back to the cached copy
            val useNetData =
                !netResponse?.chargeItems.isNullOrEmpty() || !netResponse?.subscriptionItems.isNullOrEmpty()

            var ids = ArrayList<String>()
            var subIds = ArrayList<String>()

            var response: Response3726? = null

            if (useNetData) {
                response = netResponse
            } else {
                response = local?.get()
            }

            response?.chargeItems?.wrapperData(ids)
            response?.subscriptionItems?.wrapperData(subIds)

            // With no usable ids from either list, nothing is sent to the payment service and the
            // cache file is left as is.
            if (ids.isEmpty() && subIds.isEmpty()) {
                return@execute
            }

            goodsInfoService(ids, subIds)

            // Copying only after a non-empty network result means a fetch with empty lists never
            // overwrites the last good cache; copy failures are reported, not thrown.
            if (useNetData) {
                // Replace the cached file with the newly downloaded one
                try {
                    val oldFile = File(oldPath)
                    if (oldFile.exists()) {
                        oldFile.delete()
                    }
                    IoUtils.copyFile(File(newPath), oldFile)
                } catch (e: Throwable) {
                    ErrorReporter.report(e)
                }
            }
        }
    }

    /**
     * If the routed service is missing or is not an IPayInstance nothing happens, and exceptions
     * are only logged.
     */
    private fun goodsInfoService(appItemIds: ArrayList<String>, subItemIds: ArrayList<String>) {
        try {
            val goodsInfoService =
                ARouter.getInstance().build("/cd_pay_play_billing/goods_info_service")
                    .navigation()
            if (goodsInfoService is IPayInstance) {
                goodsInfoService.checkLocalPrice(appItemIds, subItemIds)
            }
        } catch (e: Exception) {
            LogUtils.logException(e)
        }
    }

    /**
     * Entries with a null or empty itemId are skipped, and a title is recorded only when
     * non-empty. A repeated itemId is added to the list again, while its later title wins in the
     * map. This runs once per list, so updateLocalTitle is called separately for charge and
     * subscription items, even with an empty map.
     */
    private fun ArrayList<Response3726AllItemVo>?.wrapperData(itemIds: ArrayList<String>) {
        this?.run {
            val titles = HashMap<String, String>()
            this.forEach {
                if (it?.itemId.isNullOrEmpty()) {
                    return@forEach
                }
                if (!it?.title.isNullOrEmpty()) {
                    titles.put(it!!.itemId, it.title)
                }
                itemIds.add(it!!.itemId)
            }

            localPriceData.updateLocalTitle(titles)
        }
    }

    fun handlePriceShow(defaultPrice: String?, goodIdentifier: String?): String? {
        if (!switch) {
            return defaultPrice
        }

        if (goodIdentifier.isNullOrEmpty()) {
            return defaultPrice
        }

        val price = localPriceData.getLocalPrice(goodIdentifier)
        if (price.isNullOrEmpty()) {
            return defaultPrice
        }

        val title = localPriceData.getLocalTitle(goodIdentifier)
        if (title.isNullOrEmpty()) {
            return price
        }

        // Example: title "Only %s" with price "9.99" gives "Only 9.99". A title without %s is
        // ignored and the bare price returned, as it also is when formatting throws.
        try {
            if (title.contains("%s")) {
                return StringUtils.format(title, price)
            }
        } catch (e: Throwable) {
        }
        return price
    }

    fun clearCache() {
        localPriceData.setDataInvalid()
    }

    fun updateLocalPrice(map: Map<String, String>) {
        localPriceData.updateLocalPrice(map)
    }
}
