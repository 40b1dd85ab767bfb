/*
 * Runs on a worker thread to ask the server, with request code 1202, for a deep link. It first
 * waits for the WebView user agent that cacheUserAgent stores, polling storage every half second.
 * It then posts that user agent as a form body, together with first-launch and launch-type flags.
 * The response comes back from a blocking request and is wrapped in a DeepLinkDispatchRunnable,
 * which is posted to the activity for handling.
 */
package com.tormelin.reader.common;

import android.app.Activity;

import com.tormelin.beandata.Response_1202;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.utils.LogManager;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.data.DataHelper;
import com.tormelin.frame.FrameConst;
import com.tormelin.storage.KVFactory;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

class DeepLinkFetchTask implements Runnable {
    final boolean isFirst;
    final boolean isFromBackground;
    final WeakReference inActivity;
    final long startTime;

    DeepLinkFetchTask(boolean isFirst, boolean isFromBackground, WeakReference inActivity, long startTime) {
        this.isFirst = isFirst;
        this.isFromBackground = isFromBackground;
        this.inActivity = inActivity;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // The key is read at most seven times (counts 0 to 6) with six half-second sleeps, so the
        // wait is about three seconds at most; ua can still be null when the loop ends.
        int waitRequestCount = 0;
        String ua = null;
        while (true) {
            ua = KVFactory.getDefault().getString(DynamicLinkHandler.webUserAgentKey, null);
            if (ua != null) {
                // 已成功获取
                break;
            }
            if (waitRequestCount > 5) {
                // 超过最大等待次数
                break;
            }
            waitRequestCount++;
            // An interrupt is only logged, so polling goes on instead of ending early.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                LogManager.logError(e);
            }
        }
        UrlCreator urlCreator = new UrlCreator();
        urlCreator.put("isFirst", isFirst ? 1 : 0);
        // A launchType of 2 marks a return from background and 1 a fresh launch.
        urlCreator.put("launchType", isFromBackground ? 2 : 1);
        byte[] postBody = null;
        try {
            DataHelper.UploadEntity uploadEntity = new DataHelper.UploadEntity("ua", URLEncoder.encode(ua));
            postBody = DataHelper.buildFormBody(uploadEntity);
        } catch (Exception e) {
            LogManager.logError(e);
        }
        String url = urlCreator.buildUrl(1202);
        HttpHelper httpHelper = HttpHelper.Companion.getInstance();
        // With sync(true) the response is taken from request()'s return value, so this thread
        // waits for it before dispatching.
        BaseData<Response_1202> ndData = httpHelper.newBuilder()
                .responseClass(Response_1202.class)
                .requestCode(1202)
                .url(url)
                .sync(true)
                .body(postBody)
                .request();

        Runnable runnable = new DeepLinkDispatchRunnable(this, ndData);
        // 主线程中处理
        FrameConst.postOnActivity((Activity) inActivity.get(), runnable);
    }
}
