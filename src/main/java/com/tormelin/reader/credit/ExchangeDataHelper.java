/*
 * Wraps the points-shop network calls: redeeming an item, paging the shop item list, loading the
 * shipping address and a records request. Each call builds a signed URL with UrlCreator for its
 * request code and sends it through the held HttpHelper with forceRefresh set. Results come back
 * through the nested listener interfaces. Two separate 1-based page counters are kept: pageIndex
 * for records and currentPage for shop items. loadItems rolls currentPage back on failure, so a
 * failed loadNextPage can be retried at the same page.
 */
package com.tormelin.reader.credit;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.base.BaseResponse;
import com.tormelin.beandata.credit.AddressInfo;
import com.tormelin.beandata.credit.JiFenShopItem;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.JsonResolver;
import com.tormelin.reader.net.response.Response_3504;
import com.tormelin.reader.net.response.Response_3516;

import java.util.List;

public class ExchangeDataHelper {
    /**
     * Page counter for loadExchangeRecords; it is only ever increased.
     */
    private int pageIndex = 1;
    /**
     * Can be replaced or set to null through setHttpHelper, so every request method checks it for
     * null before use.
     */
    private HttpHelper httpHelper = HttpHelper.Companion.getInstance();
    private int pageSize = 20;
    public static interface IExchangeListener {
        void onResult(boolean isExchangeSuccess, boolean isNoEnough, String desc);
    }

