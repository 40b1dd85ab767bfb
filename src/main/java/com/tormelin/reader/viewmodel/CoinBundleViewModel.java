/*
 * Loads purchasable card bundles and payment options, starts a payment for a chosen card, and
 * reloads the bundles after a successful payment. loadBundles keeps the full card set in cardList
 * and narrows the response's own card list to the cards that fit the first payment option, then
 * posts both values. selectThirdPay narrows the held response again for another option.
 * filterCards always starts from the full cardList, so switching options never loses cards removed
 * by an earlier narrowing. pay needs setActivity first; the Activity is held weakly, and only one
 * PaySuccessHandler is kept at a time.
 */
package com.tormelin.reader.viewmodel;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.PayUtils;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsConstants;
import com.tormelin.beandata.response.Response_3708.CardInfo;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.text.readfile.RechargePayHelper;
import com.tormelin.commonlib.analytics.AnalyticsBuilder;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.R;

import com.tormelin.commonlib.net.UrlCreator;

import pay.callback.PaySuccessHandler;

import com.tormelin.net.poxy.IRequestTimeBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CoinBundleViewModel extends BaseViewModel {
    /**
     * Starts as an empty weak reference, so pay returns quietly until setActivity is called. Being
     * weak, it does not stop the Activity from being garbage collected.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private MutableLiveData<Response_3708> bundleInfo;
    private MutableLiveData<ThirdPayInfo> thirdPayInfo;
    /**
     * The full, unfiltered cards of the last new-format response. filterCards narrows from this
     * list and never changes it.
     */
    private List<CardInfo> cardList = new ArrayList<>();

    /**
     * At most one handler is kept. It is released before a new one replaces it and again in
     * onCleared.
     */
    private PaySuccessHandler payCallback;

    private void releasePayCallback() {
        if (payCallback != null) {
            payCallback.release();
            payCallback = null;
        }
    }

    /**
     * Releasing the previous handler first means each pay call leaves exactly one handler held.
     */
    private PaySuccessHandler createPayCallback() {
        releasePayCallback();

        payCallback = new PaySuccessHandler(CoinBundleViewModel.this::handlePayResult);
        return payCallback;
    }

    /**
     * Only a non-null result that reports success triggers a reload. Any other result leaves the
     * held data as it is.
     */
    private void handlePayResult(PayUtils.PaySuccessResult result) {
        if (result != null && result.isPaySuccess()) {
            loadBundles();
        }
    }

    /**
     * Does nothing when the Activity is gone or the card is null. thirdPayInfo, source and the
     * analytics params are passed unchanged to RechargePayHelper.
     */
    public void pay(CardInfo card, ThirdPayInfo thirdPayInfo, String source, AnalyticsConstants.AnalyticsParams analyticsParams) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        if (card != null) {
            RechargePayHelper.payForCard(activity, card, thirdPayInfo, source, analyticsParams, createPayCallback());
        }
    }

    /**
     * The filtered list is computed before result is cleared. result then ends up holding exactly
     * the cardList entries that filterCardItems keeps for the given option.
     */
    public void filterCards(List<CardInfo> result, ThirdPayInfo thirdPayInfo) {
        List<CardInfo> _result = RechargePayHelper.filterCardItems(this.cardList, thirdPayInfo);
        result.clear();
        result.addAll(_result);
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    public MutableLiveData<Response_3708> getBundleInfo() {
        if (bundleInfo == null) {
            bundleInfo = new MutableLiveData<>();
        }

        return bundleInfo;
    }

    public MutableLiveData<ThirdPayInfo> getThirdPayInfo() {
        if (thirdPayInfo == null) {
            thirdPayInfo = new MutableLiveData<>();
        }

        return thirdPayInfo;
    }

    /**
     * Requests code 3708 with caching enabled, and reports the request time to Analytics when the
     * request ends.
     */
    public void loadBundles() {
        UrlCreator params = new UrlCreator();

        String url = params.buildUrl(3708);
        NetClient.create().responseClass(Response_3708.class).useCache(true).url(url).requestCode(3708).requestTimeBack(new IRequestTimeBack() {
            @Override
            public void onRequestEnd(long l) {
                Analytics.report(40000012L, 8, l, AnalyticsBuilder.create().setRequestCode(3708).build());
            }

            @Override
            public void onRequestStart(long l) {
            }
        }).callback(new HttpCallback<BaseData<Response_3708>>() {
            @Override
            public void onPulled(BaseData<Response_3708> ndData) {
                if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                    {
                        Response_3708 bundleInfo = ndData.get();
                        if (bundleInfo != null) {
                            Response_3708.NewResponse3708 data = bundleInfo.newResponse3708;
                            if (data != null && data.cards != null) {
                                for (CardInfo item : data.cards) {
                                    item.updateLocal();
                                }
                            }
                        }
                    }

                    Response_3708 response_3708 = (Response_3708) ndData.ResponseObject.get(0);
                    // The first payment option is the default. It stays null when the list is null
                    // or empty, and that null is then passed to filterCards and posted.
                    ThirdPayInfo thirdPayInfo = null;
                    if (response_3708.payInfoList != null && response_3708.payInfoList.size() > 0) {
                        thirdPayInfo = response_3708.payInfoList.get(0);
                    }
                    // An old-format response leaves cardList as it was. A new-format response
                    // clears cardList even when its cards are null, so an empty card set also
                    // clears the previous cards.
                    if (response_3708.isNewResponse && response_3708.newResponse3708 != null) {
                        cardList.clear();
                        if (response_3708.newResponse3708.cards != null) {
                            cardList.addAll(response_3708.newResponse3708.cards);

                            filterCards(response_3708.newResponse3708.cards, thirdPayInfo);
                        }
                    }

                    // The posted response already carries the narrowed card list. postValue allows
                    // this callback to run off the main thread.
                    getBundleInfo().postValue(response_3708);
                    getThirdPayInfo().postValue(thirdPayInfo);
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable e) {
                ToastUtil.show(ResourceUtils.getString(R.string.net_error));
            }
        }).request();
    }

    /**
     * Narrows the held response's cards to the new option in place and posts it again. If no
     * response has arrived yet, null is posted for bundleInfo together with the option.
     */
    public void selectThirdPay(ThirdPayInfo thirdPayInfo) {
        Response_3708 bundleInfo = getBundleInfo().getValue();
        if (bundleInfo != null) {
            if (bundleInfo.newResponse3708 != null && bundleInfo.newResponse3708.cards != null) {
                filterCards(bundleInfo.newResponse3708.cards, thirdPayInfo);
            }
        }

        getBundleInfo().postValue(bundleInfo);
        getThirdPayInfo().postValue(thirdPayInfo);
    }

    /**
     * Releases any pending pay handler before the ViewModel is torn down.
     */
    @Override
    protected void onCleared() {
        releasePayCallback();
        super.onCleared();
    }
}
