/*
 * Routes incoming book links to the activity, adds books to the shelf and reports each link to the
 * server with a signed request. Links come from three places: raw ndaction strings, deep-link data
 * saved in SPUtils, and clipboard text. handleLaunch is the entry point. It resets
 * DynamicLinkHandler's flags, schedules a clipboard check 500 ms later when the pasteboard is
 * enabled, then tries the saved link and hands over to DynamicLinkHandler. openUri accepts either
 * an "openwith" path carrying bookid and needOpen, or an embedded ndactionstr parameter. The
 * upload methods share DynamicLinkHandler.deepLinkHandled so that, once any upload has marked an
 * open, later uploads that carry a book id report IsOpen as 0.
 */
package com.tormelin.reader.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenberen.pay.base.R;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.beandata.Response_1202;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.AppParameterManager;
import com.tormelin.commonlib.analytics.AnalyticsFactory;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.net.NetTag;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.SPUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.JsonResolver;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.changelanguage.ChangeLanguageHelper;
import com.tormelin.reader.ndaction.ReadOnLineNdAction;
import com.tormelin.reader.viewmodel.BookShelfViewModel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, and the class keeps no state of its own; shared flags live in
 * DynamicLinkHandler.
 */
public class AppLinkHandler {

    /**
     * Executes the given ndaction string on the activity.
     */
    public static boolean handleLink(BaseActivity baseActivity, String ndActionStr) {
        // An invalid activity and an empty string both give false, which makes resolveLink fall
        // back to parsing the string as a Uri.
        if (Utils.isActivityInvalid(baseActivity)) {
            return false;
        }
        boolean handleResult = false;
        if (!TextUtils.isEmpty(ndActionStr)) {
            handleResult = baseActivity.executeNdAction(ndActionStr);
        }
        return handleResult;
    }

    public static String getBookIdFromUri(Uri uri) {
        String bookId = "";
        // Both path spellings are accepted, and putting the literal first keeps a null path from
        // throwing.
        if ("/openwith".equals(uri.getPath()) || "openwith".equals(uri.getPath())) {
            String IdStr = uri.getQueryParameter("bookid");
            bookId = IdStr;
        }
        // A missing bookid parameter comes back null, and TextUtils.isEmpty treats that as empty,
        // so the nested ndactionstr is tried next.
        if (TextUtils.isEmpty(bookId)) {
            try {
                String nd = uri.getQueryParameter("ndactionstr");

                if (!StringUtil.isEmpty(nd)) {
                    bookId = getBookIdFromLink(nd);
                }
            } catch (Exception e) {
                Log.logThrowable(e);
            }
        }
        return bookId;
    }

