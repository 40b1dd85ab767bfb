/*
 * Fetches paged log lists. loadRemarks requests page pi of size ps as code 3506 and passes the
 * items, a no-more flag and the load mode to an IExchangeListener. loadJifen sends a 3507 request
 * with its own page counter and no callback. Both counters start at 1 and live in this helper, so
 * one instance tracks one list's paging.
 */
package com.tormelin.reader.credit.goods;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.credit.Response_3506;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.JsonResolver;

import java.util.List;

public class RemarkDataHelper  {

    /**
     * Advanced before a load-more request is sent and rolled back if that request fails, so a
     * retry asks for the same page.
     */
    private int pageIndex = 1;

    private int pageSize = 20;

    private int jifenPageIndex = 1;

    private int jifenPageSize = 20;

    public void loadRemarks(boolean isLoadMore, final IExchangeListener listener) {
        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }
        UrlCreator urlCreator = new UrlCreator();
        urlCreator.put("pi", pageIndex);
        urlCreator.put("ps",pageSize);
        String url = urlCreator.buildSignedUrl(3506);

        HttpHelper.Companion.getInstance().newBuilder().responseClass(Response_3506.class)
                .url(url)
                .requestCode(3506)
                .useCache(true)
                .callback(new HttpCallback<BaseData<Response_3506>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_3506> ndData) {
                        if (ndData.StatusCode == 10000 ) {
                            if (listener != null) {
                                // noMore is true when a page comes back shorter than pageSize.
                                // With size 20, 13 items gives true, while a full 20 gives false,
                                // and the next load-more may then return an empty page.
                                listener.onResult(ndData.get().logItems, ndData.get().logItems.size() < pageSize, isLoadMore);
                            }
                        } else if (isLoadMore) {
                            // A non-success status on a refresh leaves pageIndex at 1 and calls no
                            // listener.
                            pageIndex--;
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        if (isLoadMore) {
                            pageIndex--;
                        }
                        ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                }).request();
    }


    public void loadJifen(boolean isLoadMore, final IJifenListener listener) {
        if (isLoadMore) {
            // Only incremented here; a call without load-more keeps the current jifen page.
            jifenPageIndex++;
        }

        UrlCreator urlCreator = new UrlCreator();
        urlCreator.put("pi", jifenPageIndex);
        urlCreator.put("ps",jifenPageSize);
        String url = urlCreator.buildSignedUrl(3507);

        HttpHelper.Companion.getInstance().newBuilder().responseClass(Void.class)
                .resolver(JsonResolver.class)
                .useCache(true)
                .url(url)
                .requestCode(3507)
                .request();
    }

    public interface IJifenListener {

    }

    public interface IExchangeListener {
        void onResult(List<Response_3506.LogItem> logList, boolean noMore, boolean loadMore);
    }

    public int getPageSize() {
        return pageSize;
    }
}
