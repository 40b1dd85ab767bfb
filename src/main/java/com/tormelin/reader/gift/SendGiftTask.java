/*
 * Polls the server for the outcome of a gift send every 5 seconds on a background thread, giving
 * up after 60 seconds, then toasts success or failure. It reports the result to the sending
 * activity only if that activity is still valid. The activity is held weakly, so a destroyed
 * screen is skipped rather than called.
 */
package com.tormelin.reader.gift;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.gift.Response400102;
import com.tormelin.beandata.gift.ResponseGift400101;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.reader.activity.GiftSendActivity;

import java.lang.ref.WeakReference;

public class SendGiftTask extends AsyncTask<Void, Void, Response400102> {

    long createTime;
    private WeakReference<GiftSendActivity> activityRef;
    private ResponseGift400101 giftRequest;
    private String bookId;
    private long deadline;

    public SendGiftTask(GiftSendActivity activity, ResponseGift400101 giftRequest, String bookId) {
        createTime = System.currentTimeMillis();
        this.activityRef = new WeakReference<>(activity);
        this.giftRequest = giftRequest;
        this.bookId = bookId;

        // Uses monotonic elapsedRealtime, so wall-clock changes do not shorten or stretch the 60 s
        // budget.
        deadline = SystemClock.elapsedRealtime() + 60 * 1000;

        ToastHelper.showShortRes(R.string.tiplayer_sendgift_toast);
    }

    @Override
    protected Response400102 doInBackground(Void... voids) {
        // 发送礼物的结果需要轮询查询，超过1分钟则认为失败


        while (SystemClock.elapsedRealtime() < deadline) {
            try {
                // Waits before each poll, so the first query happens 5 s after start and about 12
                // polls fit in the window.
                Thread.sleep(5000);
            } catch (Throwable e) {
                Log.e(e);
            }

            BaseData<Response400102> response = GiftDataHelper.fetchGiftResult(giftRequest.giftId, bookId);
            // A non-null payload with status 10000 ends polling early; any other response waits
            // for the next round.
            if (response != null && response.StatusCode == 10000 && response.get() != null) {
                return response.get();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Response400102 result) {
        long usedTime = System.currentTimeMillis() - createTime;
        // Null means the deadline passed without a successful response.
        if (result == null) {
            ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.tiplayer_sendgift_failure));
        } else {
            ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.tiplayer_sendgift_done));
        }

        GiftSendActivity activity = activityRef.get();
        // The toast shows even if the activity is gone; only the result callback is skipped.
        if (Utils.isActivityInvalid(activity)) return;

        activity.onGiftSendResult(result);
    }
}
