/*
 * Requests recommended bundle and charge offers for a cost key and type, prepares each returned
 * offer and hands the result to a caller's callback. The request uses a signed URL for request
 * code 3721 and is sent through HttpHelper with caching on. On success, the charge, svip and card
 * items each get updateLocal, the activity time is refreshed, and then the callback runs. On
 * error, a no-network toast is shown and no callback follows.
 */
package com.tormelin.bookread.bundle;

import androidx.annotation.Nullable;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.readend.ReturnRecommend400265;
import com.tormelin.beandata.response.ActiveData;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;

/**
 * 描述：礼包与充值档位推荐数据的网络请求
 */
public class BundleDataHelper {

    /**
     * Called only when the response carries data. A null payload or a network error produces no
     * call, so callers must not wait on it.
     */
    public interface IDataResponse {
        void onReturnRecommend(ReturnRecommend400265 recommend400260);
    }

    /**
     * Passes 0 for hasAlertShow, so the hasExtStr parameter is left out.
     */
    public static void requestReturnRecommendDefault(String from, int flowId, IDataResponse dataResponse) {
        requestReturnRecommend(from, flowId, 0, dataResponse);
    }

    /***
     * 请求推荐的礼包和充值档位数据
     * @param from          作为 costKey 上传
     * @param type          类型
     * @param hasAlertShow  大于0时附带 hasExtStr 参数
     * @param dataResponse  Response
     */
    public static void requestReturnRecommend(String from, int type, int hasAlertShow, IDataResponse dataResponse) {
        UrlCreator urlCreator = new UrlCreator();
        urlCreator.put("costKey", from);
        urlCreator.put("type", type);
        // Zero or a negative value leaves the parameter out instead of sending it.
        if (hasAlertShow > 0) {
            urlCreator.put("hasExtStr", hasAlertShow);
        }
        String url = urlCreator.buildSignedUrl(3721);
        HttpHelper.Companion.getInstance().newBuilder().responseClass(ReturnRecommend400265.class)
                .url(url).requestCode(3721)
                .useCache(true).callback(new HttpCallback<BaseData<ReturnRecommend400265>>() {
                    @Override
                    public void onPulled(BaseData<ReturnRecommend400265> ndData) {
                        // Each optional item is updated in place before the callback runs, so the
                        // receiver gets the prepared values.
                        ReturnRecommend400265 returnRecommend = ndData.get();
                        if (returnRecommend != null) {
                            ActiveData chargeItem = returnRecommend.chargeItem;
                            if (chargeItem != null) {
                                chargeItem.updateLocal();
                            }
                            ActiveData svipItem = returnRecommend.svipItem;
                            if (svipItem != null) {
                                svipItem.updateLocal();
                            }
                            ActiveData cardInfo = returnRecommend.cardInfo;
                            if(cardInfo != null){
                                // 立即购买礼包
                                cardInfo.updateLocal();
                            }
                        }
                        // With a null dataResponse, the items above are still updated, but
                        // updateActivityLocalTime and the callback are skipped.
                        if (returnRecommend != null && dataResponse != null) {
                            returnRecommend.updateActivityLocalTime();
                            dataResponse.onReturnRecommend(returnRecommend);
                        }
                    }
                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {
                        // Every error shows the same toast whatever the errorCode, and no callback
                        // follows.
                        ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                }).request();
    }
}
