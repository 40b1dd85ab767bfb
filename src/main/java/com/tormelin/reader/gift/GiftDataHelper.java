/*
 * Queries the outcome of a gift sent for a book, either asynchronously with toasts and a
 * view-model callback or synchronously for callers already on a background thread. Both paths
 * build the same signed URL from bookid and giftId and use request code 400102.
 */
package com.tormelin.reader.gift;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.gift.Response400102;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.viewmodel.OnViewModelCallBackHaveResult;

public class GiftDataHelper {

    public static void requestGiftResult(long giftId, String bookId, HttpHelper task, OnViewModelCallBackHaveResult callback) {
        // Without a helper nothing is sent and the callback is never called.
        if (task == null) {
            return;
        }

        UrlCreator builder = new UrlCreator();
        builder.put("bookid", bookId);
        builder.put("giftId", giftId);
        String url = builder.buildSignedUrl(400102);

        task.newBuilder().responseClass(Response400102.class)
                .url(url)
                .requestCode(400102)
                .sync(false)
                .callback(new HttpCallback<BaseData<Response400102>>() {

                    @Override
                    public void onPulled(@Nullable BaseData<Response400102> ndData) {
                        // A null body returns early, with no toast and no callback.
                        if (ndData == null) {
                            return;
                        }
                        // Only status 10000 reaches onSuccess, but every non-null response still
                        // toasts the server's Description, so success and failure both show that
                        // text.
                        if (ndData.StatusCode == 10000) {
                            if (callback != null) {
                                callback.onSuccess(ndData.get());
                            }
                        }
                        ToastHelper.showShortTextRaw(ndData.Description);
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable throwable) {
                        // The user sees the generic no-network toast, and the callback gets an
                        // empty message.
                        ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.no_net_toast));
                        if (callback != null) {
                            callback.onError("");
                        }
                    }
                }).request();
    }

    /**
     * @param giftId      礼物id
     */
    public static BaseData<Response400102> fetchGiftResult(long giftId, String bookId) {
        UrlCreator builder = new UrlCreator();
        builder.put("bookid", bookId);
        builder.put("giftId", giftId);
        String url = builder.buildSignedUrl(400102);

        // Blocking request on the shared HttpHelper instance, so call it off the main thread, as
        // SendGiftTask does from doInBackground.
        return (BaseData<Response400102>) HttpHelper.Companion.getInstance().newBuilder().responseClass(Response400102.class)
                .url(url)
                .requestCode(400102)
                .sync(true)
                .request();
    }

}