    /**
     * Strings starting with "ndaction:" are parsed as NdAction entities and give their bookid
     * parameter. Otherwise, or when that gives no id, the string is parsed as a Uri and passed to
     * getBookIdFromUri. Parse failures are logged and end in "".
     */
    public static String getBookIdFromLink(String ndAction) {
        if (StringUtil.isEmpty(ndAction)) {
            return "";
        }
        String bookId = "";
        if (ndAction.startsWith("ndaction:")) {
            NdAction.Entity entity = null;
            try {
                entity = NdAction.Entity.parse(ndAction);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (entity != null) {
                bookId = entity.getParam("bookid");
            }
        }
        if (!StringUtil.isEmpty(bookId)) {
            return bookId;
        }
        // Reached for non-ndaction strings and for ndaction strings without a bookid; this call
        // may recurse back through getBookIdFromUri for a nested ndactionstr.
        try {
            Uri uri = Uri.parse(ndAction);
            bookId = getBookIdFromUri(uri);
        } catch (Exception e) {
            Log.logThrowable(e);
            bookId = "";
        }
        return bookId;
    }


    /**
     * Converts an AdSdkType ordinal to the numeric code sent as the "sdk" upload parameter. For
     * example, CLIPBOARD's ordinal gives 14, while NONE and any unknown value keep -1.
     */
    public static int mapSdkType(int sdk) {
        int result = -1;
        if (sdk == AdSdkType.FACEBOOK.ordinal()) {
            result = 0;
        } else if (sdk == AdSdkType.ADMOB.ordinal()) {
            result = 1;
        } else if (sdk == AdSdkType.APPSFLYER.ordinal()) {
            result = 2;
        } else if (sdk == AdSdkType.HUAWEI.ordinal()) {
            result = 5;
        } else if (sdk == AdSdkType.KOCHAVA.ordinal()) {
            result = 7;
        } else if (sdk == AdSdkType.ADJUST.ordinal()) {
            result = 8;
        } else if (sdk == AdSdkType.GOOGLE.ordinal()) {
            result = 12;
        } else if (sdk == AdSdkType.CLIPBOARD.ordinal()) {
            result = 14;
        } else if (sdk == AdSdkType.CHANGDU.ordinal()) {
            result = 17;
        } else if (sdk == AdSdkType.NONE.ordinal()) {
        }
        return result;
    }


    /**
     * With needOpen set, the book opens in the online reader with linksdk attached and no shelf
     * request is sent. Otherwise a signed ADD_SHELF request is sent and linksdk is not used.
     */
    public static void addBookToShelf(final BaseActivity activity, String bookId, final boolean needOpen, String linksdk) {
        if (needOpen) {
            activity.executeNdAction(ReadOnLineNdAction.create(bookId, linksdk));
        } else {
            UrlCreator urlCreator = new UrlCreator();
            urlCreator.put("BookId", bookId);
            String url = urlCreator.buildSignedUrl(NetTag.ADD_SHELF);

            HttpHelper.Companion.getInstance().newBuilder()
                    .responseClass(Void.class)
                    .url(url)
                    .requestCode(NetTag.ADD_SHELF)
                    .forceRefresh(true)
                    .callback(new HttpCallback<BaseData<Void>>() {
                        @Override
                        public void onPulled(@Nullable BaseData<Void> ndData) {
                            // Only a non-null reply with SUCCESS_CODE logs the event. The shelf is
                            // refreshed only when the caller is MainActivity; any other status
                            // code is ignored.
                            if (ndData != null && ndData.StatusCode == BaseData.SUCCESS_CODE) {
                                AnalyticsFactory.getAnalytics().logEvent("AddToBookshelf");
                                if (activity instanceof MainActivity) {
                                    ((MainActivity) activity).getViewModel(BookShelfViewModel.class).refreshShelf();
                                }
                            }
                        }

                        @Override
                        public void onError(int code, @Nullable Throwable t) {
                            // Every request error shows the same no-network toast, whatever the
                            // code.
                            ToastHelper.showShortTextRaw(ResourceExtractor.getString(R.string.no_net_toast));
                        }
                    }).request();
        }
    }

    /**
     * When isHot is false the handled flag is reset, so a new link can be opened; when it is true
     * the flag keeps its earlier value. The clipboard flag is reset on every launch.
     */
    public static void handleLaunch(BaseActivity activity, boolean isHot, boolean isFirst) {
        if (!isHot) {
            DynamicLinkHandler.setHandled(false);
        }
        DynamicLinkHandler.setClipboardHandled(false);
        // The delayed runnable and the link handlers hold only a weak reference, so the activity
        // can still be collected while they wait.
        final WeakReference<BaseActivity> wrAct = new WeakReference<>(activity);
        if (AppParameterManager.getInstance().getAppParams().pasteboardEnable) {
            ApplicationReader.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean linkHandled = false;
                    // The flag is read again when the runnable runs, so a change during the 500 ms
                    // delay is respected.
                    if (AppParameterManager.getInstance().getAppParams().pasteboardEnable) {
                        linkHandled = handleClipboardLink(wrAct, isHot);
                    }
                    if (linkHandled) {
                        // Setting both flags makes later handlers, including
                        // DynamicLinkHandler.isHandled checks, skip a link that has already been
                        // opened from the clipboard.
                        DynamicLinkHandler.setHandled(true);
                        DynamicLinkHandler.setClipboardHandled(true);
                    }
                }
            }, 500);
        }

        // On a hot launch the saved link wins, and a remote deep-link fetch happens only if
        // nothing was handled and the reader screen is not in front. A cold launch always calls
        // handleLaunchLinks, after marking the handled flag when a saved link was opened.
        if (isHot) {
            boolean linkHandled = handleSavedLink(wrAct, true, isFirst);
            if (!linkHandled && !(activity instanceof TextViewerActivity)) {
                DynamicLinkHandler.fetchDeepLink(wrAct, false, true);
            }
        } else {
            boolean linkHandled = handleSavedLink(wrAct, false, isFirst);
            if (linkHandled) {
                DynamicLinkHandler.setHandled(true);
            }
            DynamicLinkHandler.handleLaunchLinks(activity, isFirst);
        }
    }

    /**
     * Consumes the deep-link string saved in SPUtils, opens it with linksdk "intent" and uploads
     * it with sdk NONE, which maps to -1. The upload's isOpen is whether opening succeeded.
     */
    private static boolean handleSavedLink(final WeakReference<BaseActivity> wrAct, final boolean fromBackGround, final boolean isFirstInstall) {
        boolean linkHandled = false;
        try {
            String dpLinkData = SPUtils.getInstance().getDpLinkData();
            if (!StringUtil.isEmpty(dpLinkData)) {
                // The saved value is cleared before use, so a link is tried at most once even if
                // opening it fails or throws.
                SPUtils.getInstance().saveDpLinkData("");
                String link = dpLinkData;
                Uri uri = null;
                try {
                    uri = Uri.parse(link);
                } catch (Throwable e) {
                    e.getMessage();
                }
                if (uri != null) {
                    linkHandled = openUri(wrAct.get(), uri, "intent", fromBackGround, isFirstInstall);
                    uploadLinkSimple(getBookIdFromLink(link), link, AdSdkType.NONE.ordinal(), false, false, 0, linkHandled);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return linkHandled;
    }

    /**
     * First tries the string as an ndaction, then as a Uri through openUri. bookId is set only
     * when openUri succeeded, so it stays null when handleLink handled the string directly. The
     * returned object is never null.
     */
    public static final AppLinkReturnData resolveLink(BaseActivity baseActivity, String ndActionStr, String linksdk, boolean fromBackGround, boolean isFirstInstall) {
        AppLinkReturnData data = new AppLinkReturnData();
        data.handled = handleLink(baseActivity, ndActionStr);
        if (!data.handled) {
            try {
                Uri uri = null;
                try {
                    uri = Uri.parse(ndActionStr);
                } catch (Throwable e) {
                    Log.logThrowable(e);
                }
                if (uri != null) {
                    if (openUri(baseActivity, uri, linksdk, fromBackGround, isFirstInstall)) {
                        data.bookId = getBookIdFromLink(ndActionStr);
                        data.handled = true;
                    }
                }
            } catch (Throwable e) {
                Log.logThrowable(e);
            }
        }

        return data;
    }

    /**
     * Looks only at the text of the first clip item, and only when it starts with "ndaction:". The
     * action runs only if it parses and no link has been handled yet. The clipboard is then
     * cleared and the link uploaded with sdk CLIPBOARD, even when it did not run.
     */
    private static boolean handleClipboardLink(WeakReference<BaseActivity> wrAct, boolean isHot) {
        boolean linkHandled = false;
        try {
            ClipboardManager clipboard = (ClipboardManager) ApplicationReader.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            String clipText = "";

            if ((clip != null) && (clip.getItemCount() > 0) && (clip.getItemAt(0) != null) && (clip.getItemAt(0).getText() != null)) {
                clipText = clip.getItemAt(0).getText().toString();
            }

            if (!TextUtils.isEmpty(clipText) && clipText.startsWith("ndaction:")) {
                // Returning here skips the clipboard clear, so the same text can still be picked
                // up on a later launch.
                if (wrAct.get() == null || wrAct.get().isDestroyed()) {
                    return false;
                }
                NdAction.Entity entity = NdAction.Entity.parse(clipText);
                String bookId = "";
                if (entity != null && !DynamicLinkHandler.isHandled()) {
                    bookId = entity.getParam("bookid");
                    if (!StringUtil.isEmpty(bookId)) {
                        // A language change is queued for the book before the action runs, so it
                        // is in place when the book opens.
                        ChangeLanguageHelper.setLanguageChangePending(bookId, isHot);
                    }

                    linkHandled = wrAct.get().executeNdAction(clipText);
                }
                // Replacing the clip with empty plain text stops the same link from being replayed
                // on the next launch.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
                AppLinkHandler.uploadLinkSimple(bookId, clipText, AdSdkType.CLIPBOARD.ordinal(), false, false, 0, linkHandled);
            }
        } catch (Throwable e) {
            Log.logThrowable(e);
        }

        return linkHandled;
    }

    /**
     * An "openwith" link with a bookid always goes through addBookToShelf, but returns true only
     * when needOpen is "1". For example, "needOpen=1" opens the book and returns true, while
     * "needOpen=0" sends the shelf request and falls through to the ndactionstr check.
     * onBookEntered fires only on a first install that was not launched from the background.
     */
    private static boolean openUri(BaseActivity activity, Uri uri, String linksdk, boolean fromBackGround, boolean isFirstInstall) {
        if ("/openwith".equals(uri.getPath()) || "openwith".equals(uri.getPath())) {
            String IdStr = uri.getQueryParameter("bookid");
            String needOpenPram = uri.getQueryParameter("needOpen");
            if (!StringUtil.isEmpty(IdStr)) {
                boolean needOpen = "1".equals(needOpenPram);
                addBookToShelf(activity, IdStr, needOpen, linksdk);
                if (needOpen) {
                    if (isFirstInstall && !fromBackGround) {
                        ChangeLanguageHelper.onBookEntered(IdStr);
                    }
                    return true;
                }
            }
        }
        // The nested action needs a live activity. linksdk is added to its parameters before it is
        // re-serialised and executed, and the result of executeNdAction is returned.
        String nd = uri.getQueryParameter("ndactionstr");
        if (!TextUtils.isEmpty(nd) && activity != null && !activity.isFinishing()) {
            NdAction.Entity entity = NdAction.Entity.parse(nd);
            if (entity != null) {
                entity.putParam("linksdk", linksdk);
                String bookId = entity.getParam("bookid");
                if (!StringUtil.isEmpty(bookId) && isFirstInstall && !fromBackGround) {
                    ChangeLanguageHelper.onBookEntered(bookId);
                }
                return activity.executeNdAction(entity.toActionString());
            }
        }
        return false;
    }

    /**
     * Maps the sdk ordinal and wraps it in Upload1202CallBack, so the response's default link
     * fields are sent when a response is given.
     */
    public static void uploadLinkWithResponse(String bookid, String ndactionstr, int sdk, boolean isfirebase, boolean isfb, float duration,
                                              boolean isOpen, final Response_1202 response) {
        final int uploadSdkType = mapSdkType(sdk);
        uploadLinkInfo(bookid, ndactionstr, isfirebase, isfb, duration, isOpen, new Upload1202CallBack(uploadSdkType, response));
    }

    /**
     * The callback's parameters are added first, then the bookid and the flags. When a bookid is
     * present and an open was already reported, isOpen is forced to false. Any upload with isOpen
     * true then sets deepLinkHandled, so after a first open with bookid 5, the next upload with a
     * bookid sends IsOpen=0. Uploads without a bookid keep the isOpen value they were given.
     */
    public static void uploadLinkInfo(String bookid, String ndactionstr, boolean isfirebase, boolean isfb, float duration,
                                      boolean isOpen, final Upload1029UrlCallBack upload1029UrlCallBack) {
        final UrlCreator urlCreator = new UrlCreator();

        if (upload1029UrlCallBack != null) {
            upload1029UrlCallBack.fillParams(urlCreator);
        }

        if (!StringUtil.isEmpty(bookid)) {
            if (DynamicLinkHandler.deepLinkHandled) {
                isOpen = false;
            }
            urlCreator.put("bookid", bookid);
        }

        if (isOpen) {
            DynamicLinkHandler.deepLinkHandled = true;
        }
        // Booleans are sent as 1 or 0.
        urlCreator.put("isfirebase", isfirebase ? 1 : 0);
        urlCreator.put("IsFbDeferred", isfb ? 1 : 0);
        urlCreator.put("Duration", duration);
        urlCreator.put("IsOpen", isOpen ? 1 : 0);
        // All query parameters must be put before buildSignedUrl is called; the link string itself
        // is sent in the POST body as "Content".
        final String url = urlCreator.buildSignedUrl(1029);

        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("Content", ndactionstr);

        // The request is fire-and-forget: no callback is set, so failures are not reported back to
        // the caller.
        HttpHelper.Companion.getInstance().newBuilder()
                .responseClass(Void.class)
                .url(url)
                .requestCode(1029)
                .params(requestParams)
                .resolver(JsonResolver.class)
                .post(true).request();
    }

    /**
     * Passing a null response means only the sdk code is added by the callback.
     */
    public static void uploadLinkSimple(String bookid, String ndactionstr, int sdk, boolean isfirebase, boolean isfb, float duration, boolean isOpen) {
        uploadLinkWithResponse(bookid, ndactionstr, sdk, isfirebase, isfb, duration, isOpen, null);
    }

    /**
     * A hook that lets callers add query parameters before uploadLinkInfo signs the URL.
     */
    public interface Upload1029UrlCallBack {
        void fillParams(@NonNull UrlCreator urlCreator);
    }

    public static class Upload1029CallBack implements Upload1029UrlCallBack {
        private final int uploadSdkType;

        public Upload1029CallBack(int sdkType) {
            this.uploadSdkType = sdkType;
        }

        @Override
        @CallSuper
        public void fillParams(@NonNull UrlCreator urlCreator) {
            urlCreator.put("sdk", uploadSdkType);
        }
    }

    /**
     * Also adds the response's Type and linkType, but only when a response was supplied.
     */
    public static class Upload1202CallBack extends Upload1029CallBack {
        private final Response_1202 response;

        public Upload1202CallBack(int sdkType, Response_1202 response) {
            super(sdkType);
            this.response = response;
        }

        @Override
        public void fillParams(@NonNull UrlCreator urlCreator) {
            super.fillParams(urlCreator);
            if (response != null) {
                urlCreator.put("DefaultDLType", response.Type);
                urlCreator.put("DefaultDLLinkType", response.linkType);
            }
        }
    }
}
