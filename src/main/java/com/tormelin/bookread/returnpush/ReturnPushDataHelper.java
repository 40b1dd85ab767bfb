/*
 * Caches per-book push data from request 400265 and decides whether it is still current.
 * loadPushData fetches only when bookId is non-empty and the cached data is missing, hidden, lacks
 * charge info, or carries a timestamp that is not in the future. The callback fills pushData
 * later, so isPushValid can still be false right after loadPushData returns. clearPushData forces
 * the next load to fetch again.
 */
package com.tormelin.bookread.returnpush;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.readend.Response_400265;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.common.UTCTimeExchange;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.netprotocol.Response_200186;

public class ReturnPushDataHelper {

    public Response_400265 pushData;
    public Response_200186 bookPushData;

    private String bookId;

    public ReturnPushDataHelper(String bookId) {
        this.bookId = bookId;
    }

    /**
     * The signed URL carries BookId, and useCache(true) lets HttpHelper answer from its cache.
     */
    private void fetchPushData() {
        UrlCreator urlCreator = new UrlCreator();
        urlCreator.put("BookId", bookId);
        String requestUrl = urlCreator.buildSignedUrl(400265);
        HttpHelper.Companion.getInstance().newBuilder()
                .responseClass(Response_400265.class)
                .url(requestUrl)
                .requestCode(400265)
                .useCache(true)
                .callback(new HttpCallback<BaseData<Response_400265>>() {
                    @Override
                    public void onPulled(BaseData<Response_400265> ndData) {
                        // Only status code 10000 replaces pushData; any other code keeps the
                        // previous value, which may be null.
                        if (ndData.StatusCode == 10000) {
                            pushData = ndData.get();
                            if (pushData != null && pushData.isShow && pushData.tagChargeInfo != null) {
                                // Called only under the same shown-and-has-charge-info condition
                                // that isPushValid checks.
                                pushData.tagChargeInfo.updateActivityLocalTime();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        // A failure only shows the no-network toast; pushData is left unchanged.
                        ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                })
                .request();

    }

    public boolean isPushValid() {
        boolean isValid = false;
        if (pushData != null && pushData.isShow && pushData.tagChargeInfo != null){
            // True only when utcDateTimeStamp is in the future according to UTCTimeExchange;
            // otherwise it stays false.
            isValid = UTCTimeExchange.isFutureTimestamp(pushData.tagChargeInfo.utcDateTimeStamp);
        }
        return isValid;
    }

    public void loadPushData() {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        // The first three tests repeat isPushValid's guards, so the net effect is to fetch
        // whenever isPushValid is false.
        if (pushData == null || !pushData.isShow || pushData.tagChargeInfo == null || !isPushValid()) {
            fetchPushData();
        }
    }

    public void clearPushData(){
        pushData = null;
    }
}