    public void exchangeItem(JiFenShopItem jiFenShopItem, final IExchangeListener exchangeListener) {
        if (httpHelper == null) {
            return;
        }
        UrlCreator creator = new UrlCreator();
        creator.put("ShopItemId", jiFenShopItem.id);
        final String url = creator.buildSignedUrl(3508);
        httpHelper.newBuilder().responseClass(BaseResponse.class)
                .url(url)
                .requestCode(3508)
                .forceRefresh(true)
                .callback(new HttpCallback<BaseData<BaseResponse>>() {

                       @Override
                       public void onPulled(@Nullable BaseData<BaseResponse> ndData) {
                           // Status 10000 means success and 10014 means not enough points; any
                           // other code reports false for both, with the server's text.
                           if (exchangeListener != null) exchangeListener.onResult(ndData.StatusCode == 10000, ndData.StatusCode == 10014, ndData.Description);
                       }

                       @Override
                       public void onError(int errorCode, @Nullable Throwable throwable) {
                           ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.no_net_toast));
                           // A network failure reports neither success nor shortage and passes an
                           // empty description.
                           if (exchangeListener != null) exchangeListener.onResult(false, false, "");
                       }
                   }
                )
                .request();

    }

    public void loadExchangeRecords(boolean isLoadMore, final IExchangeListener listener) {
        // With isLoadMore the next page is requested; otherwise the current page is requested
        // again.
        if (isLoadMore) {
            pageIndex++;
        }
        if (httpHelper == null) {
            return;
        }
        UrlCreator creator = new UrlCreator();
        creator.put("pi", pageIndex);
        creator.put("ps", pageSize);
        final String url = creator.buildSignedUrl(3506);
        final HttpHelper cacheHttpHelper = httpHelper;
        cacheHttpHelper.newBuilder().responseClass(Void.class)
                .resolver(JsonResolver.class)
                .url(url)
                .requestCode(3506)
                .forceRefresh(true)
                .request();
    }
    public  static interface IExchangeDataListener{
        void onLoaded(boolean isSuccess, List<JiFenShopItem> items , boolean isEnd);
    }
    public  static interface IAddressListener{
        void onAddressLoaded(AddressInfo addressInfo);
        void onError(String errorStr);
    }
    /**
     * Page of the shop item list, shared by loadItems and loadNextPage and rolled back by
     * revertPage.
     */
    private int currentPage = 1;
    private int listPageSize = 40;

    public void loadNextPage(final IExchangeDataListener dataListener) {
        // Advances first; if the request then fails, revertPage undoes the step, e.g. a failed
        // page 3 goes back to 2.
        currentPage++;
        loadItems(dataListener);
    }

    /**
     * Requests the current page without changing it, so it serves both the first load and a retry.
     */
    public void loadItems(final IExchangeDataListener dataListener) {
        UrlCreator urlCreator = new UrlCreator();
        urlCreator.put("pi", currentPage);
        urlCreator.put("ps", listPageSize);
        String url = urlCreator.buildSignedUrl(3504);
        final HttpHelper cacheHttpHelper = this.httpHelper;
        if (cacheHttpHelper != null) {
            cacheHttpHelper.newBuilder().responseClass(Response_3504.class)
                    .url(url)
                    .requestCode(3504)
                    .forceRefresh(true)
                    .callback(new HttpCallback<BaseData<Response_3504>>() {

                           @Override
                           public void onPulled(@Nullable BaseData<Response_3504> ndData) {
                               if (ndData.StatusCode == 10000) {
                                   if (dataListener != null) {
                                       // isEnd becomes true once the server's total page count is
                                       // at most the page just loaded, e.g. allPageCount 3 with
                                       // currentPage 3.
                                       dataListener.onLoaded(true, ndData.get().items, ndData.get().allPageCount <= currentPage);
                                   }
                               } else {
                                   if (dataListener != null) {
                                       dataListener.onLoaded(false, null, false);
                                   }
                                   // Any status other than 10000 also counts as failure and undoes
                                   // the page step.
                                   revertPage();
                               }
                           }

                           @Override
                           public void onError(int errorCode, @Nullable Throwable throwable) {
                               ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.no_net_toast));
                               // Rolls back before notifying, so a listener that retries at once
                               // with loadNextPage asks for the same page again.
                               revertPage();
                               if (dataListener != null) {
                                   dataListener.onLoaded(false, null, false);
                               }
                           }
                       }
                    )
                    .request();
        }
    }

    private void revertPage() {
        // Never drops below page 1.
        if (currentPage > 1) {
            currentPage--;
        }
    }

    public void loadAddress(final IAddressListener addressListener) {
        if (httpHelper == null) {
            return;
        }

        String url = new UrlCreator().buildSignedUrl(3516);
        final HttpHelper cacheHttpHelper = httpHelper;
        if (cacheHttpHelper != null) {
            cacheHttpHelper.newBuilder().responseClass(Response_3516.class)
                    .url(url)
                    .requestCode(3516)
                    .forceRefresh(true)
                    .callback(new HttpCallback<BaseData<Response_3516>>() {
                           @Override
                           public void onPulled(@Nullable BaseData<Response_3516> ndData) {
                               // On a non-success status, neither listener method is called.
                               if (ndData.StatusCode == 10000) {
                                   Response_3516 response_3516 = ndData.get();
                                   AddressInfo addressInfo = new AddressInfo();
                                   addressInfo.address = response_3516.sendAddress;
                                   addressInfo.name = response_3516.sendName;
                                   addressInfo.phone = response_3516.sendPhone;
                                   // addressListener is used here and in onError without a null
                                   // check, so callers must pass one.
                                   addressListener.onAddressLoaded(addressInfo);
                               }
                           }

                           @Override
                           public void onError(int errorCode, @Nullable Throwable throwable) {
                               ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.no_net_toast));
                               // Passes the numeric error code prefixed with "errorCode:".
                               addressListener.onError("errorCode:" + errorCode);
                           }
                       }
                    )
                    .request();
        }
    }

    public HttpHelper getHttpHelper() {
        return httpHelper;
    }

    public void setHttpHelper(HttpHelper httpHelper) {
        this.httpHelper = httpHelper;
    }

    /**
     * Page size of loadExchangeRecords (20); the shop list uses listPageSize (40) instead.
     */
    public int getPageSize() {
        return pageSize;
    }
}
