/*
 * Loads payment-related lists and publishes each into its own LiveData: auto-buy settings, pages
 * of the buy list, and coupons. loadBuyList pages by advancing pageIndex before each request and
 * restartBuyList resets it, while the coupon request sends couponPageIndex. The buy-list and
 * coupon loads each report their first request's duration to Analytics once per view model, each
 * guarded by its own flag. Auto-buy failures publish null; a coupon failure status publishes null,
 * but a coupon network error only shows a toast; buy-list failures are silent.
 */
package com.tormelin.reader.viewmodel;

import com.tormelin.net.poxy.IRequestTimeBack;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.analytics.Analytics;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.pay.AutoBuyItem;
import com.tormelin.beandata.pay.Response_20006;
import com.tormelin.beandata.pay.Response_40017;
import com.tormelin.commonlib.analytics.AnalyticsBuilder;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.R;
import com.tormelin.reader.net.response.GetBuyListResponse;

import com.tormelin.commonlib.net.UrlCreator;

import java.util.List;

public class PaymentViewModel extends BaseViewModel {

    /**
     * Page last requested for the buy list; it starts at 0, so the first loadBuyList sends pi=1.
     */
    private int pageIndex = 0;
    /**
     * Page size shared by the buy-list and coupon requests.
     */
    private int pageSize = 20;
    private int couponPageIndex = 0;
    /**
     * Created eagerly, unlike the other LiveData, which are made on first get.
     */
    private MutableLiveData<Response_40017> couponLiveData = new MutableLiveData<>();

    private MutableLiveData<GetBuyListResponse> buyListLiveData;
    private MutableLiveData<List<AutoBuyItem>> autoBuyLiveData;

    private boolean buyListReported = false;
    private boolean couponReported = false;

    public MutableLiveData<List<AutoBuyItem>> getAutoBuyList() {
        if (autoBuyLiveData == null) {
            autoBuyLiveData = new MutableLiveData<>();
        }
        return autoBuyLiveData;
    }

    public MutableLiveData<GetBuyListResponse> getBuyList() {
        if (buyListLiveData == null) {
            buyListLiveData = new MutableLiveData<>();
        }
        return buyListLiveData;
    }

    public MutableLiveData<Response_40017> getCouponLiveData() {
        return couponLiveData;
    }

    public void loadAutoBuy() {
        UrlCreator params = new UrlCreator();
        String url = params.buildUrl(20006);

        NetClient.create().responseClass(Response_20006.class)
                .url(url)
                .requestCode(20006)
                .useCache(true)
                .callback(new HttpCallback<BaseData<Response_20006>>() {
                    @Override
                    public void onPulled(BaseData<Response_20006> ndData) {
                        // Success publishes the items list from the body; a failure status
                        // publishes null, so observers see no list.
                        if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                            getAutoBuyList().setValue(ndData.get().items);
                        } else {
                            getAutoBuyList().setValue(null);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable tr) {
                        ToastUtil.show(ResourceUtils.getString(R.string.server_error));
                        // A network error also publishes null, after the toast.
                        getAutoBuyList().setValue(null);
                    }
                }).request();
    }

    public void loadBuyList() {
        // Incremented before the URL is built, so pi carries the new value; after restartBuyList
        // it sends 0.
        pageIndex++;
        UrlCreator params = new UrlCreator();
        params.put("pi", pageIndex);
        params.put("ps", pageSize);
        String url = params.buildUrl(1004);

        NetClient.create().responseClass(GetBuyListResponse.class)
                .url(url)
                .requestCode(1004)
                .useCache(true)
                .requestTimeBack(new IRequestTimeBack() {
                    @Override
                    public void onRequestEnd(long duration) {
                        // Only the first finished buy-list request is timed into Analytics, with
                        // protocol 1004.
                        if (!buyListReported) {
                            buyListReported = true;
                            Analytics.report(40000013L, 8, duration, AnalyticsBuilder.create().protocol(1004).build());
                        }
                    }

                    @Override
                    public void onRequestStart(long l) {
                    }
                }).callback(new HttpCallback<BaseData<GetBuyListResponse>>() {
                    @Override
                    public void onPulled(BaseData<GetBuyListResponse> ndData) {
                        // Null or unsuccessful replies are dropped, and the LiveData keeps the
                        // previous page.
                        if (null == ndData || !ndData.isSuccess()) {
                            return;
                        }
                        // Each page replaces the value rather than appending, so observers receive
                        // one page at a time.
                        getBuyList().setValue(ndData.get());
                    }

                    // Network errors are ignored, without a toast.
                    @Override
                    public void onError(int errorCode, @Nullable Throwable tr) {
                    }
                }).request();
    }

    public void loadCoupon() {
        pageIndex++;
        UrlCreator params = new UrlCreator();
        // pi comes from couponPageIndex, which the shown methods never change, so each call sends
        // pi=0.
        params.put("pi", couponPageIndex);
        params.put("ps", pageSize);
        String url = params.buildUrl(40017);

        NetClient.create().responseClass(Response_40017.class)
                .url(url)
                .requestCode(40017)
                .useCache(true)
                .requestTimeBack(new IRequestTimeBack() {
                    @Override
                    public void onRequestEnd(long duration) {
                        if (!couponReported) {
                            couponReported = true;
                            Analytics.report(40000014L, 8, duration, AnalyticsBuilder.create().protocol(40017).build());
                        }
                    }

                    @Override
                    public void onRequestStart(long l) {
                    }
                }).callback(new HttpCallback<BaseData<Response_40017>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_40017> ndData) {
                        // Success publishes the body and a failure status publishes null.
                        if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                            getCouponLiveData().setValue(ndData.get());
                        } else {
                            getCouponLiveData().setValue(null);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable tr) {
                        ToastUtil.show(ResourceUtils.getString(R.string.server_error));
                    }
                }).request();
    }

    public void restartBuyList() {
        // Set to -1 so that the increment in loadBuyList makes the request ask for pi=0; the
        // buy-list LiveData is then replaced by that page.
        pageIndex = -1;
        loadBuyList();
    }
}
