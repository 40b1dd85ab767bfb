/*
 * Routes incoming launch links to in-app targets and reports each outcome. handleLaunchLinks
 * starts up to three sources: the analytics app-link callback, handled by dispatchAppLink; a
 * background server fetch whose result reaches handleResponse; and, on first launch only,
 * install-referrer results that InstallReferenceHelper delivers to openLinkTarget. The static
 * handled flag is shared by these paths, and most of them check it before opening a target, so the
 * first link opened usually keeps later ones from opening. Those later links are then only
 * uploaded as not handled. firstInstallTime and clipboardHandled are also static and are read
 * across the paths.
 */
package com.tormelin.reader.common;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.MainThread;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.analytics.Analytics_3500;
import com.tormelin.analytics.AppLinkCallBack;
import com.tormelin.analytics.AppLinkData;
import com.tormelin.beandata.Response_1202;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.commonlib.analytics.AnalyticsFactory;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.LogManager;
import com.tormelin.commonlib.utils.SPUtils;
import com.tormelin.frame.Utils;
import com.tormelin.net.utils.ExecutorUtil;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.changelanguage.ChangeLanguageHelper;
import com.tormelin.reader.ndaction.ReadOnLineNdAction;
import com.tormelin.storage.KVFactory;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class DynamicLinkHandler {
    public static final String deeplinkTag = "deeplink";
    public static boolean deepLinkHandled = false;
    private static boolean handled = false;
    /**
     * Reset to 0 by each handleLaunchLinks call and set to the current time only on first launch.
     * It is the start point for the seconds reported by openLinkTarget and dispatchAppLink.
     */
    public static long firstInstallTime = 0;

    /**
     * Passed to handleResponseAction as hasDoneFromClipBoard; while it is true, the server's
     * default action is not resolved.
     */
    private static boolean clipboardHandled = false;

    /**
     * Holds the delayed runnable from handleResponse while it waits on the main handler; the
     * runnable clears this field when it runs.
     */
    private static Runnable pendingTask;

    /**
     * Parses the referrer as JSON and returns the first $-marked piece of creative, falling back
     * to campaign; bad JSON or no match yields an empty string.
     */
    private static String extractCreative(String referrer) {
        String ret = "";
        try {
            JSONObject referrerJson = new JSONObject(referrer);
            String creative = referrerJson.optString("creative");
            ret = parseAdvertiseValue(creative);
            if (StringUtil.isEmpty(ret)) {
                String campaign = referrerJson.optString("campaign");
                ret = parseAdvertiseValue(campaign);
            }
        } catch (Throwable ignore) {
            Log.logThrowable(ignore);
        }
        return ret;
    }

    /**
     * Same lookup as extractCreative, but reads adgroup first and falls back to campaign.
     */
    private static String extractAdGroup(String referrer) {
        String ret = "";
        try {
            JSONObject referrerJson = new JSONObject(referrer);
            String adgroup = referrerJson.optString("adgroup");
            ret = parseAdvertiseValue(adgroup);
            if (StringUtil.isEmpty(ret)) {
                String campaign = referrerJson.optString("campaign");
                ret = parseAdvertiseValue(campaign);
            }
        } catch (Throwable ignore) {
            Log.logThrowable(ignore);
        }
        return ret;
    }

    /**
     * Splits on @ and returns the first trimmed piece that starts with $, with every $ removed and
     * the result trimmed again. For example, "x@ $abc @$d" gives "abc". Empty input or no $ piece
     * gives "".
     */
    private static String parseAdvertiseValue(String fieldValue) {
        String ret = "";
        try {
            if (!TextUtils.isEmpty(fieldValue)) {
                String[] items = fieldValue.split("@");
                if (items != null && items.length > 0) {
                    for (String item : items) {
                        String trimmedItem = item.trim();
                        if (!TextUtils.isEmpty(trimmedItem)) {
                            if (trimmedItem.startsWith("$")) {
                                ret = trimmedItem.replace("$", "");
                                ret = ret.trim();
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.logThrowable(ex);
        }
        return ret;
    }

    /**
     * 处理跳转 NDAction
     */
    private static boolean handleNdAction(BaseActivity activity, String link) {
        // The bookid is read before the action runs, so the language is switched only when the
        // action ran and named a book. The local handled shadows the static flag; when the static
        // flag is already set, nothing runs and false is returned.
        NdAction.Entity entity = NdAction.Entity.parse(link);
        String bookId = null;
        if (entity != null) {
            bookId = entity.getParam("bookid");
        }

        boolean handled = false;
        if (!DynamicLinkHandler.handled) {
            handled = activity.executeNdAction(link);
        }

        if (handled && !StringUtil.isEmpty(bookId)) {
            // set language by book
            ChangeLanguageHelper.onBookEntered(bookId);
        }

        return handled;
    }

    public static void fetchDeepLink(WeakReference<BaseActivity> inActivity, boolean isFirst, boolean isFromBackground) {
        // The start time is taken here, before the task is queued, so the seconds measured in
        // handleResponse include the user-agent wait and the network call.
        long now = System.currentTimeMillis();
        ExecutorUtil.getExecutor().execute(new DeepLinkFetchTask(isFirst, isFromBackground, inActivity, now));
    }

    public static final String webUserAgentKey = "KEY_WEB_USER_AGENT_STRING";

    private static String getSdkName(AppLinkData linkData) {
        // Any link type not listed below is reported as "un".
        String sdkName = "un";
        if (linkData.linkType == AdSdkType.FACEBOOK.ordinal()) {
            sdkName = "FACEBOOK";
        } else if (linkData.linkType == AdSdkType.ADMOB.ordinal()) {
            sdkName = "ADMOB";
        } else if (linkData.linkType == AdSdkType.APPSFLYER.ordinal()) {
            sdkName = "APPSFLYER";
        } else if (linkData.linkType == AdSdkType.KOCHAVA.ordinal()) {
            sdkName = "KOCHAVA";
        } else if (linkData.linkType == AdSdkType.HUAWEI.ordinal()) {
            sdkName = "HUAWEI";
        } else if (linkData.linkType == AdSdkType.GOOGLE.ordinal()) {
            sdkName = "GOOGLE";
        }
        return sdkName;
    }

    /**
     * Stores the user agent once, which is what lets DeepLinkFetchTask stop polling. An empty
     * string is stored when the device has no WebView or creating one fails, and that also ends
     * the wait, since only a null value keeps the task polling.
     */
    @MainThread
    public static void cacheUserAgent() {
        if (KVFactory.getDefault().getString(webUserAgentKey, null) != null) {
            return;
        }
        Context context = ApplicationReader.context;
        boolean hasWebView = context.getPackageManager().hasSystemFeature("android.software.webview");
        String ua = "";
        if (hasWebView) {
            // 如果有WebView时才能获取
            try {
                // A throwaway WebView is created only to read its default user agent string; the
                // MainThread annotation reflects that WebView instances are built on the main
                // thread.
                ua = new WebView(ApplicationReader.context).getSettings().getUserAgentString();
            } catch (Throwable t) {
                LogManager.logError(t);
            }
        }
        if (ua == null) {
            ua = "";
        }
        KVFactory.getDefault().putString(webUserAgentKey, ua);
    }

    /**
     * The activity is held only through a weak reference by every asynchronous path started here,
     * so a finished activity makes those paths return without acting.
     */
    public static void handleLaunchLinks(final BaseActivity act, boolean isFirst) {
        firstInstallTime = 0;
        WeakReference<BaseActivity> wrAct = new WeakReference<>(act);

        // 1》 先处理 AdMob/FaceBook handleAppLink ,即时生效
        AnalyticsFactory.getAnalytics().handleAppLink(act, new AppLinkCallBack() {
            @Override
            public void onAppLinkData(AppLinkData linkData) {
                BaseActivity activity = wrAct.get();
                if (activity == null) {
                    return;
                }

                if (linkData == null) {
                    return;
                }

                dispatchAppLink(linkData, activity);
            }
        });

        // This is set after the app-link callback is registered; dispatchAppLink takes its
        // first-install branch only if this value is already non-zero when the callback runs.
        if (isFirst) {
            firstInstallTime = System.currentTimeMillis();
        }

        // 2》异步请求服务端深度链接
        fetchDeepLink(wrAct, isFirst, false);

        // 3》处理 Play Install Reference
        if (isFirst) {
            // InstallReferenceHelper.requestInstallRefer returns early once SPUtils reports a
            // processed link.
            SPUtils.getInstance().markProcessLink();
            // Setting the callback also delivers any referrer results queued before this point.
            InstallReferenceHelper.setCallBack(new InstallReferenceHelper.InstallReferCallBack() {
                @Override
                public void onInstallResult(InstallReferenceHelper.InstallLinkResult installLinkResult) {
                    if (installLinkResult == null) {
                        return;
                    }
                    Activity activity = wrAct.get();
                    if (Utils.isFinishedOrDestroyed(activity)) {
                        return;
                    }
                    openLinkTarget((BaseActivity) activity, installLinkResult.bookId, installLinkResult.link, installLinkResult.linkData, installLinkResult.uploadSdkType);
                }
            });
        }
    }

    /**
     * Opens a book by id, or else an ndaction: link, unless a link was already handled, and then
     * uploads the outcome. An empty bookId or "0" counts as no book. On the link path, the shared
     * flag is set only if a book id could be read from the link.
     */
    public static void openLinkTarget(BaseActivity act, String bookId, String link, AppLinkData linkData, int uploadSdkType) {
        boolean isBookId = !com.tormelin.changdulib.util.StringUtil.isEmpty(bookId) && !"0".equals(bookId);
        boolean isNdAction = !TextUtils.isEmpty(link);
        boolean handled = false;

        // getSdkName reads linkData, and the upload below reads it too, so callers must pass a
        // non-null linkData.
        String sdkName = getSdkName(linkData);

        if (isBookId) {
            if (!DynamicLinkHandler.handled) {
                AppLinkHandler.addBookToShelf(act, bookId, true, sdkName);
                handled = true;
            }
        } else if (isNdAction && link.toLowerCase().startsWith("ndaction:")) {
            if (!DynamicLinkHandler.handled) {
                bookId = AppLinkHandler.getBookIdFromLink(link);
                AppLinkHandler.resolveLink(act, link, sdkName, false, true);
                DynamicLinkHandler.handled = !com.tormelin.changdulib.util.StringUtil.isEmpty(bookId);
                handled = DynamicLinkHandler.handled;
            }
        }

        // Converts milliseconds since first install to seconds with two decimals: 12345 ms / 10 =
        // 1234 by integer division, then 1234 / 100 = 12.34.
        float processSeconds = (System.currentTimeMillis() - firstInstallTime) / 10;
        processSeconds = processSeconds / 100;

        AppLinkHandler.uploadLinkInfo(bookId, linkData.linkParam, false, false, processSeconds, handled, new AppLinkHandler.Upload1029CallBack(uploadSdkType));
    }

    public static boolean isHandled() {
        return handled;
    }

    public static void setClipboardHandled(boolean handled) {
        DynamicLinkHandler.clipboardHandled = handled;
    }

    public static void setHandled(boolean handled) {
        DynamicLinkHandler.handled = handled;
    }

    /**
     * Runs on the activity's thread. The response is dropped when the activity is gone, the body
     * is missing or the status is not success. From background, Type > 0 goes to
     * handleResponseAction; otherwise the default action is started directly if nothing was
     * handled yet. On a fresh launch with nothing handled, the action runs now when Type > 0 or
     * the OpenSeconds window has passed, and is delayed otherwise.
     */
    static void handleResponse(BaseData<Response_1202> ndData, WeakReference<BaseActivity> inActivity, long start, boolean isFromBackground, boolean isFirst) {
        BaseActivity activity = inActivity.get();
        if (activity == null) {
            return;
        }
        if (ndData == null || ndData.get() == null) {
            return;
        }
        if (ndData.StatusCode != BaseData.SUCCESS_CODE) {
            return;
        }
        String bookId = AppLinkHandler.getBookIdFromLink(ndData.get().defaultNdaction);
        // Whole seconds since fetchDeepLink was called; for example, 2600 ms gives 2.
        long processSeconds = (System.currentTimeMillis() - start) / 1000;
        if (isFromBackground) {
            if (ndData.get().Type > 0) {
                handleResponseAction(ndData.get(), processSeconds, inActivity, true, clipboardHandled, isFirst);
            } else if (!TextUtils.isEmpty(ndData.get().defaultNdaction)) {
                // This local only records whether this branch started the action. The static flag
                // is set before the action starts, so other paths skip their own.
                boolean handled = false;
                if (!DynamicLinkHandler.handled) {
                    DynamicLinkHandler.handled = true;
                    ActionFactory.startAction(activity, ndData.get().defaultNdaction);
                    handled = true;
                }
            AppLinkHandler.uploadLinkWithResponse(bookId, ndData.get().defaultNdaction, AdSdkType.CHANGDU.ordinal(), false, false, processSeconds, handled, ndData.get());
            }
        } else {
            if (!handled) {
                if (ndData.get().Type > 0) {
                    handleResponseAction(ndData.get(), processSeconds, inActivity, false, clipboardHandled, isFirst);
                } else {
                    // OpenSeconds is a wait window counted from the fetch start. With OpenSeconds
                    // 5 and 2 seconds already spent, the action is delayed 3 seconds; with 2 and 2
                    // spent, it runs at once.
                    long leftSeconds = ndData.get().OpenSeconds - processSeconds;
                    if (leftSeconds <= 0) {
                        handleResponseAction(ndData.get(), processSeconds, inActivity, false, clipboardHandled, isFirst);
                    } else {
                        // pending here to handle deeplinking
                        pendingTask = new Runnable() {
                            @Override
                            public void run() {
                                pendingTask = null;
                                // Recomputed so the reported time includes the delay.
                                long processSeconds = (System.currentTimeMillis() - start) / 1000;
                                if (handled) {
                                    if (!TextUtils.isEmpty(ndData.get().defaultNdaction)) {
                                        AppLinkHandler.uploadLinkWithResponse(bookId, ndData.get().defaultNdaction, AdSdkType.CHANGDU.ordinal(), false, false, processSeconds, false, ndData.get());
                                    }
                                } else {
                                    handleResponseAction(ndData.get(), processSeconds, inActivity, false, clipboardHandled, isFirst);
                                }
                            }
                        };
                        // 延时操作，放到UI线程派发
                        ApplicationReader.handler.postDelayed(pendingTask, leftSeconds * 1000);
                    }
                }
            } else {
                // Another source already opened a link, so the default action is only reported, as
                // not handled.
                if (!TextUtils.isEmpty(ndData.get().defaultNdaction)) {
                    AppLinkHandler.uploadLinkWithResponse(bookId, ndData.get().defaultNdaction, AdSdkType.CHANGDU.ordinal(), false, false, processSeconds, false, ndData.get());
                }
            }
        }
    }

    /**
     * Must run on the main thread; from any other thread it reposts itself after one second and
     * checks the activity again. When firstInstallTime is set and the link type matches the check
     * below, the link's book is opened through a read-online action and the time since first
     * install is reported. Otherwise the link URL is resolved directly, and a handled result sets
     * the shared flag.
     */
    private static void dispatchAppLink(final AppLinkData linkData, final BaseActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The weak reference lets the activity be collected while the retry waits.
            WeakReference<BaseActivity> wrAct = new WeakReference<>(activity);

            ApplicationReader.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseActivity activity = wrAct.get();
                    if (activity == null) {
                        return;
                    }
                    dispatchAppLink(linkData, activity);
                }
            }, 1000);
            return;
        }
        String sdkName = getSdkName(linkData);
        // firstInstallTime > 0 holds only after a first-launch handleLaunchLinks call.
        if (linkData.linkType == AdSdkType.FACEBOOK.ordinal() && firstInstallTime > 0) {
            String bookId = "";
            if (!StringUtil.isEmpty(linkData.linkUrl)) {
                bookId = AppLinkHandler.getBookIdFromLink(linkData.linkUrl);
            }
            boolean isHandled = false;
            // An empty bookId, or a link already handled, skips opening but still uploads the link
            // with isHandled false.
            if (!DynamicLinkHandler.handled && !TextUtils.isEmpty(bookId)) {
                String pathUrl = ReadOnLineNdAction.create(bookId, sdkName);
                isHandled = handleNdAction(activity, pathUrl);
                DynamicLinkHandler.handled = isHandled;
            }
            float processSeconds = (System.currentTimeMillis() - firstInstallTime) / 10;
            processSeconds = processSeconds / 100;
            AppLinkHandler.uploadLinkSimple(bookId, linkData.linkUrl, linkData.linkType, linkData.linkType == AdSdkType.ADMOB.ordinal(), true, processSeconds, isHandled);
        } else {
            if (!TextUtils.isEmpty(linkData.linkUrl)) {
                AppLinkReturnData data = AppLinkHandler.resolveLink(activity, linkData.linkUrl, sdkName, false, false);
                if (linkData.linkType == AdSdkType.ADMOB.ordinal() || linkData.linkType == AdSdkType.FACEBOOK.ordinal()) {
                    Analytics_3500.sendWithS1("push", linkData.linkUrl, linkData.linkType == AdSdkType.ADMOB.ordinal() ? "1" : "2");
                }
                if (data.handled) {
                    DynamicLinkHandler.handled = true;
                }
                // This path reports a processing time of 0.
                AppLinkHandler.uploadLinkSimple(data.bookId, linkData.linkUrl, linkData.linkType, linkData.linkType == AdSdkType.ADMOB.ordinal(), true, 0, data.handled);
            }
        }
    }

    /**
     * Resolves the server's default action when allowed and always reports it if one exists. From
     * background, resolving is skipped only when the clipboard already handled a link; on a fresh
     * launch it is also skipped when the static flag is set. A successful resolve sets the flag.
     * When nothing was resolved, the report carries an empty bookId and handled false. Any
     * throwable is caught and printed, so a failure here does not reach the caller.
     */
    private static void handleResponseAction(Response_1202 ndData, long processSeconds, WeakReference<BaseActivity> wrAct,
                                             boolean fromBackground, boolean hasDoneFromClipBoard, boolean isFirst) {
        try {
            if (ndData == null) {
                return;
            }
            AppLinkReturnData data = null;
            BaseActivity act = wrAct.get();
            if (act != null && !TextUtils.isEmpty(ndData.defaultNdaction)) {
                if (fromBackground) {
                    if (!hasDoneFromClipBoard) {
                        data = AppLinkHandler.resolveLink(act, ndData.defaultNdaction, "changdu", fromBackground, isFirst);
                    }
                } else {
                    if (!handled && !hasDoneFromClipBoard) {
                        data = AppLinkHandler.resolveLink(act, ndData.defaultNdaction, "changdu", fromBackground, isFirst);
                    }
                }
            }

            String bookId = "";
            if (data != null) {
                bookId = data.bookId;
                if (data.handled) {
                    DynamicLinkHandler.handled = true;
                }
            }
            if (!TextUtils.isEmpty(ndData.defaultNdaction)) {
                AppLinkHandler.uploadLinkWithResponse(bookId, ndData.defaultNdaction, AdSdkType.CHANGDU.ordinal(), false, false, processSeconds, data != null && data.handled, ndData);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
