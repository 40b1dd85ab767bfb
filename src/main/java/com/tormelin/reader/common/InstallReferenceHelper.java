/*
 * Turns install-referrer app links into book or link targets and hands them to a registered
 * callback. requestInstallRefer asks the analytics layer for a link, unless one is already marked
 * processed, and moves the result to the main thread. For one link type, the book id is read
 * directly from the link_id query parameter. Two other types are sent to the server with request
 * code 1029, and only a non-empty answer is kept. Results wait in the static pendingResults list
 * until setCallBack registers a receiver, so the two calls may happen in either order.
 */
package com.tormelin.reader.common;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.analytics.AppLinkCallBack;
import com.tormelin.analytics.AppLinkData;
import com.tormelin.beandata.Response_1029;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.changdulib.LogManager;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.commonlib.analytics.AnalyticsFactory;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.utils.SPUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.data.DataHelper;
import com.tormelin.frame.FrameConst;
import com.tormelin.frame.Utils;
import com.tormelin.net.JsonBaseDataResolver;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InstallReferenceHelper {
    /**
     * uploadSdkType is handed on to the upload callback; it stays 0 for links whose book id is
     * read directly.
     */
    public static class InstallLinkResult {
        public String bookId, link;
        public AppLinkData linkData;
        // send to upload
        public int uploadSdkType;
    }

    /**
     * Results not yet delivered; the list keeps filling while callBack is null.
     */
    static List<InstallLinkResult> pendingResults = new ArrayList<>();

    private static InstallReferCallBack callBack;

    public interface InstallReferCallBack {
        void onInstallResult(InstallLinkResult installLinkResult);
    }

    /**
     * Reads link_id from the link URL as the book id. A missing parameter or a parse failure
     * leaves it empty, and a failure is logged and reported with the URL as its message. link is
     * set to the original URL in every case.
     */
    @NonNull
    private static InstallLinkResult buildInstallResult(AppLinkData linkData) {
        String bookId = "";
        try {
            if (!StringUtil.isEmpty(linkData.linkUrl)) {
                Uri uri = Uri.parse(linkData.linkUrl);
                String id = uri.getQueryParameter("link_id");
                if (!StringUtil.isEmpty(id)) {
                    bookId = id;
                }
            }
        } catch (Throwable t) {
            LogManager.logException(t);
            AnalyticsSa.reportThrowable(new Exception(linkData.linkUrl, t));
        }

        InstallLinkResult installLinkResult = new InstallLinkResult();
        installLinkResult.linkData = linkData;
        installLinkResult.bookId = bookId;
        installLinkResult.link = linkData.linkUrl;
        return installLinkResult;
    }

    /**
     * Only two link types are sent, and any other is dropped. Each type maps to an sdk code sent
     * with the request and a different code stored for the upload, for example 11 sent and 12
     * stored.
     */
    private static void requestInstallReferLink(InstallLinkResult installLinkResult) {
        if (installLinkResult == null) return;
        AppLinkData linkData = installLinkResult.linkData;
        if (linkData == null) return;

        int sdk;
        int resultSdkType;
        if (linkData.linkType == AdSdkType.GOOGLE.ordinal()) {
            sdk = 11;
            resultSdkType = 12;
        } else if (linkData.linkType == AdSdkType.FACEBOOK.ordinal()) {
            sdk = 21;
            resultSdkType = 22;
        } else {
            return;
        }

        UrlCreator urlCreator = new UrlCreator();
        urlCreator.put("sdk", sdk);
        byte[] postBody = null;
        try {
            // A null or empty linkParam is sent as an empty content field.
            DataHelper.UploadEntity entry = new DataHelper.UploadEntity("content", StringUtil.isEmpty(linkData.linkParam) ? "" : URLEncoder.encode(linkData.linkParam));
            postBody = DataHelper.buildFormBody(entry);
        } catch (Exception e) {
            LogManager.logException(e);
        }
        String urlWrite = urlCreator.buildUrl(1029);
        HttpHelper.Companion.getInstance().newBuilder()
                .responseClass(Response_1029.class)
                .requestCode(1029)
                .url(urlWrite)
                .body(postBody)
                .resolver(JsonBaseDataResolver.class)
                .callback(new HttpCallback<BaseData<Response_1029>>() {
                    @Override
                    public void onPulled(BaseData<Response_1029> ndData) {
                        if (ndData == null || ndData.StatusCode != BaseData.SUCCESS_CODE) {
                            return;
                        }
                        Response_1029 response_1029 = ndData.get();
                        if (response_1029 == null) {
                            return;
                        }

                        // A response with neither a positive bookId nor a link is ignored.
                        // Otherwise bookId is stored as text, so a bookId of 0 with a link becomes
                        // "0", which openLinkTarget treats as no book.
                        if (response_1029.bookId <= 0 && StringUtil.isEmpty(response_1029.link)) {
                            return;
                        }

                        installLinkResult.bookId = String.valueOf(response_1029.bookId);
                        installLinkResult.link = response_1029.link;
                        installLinkResult.uploadSdkType = resultSdkType;
                        // The result is queued and delivered at once if a callback is already set.
                        pendingResults.add(installLinkResult);
                        retryPendingResults();
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable error) {
                    }
                })
                .request();
    }

    private static void onAppLinkReceived(AppLinkData linkData) {
        if (linkData == null) {
            return;
        }

        // This type carries its target in the link itself, so it is queued without a server call.
        if (linkData.linkType == AdSdkType.APPSFLYER.ordinal()) {
            InstallLinkResult installLinkResult = buildInstallResult(linkData);
            pendingResults.add(installLinkResult);
            deliverPendingResults();
        } else {
            InstallLinkResult installLinkResult = new InstallLinkResult();
            installLinkResult.linkData = linkData;
            requestInstallReferLink(installLinkResult);
        }
    }

    /**
     * Each result is removed before the callback runs, so it is delivered only once; with no
     * callback, the queue is left as it is.
     */
    private static void deliverPendingResults() {
        if (callBack != null) {
            for (Iterator<InstallLinkResult> it = pendingResults.iterator(); it.hasNext(); ) {
                InstallLinkResult installLinkResult = it.next();
                it.remove();
                callBack.onInstallResult(installLinkResult);
            }
        }
    }

    /**
     * Returns at once if a link was already processed. The analytics callback may arrive on any
     * thread, so it is moved to the main thread before the queue is touched.
     */
    public static void requestInstallRefer() {
        SPUtils spUtils = SPUtils.getInstance();
        if (spUtils.hasProcessedLink()) {
            return;
        }

        AnalyticsFactory.getAnalytics().requestInstallRefer(new AppLinkCallBack() {
            @Override
            public void onAppLinkData(AppLinkData linkData) {
                if (linkData == null) {
                    return;
                }

                if (Utils.isOnMainThread()) {
                    onAppLinkReceived(linkData);
                } else {
                    FrameConst.postImmediate(new Runnable() {
                        @Override
                        public void run() {
                            onAppLinkReceived(linkData);
                        }
                    });
                }
            }
        });
    }

    /**
     * Replaces any earlier callback and flushes queued results to the new one; passing null leaves
     * them queued.
     */
    public static void setCallBack(InstallReferCallBack newCallback) {
        callBack = newCallback;
        deliverPendingResults();
    }

    static void retryPendingResults() {
        deliverPendingResults();
    }
}
