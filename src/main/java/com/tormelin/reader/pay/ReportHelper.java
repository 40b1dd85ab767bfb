/*
 * Fetches the pending order list from the server with request 40062 and, when it has items,
 * acknowledges it with request 40066 carrying the list's LastSendOrderTime. Only after that
 * acknowledgement returns status 10000 is each order logged as a TYPE_PURCHASE analytics event. A
 * network error on either request shows the no-network toast, and nothing is logged.
 */
package com.tormelin.reader.pay;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.Response_40062;
import com.tormelin.beandata.Response_40062_OrderItem;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.base.BaseResponse;
import com.tormelin.commonlib.analytics.AnalyticsFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.ApplicationReader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拉取订单列表，回报服务端后将每笔订单作为购买事件上报统计
 */
public class ReportHelper {
    /**
     * Takes the order list fetched by requestOrderReport; the callback keeps this reference, so
     * the events logged later come from the same list whose time was sent.
     */
    private static void sendOrderReport(Response_40062 orderReport) {
        UrlCreator urlCreator = new UrlCreator();
        urlCreator.put("LastSendOrderTime", orderReport.lastSendOrderTime);
        String url = urlCreator.buildSignedUrl(40066);

        HttpHelper.Companion.getInstance().newBuilder()
                .responseClass(BaseResponse.class)
                .useCache(true)
                .url(url)
                .requestCode(40066)
                .callback(new HttpCallback<BaseData<BaseResponse>>() {

                    @Override
                    public void onPulled(BaseData<BaseResponse> ndData) {
                        if (null == ndData)
                            return;
                        // Any status other than 10000 means the acknowledgement failed, and no
                        // purchase events are logged.
                        if (ndData.StatusCode != 10000)
                            return;

                        if (null == orderReport
                                || null == orderReport.items)
                            return;
                        for (Response_40062_OrderItem item : orderReport.items) {
                            // One event per order, with currency fixed to USD and price set to the
                            // text form of itemcount.
                            Map<String, String> eventData = new HashMap<>();
                            eventData.put("currency", "USD");
                            eventData.put("price", String.valueOf(item.itemcount));
                            AnalyticsFactory
                                    .getAnalytics()
                                    .logEvent(ApplicationReader.appContext, "TYPE_PURCHASE", eventData);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable ex) {
                        ToastHelper.showShortTextRaw(ResourceExtractor.getString(R.string.no_net_toast));
                    }
                })
                .request();

    }

    public static void requestOrderReport() {
        UrlCreator urlCreator = new UrlCreator();
        String url = urlCreator.buildSignedUrl(40062);
        HttpHelper.Companion.getInstance().newBuilder()
                .responseClass(Response_40062.class)
                .useCache(true)
                .url(url)
                .requestCode(40062)
                .callback(new HttpCallback<BaseData<Response_40062>>() {
                    @Override
                    public void onPulled(BaseData<Response_40062> ndData) {
                        // Continues only on status 10000 with a non-null body holding at least one
                        // item, so an empty list triggers no acknowledgement.
                        if (ndData.StatusCode == 10000) {
                            Response_40062 response_40062 = ndData.get();
                            if (null != response_40062) {
                                List<Response_40062_OrderItem> items = response_40062.items;
                                if (null != items && items.size() != 0) {
                                    sendOrderReport(response_40062);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable ex) {
                        ToastHelper.showShortTextRaw(ResourceExtractor.getString(R.string.no_net_toast));
                    }
                })
                .request();
    }
}
