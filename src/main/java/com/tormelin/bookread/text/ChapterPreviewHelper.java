/*
 * Manages chapter preview files stored per account under <storage
 * root>/preview/<account>/<formatted book name>/. fetchPreview reuses a cached action 20018
 * response from a _20018.nd file when that file is no older than a per-account cache time kept in
 * SpFactory; otherwise it requests the response again. The response then becomes either a .txt
 * preview or, for a chapter with a download URL, a downloaded and unzipped zip. saveCacheTime and
 * saveRelateCoin move the cache time forward to expire older files. loadPreviewAsync runs
 * fetchPreview under one static lock on a background executor, and previewChapter retries finding
 * the chapter in the view model before showing it.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.beandata.response.Action_20018_Response;
import com.tormelin.beandata.response.Response20018Wapper;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.lib.util.Utils;
import com.tormelin.bookread.util.file.FileUtil;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.chapter.data.ChapterWrapper;
import com.tormelin.chapter.data.ReadChapterData;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.ZipHelper;
import com.tormelin.common.record.RecordStack;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.CommonDataUtils;
import com.tormelin.extend.DownResponseData;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.JsonResolver;
import com.tormelin.net.utils.ExecutorUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ChapterPreviewHelper {
    public interface OnPreviewRead {
        void onRead(String filePath);
    }

    public static final int STATE_NORMAL = 1;
    public static final int MAX_TRY_TIMES = 4;
    public static final int STATE_BOUGHT = 2;
    public static final int ACTION_PREVIEW_BUY = 20018;
    private static final String FILE_SUFFIX_20018 = "_20018.nd";
    public static final int ACTION_PREVIEW_FREE = 20002;
    private static final String FILE_SUFFIX_20002 = "_20002.nd";
    public static final String PREVIEW_DIR_NAME = "preview";
    private static final String TXT_EXTENSION = ".txt";
    /**
     * The stored key is this prefix, "_" and the account, or "0" without a user.
     */
    public static final String CACHE_AVAILABLE_TIME_KEY = "PREVIEW_CACHE_AVAILABLE_TIME"; // 缓存有效时间
    /**
     * Uses the same per-account key form; the value is "<ticket>_<bonus>".
     */
    private static final String RELATE_COIN_KEY = "PREVIEW_PREVIEW_RELATE_COIN";

    public static void saveCacheTime() {
        // Milliseconds are dropped, e.g. 1234567 becomes 1234000. fetchPreview reuses only cache
        // files modified at or after this time.
        String key = getCacheTimeKey();
        SpFactory.getDefault().putLong(key, (System.currentTimeMillis() / 1000 * 1000));
    }

    /**
     * 保存当前金币与赠币数，数值变化时更新缓存有效时间
     */
    public static void saveRelateCoin(int ticket, int bonus) {
        // The first value for an account is only stored. A later change, e.g. "10_5" to "12_5",
        // calls saveCacheTime so previews cached under the old balance are fetched again.
        UserInfoData userInfoData = UserManager.getInstance().getUserInfo();
        final String keyRelateCoin = RELATE_COIN_KEY + "_" + (userInfoData == null ? "0" : userInfoData.account);
        String oldValue = SpFactory.getDefault().getString(keyRelateCoin, ""); // 旧值
        String value = ticket + "_" + bonus; // 当前值
        if (!StringUtil.isEmpty(oldValue) && !value.equals(oldValue)) { // 旧值不为空，而且当前值跟旧值不等
            saveCacheTime();
        }
        SpFactory.getDefault().putString(keyRelateCoin, value);
    }

    /**
     * 将文件写入/preview目录
     *
     * @return 文件路径
     */
    public static String writePreviewFile(String bookName, String chapterName, String content) {
        // The path is returned whether or not the file is rewritten. Empty content is replaced by
        // the chapter name.
        String previewPath = getBookPreviewDir(bookName) + Utils.formatPath(chapterName) + TXT_EXTENSION;
        content = TextUtils.isEmpty(content) ? chapterName : content;

        boolean write = true;
        File file = new File(previewPath);
        // An existing file of matching length is only touched; if setting its modified time fails,
        // it is rewritten anyway.
        if (file.exists() && file.length() == content.length()) { // 文件存在 且 文件大小相同
            boolean modify = file.setLastModified(System.currentTimeMillis());
            if (modify)
                write = false;
        }
        if (write) {
            FileUtil.writeStringToFile(content, previewPath);
        }
        return previewPath;
    }

    /**
     * Returned by getLock so that fetchPreview calls from loadPreviewAsync run one at a time.
     */
    private static Object LOCK = new Object();

    /**
     * 加载章节预览
     */
    private static void loadChapterPreview(int tryTimes, String bookId, int index, ReadChapterViewModel readChapterViewModel, final TextViewerActivity activity) {
        // While the wrapper or the chapter at index is missing, the work passes to
        // retryLoadPreview, which lowers tryTimes; once found, the chapter is shown with a forced
        // refresh.
        ChapterWrapper chapterWrapper = readChapterViewModel.getChapterWrapperLiveData().getValue();
        if (chapterWrapper == null) { // 数据为空，进行重试
            retryLoadPreview(tryTimes, bookId, index, readChapterViewModel, activity);
            return;
        }

        ReadChapterData chapter = chapterWrapper.findChapterByIndex(index);
        if (chapter == null) {
            retryLoadPreview(tryTimes, bookId, index, readChapterViewModel, activity);
            return;
        }

        showPreview(bookId, chapter, readChapterViewModel, activity);
    }

    public static void clearBookCache(String bookName) {
        String bookPreviewDir = getBookPreviewDir(bookName);
        // A real name removes only that book's directory; an empty name or the literal "null"
        // removes the parent of the computed book directory instead.
        if (!TextUtils.isEmpty(bookName) && !bookName.equalsIgnoreCase("null")) {
            FileUtil.deleteRecursively(new File(bookPreviewDir));
        } else { // 书名为空或为null,删除用户目录
            FileUtil.deleteRecursively(new File(bookPreviewDir).getParentFile());
        }
    }

    public static void clearAllCache() {
        String previewRootDir = getPreviewRootDir();
        FileUtil.deleteRecursively(new File(previewRootDir));
    }

    public static void deleteChapterCache(String bookName, String chapterName) {
        String fullPath = getFullChapterPath(bookName, chapterName);
        new File(fullPath).delete();
        // The .txt sibling is found by swapping the suffix, e.g. ch1_20002.nd becomes ch1.txt.
        new File(fullPath.replace(FILE_SUFFIX_20002, TXT_EXTENSION)).delete();
    }

    public static void deleteChapterPreview(String bookName, String chapterName) {
        String previewPath = getChapterPreviewPath(bookName, chapterName);
        if (previewPath != null) {
            try {
                new File(previewPath).delete();
            } catch (Throwable throwable) {
                Log.d(throwable);
            }
        }
    }

    public static String buildDownloadPath(String bookId, String chapterId) {
        String book = Utils.formatPath(bookId);
        String filePath = "/download/" + book;
        // This is a relative path in the same layout requestBatchBuy uses; fetchPreview turns it
        // into an absolute path with StorageUtils.toAbsolutePath.
        String zipPath = filePath + "/" + chapterId + ".zip";
        return zipPath;
    }

    private static String getCacheTimeKey() {
        UserInfoData userInfoData = UserManager.getInstance().getUserInfo();
        return CACHE_AVAILABLE_TIME_KEY + "_" + (userInfoData == null ? "0" : userInfoData.account);
    }

    /**
     * 获取预览缓存有效时间
     */
    public static long getCacheTime() {
        String key = getCacheTimeKey();
        return SpFactory.getDefault().getLong(key, 0);
    }

    /**
     * 判断是否是试读文件
     */
    public static boolean isPreviewPath(String path) {
        if (TextUtils.isEmpty(path))
            return false;
        // Matches only files under the current account's preview directory, whereas isInPreviewDir
        // accepts any account.
        return path.startsWith(getPreviewRootDir() + getAppDataDir());
    }

    /**
     * 加载章节预览：优先读取未过期的缓存，否则请求20018，已购买时下载章节
     *
     * @param forceFresh true时忽略本地缓存
     * @return 文件路径
     */
    private static String fetchPreview(final String bookName, final String chapterName, final String bookId, final String chapterId, boolean forceFresh) {
        String previewPath = getChapterPreviewPath(bookName, chapterName);
        // forceFresh or an empty path skips reading the cache, but the request below still saves
        // into previewPath.
        File previewFile = (TextUtils.isEmpty(previewPath) || forceFresh) ? null : new File(previewPath);

        Response20018Wapper previewData = null;
        if (previewFile != null && previewFile.exists()) {
            String keyTime = getCacheTimeKey();
            long availableTime = SpFactory.getDefault().getLong(keyTime, 0);
            // A missing cache time reads as 0, so any existing file counts as unexpired.
            if (previewFile.lastModified() >= availableTime) { // 未过期
                try {
                    previewData = HttpCacheHelper.Companion.newBuilder().responseClass(Response20018Wapper.class).resolver(JsonResolver.class).filePath(previewPath).load();
                } catch (Exception e) {
                    // 缓存读取失败则重新请求
                }
            }
        }

        if (previewData == null || previewData.StatusCode != 10000) { // 缓存未命中或者解析失败则重新请求
            //--->拼装20018请求的url
            Map<String, String> params = new HashMap<>();
            params.put("BookId", bookId);
            params.put("ChapterId", chapterId);
            String url = UrlHelper.createUrl(ACTION_PREVIEW_BUY, params);
            try {
                // filePath with forceSave stores this response as the cache file for the next
                // call.
                previewData = HttpHelper.Companion.getInstance().newBuilder().responseClass(Response20018Wapper.class).url(url).requestCode(ACTION_PREVIEW_BUY)
                        .filePath(previewPath)
                        .useCache(true)
                        .forceSave(true)
                        .resolver(JsonResolver.class)
                        .sync(true).request();
            } catch (Exception e) {
                // 请求失败时保留原结果
            }
        }

        String conent = "";

        // Every failure path returns "", which loadPreviewAsync passes to onRead unchanged.
        if (previewData == null || previewData.StatusCode != 10000)
            return conent;
        Action_20018_Response body;
        try {
            body = previewData.ResponseObject.get(0);
            if (body == null) {
                return conent;
            }

            // Saving the balance can move the cache time forward and expire the file just saved.
            saveRelateCoin(body.money, body.giftMoney);

            // A text preview is written when the chapter is not bought and carries a shortfall
            // notice, or when there is no download URL at all. The text is fewLines, falling back
            // to the chapter name.
            if ((!body.hasBought && body.forAmountNotEnough != null) || TextUtils.isEmpty(body.downloadUrl)) {
                String notBuyTip = body.forAmountNotEnough == null ? null : body.forAmountNotEnough.fewLines;
                notBuyTip = TextUtils.isEmpty(notBuyTip) ? chapterName : notBuyTip;

                return writePreviewFile(bookName, chapterName, notBuyTip);
            }
        } catch (Throwable throwable) {
            com.tormelin.commonlib.utils.Log.printThrowable(throwable);
            return conent;
        }
        try {
            String zipPath = buildDownloadPath(bookId, chapterName);
            // The download runs synchronously to the absolute form of the relative zip path.
            String path = StorageUtils.toAbsolutePath(zipPath);
            DownResponseData downReturn = HttpHelper.Companion.getInstance().newBuilder().responseClass(String.class).url(body.downloadUrl)
                    .filePath(Utils.formatPath(path))
                    .overwrite(false)
                    .sync(true).download();
            // After a successful download the book's preview directory is deleted, taking its
            // cached response and .txt files, and the unzip result becomes the return value.
            if (downReturn != null && downReturn.isSuccess()) {
                clearBookCache(bookName);
                conent = ZipHelper.unzip(zipPath, chapterName);
            }
            return conent;
        } catch (Throwable throwable) {
            try {
                // Download or unzip errors are reported to analytics with the chapter id, download
                // URL and record stack, and "" is returned.
                HashMap<String, Object> maps = new HashMap<>();
                maps.put("bizChapterId", chapterId);
                AnalyticsSa.reportBizEvent("ChapterParseError", android.util.Log.getStackTraceString(throwable), body.downloadUrl, RecordStack.getInstance().getRecordsInfo(), "", maps);
            } catch (Throwable e) {
                com.tormelin.commonlib.utils.Log.printThrowable(e);
            }
        }

        return conent;
    }

    public static void loadPreviewAsync(final String bookId, final String chapterId, final String bookName, final String chapterName, final OnPreviewRead onPreviewRead, final boolean forceFresh) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                // Concurrent loads read, write and delete files in the same directories, so they
                // are serialised here.
                synchronized (getLock()) {
                    return fetchPreview(bookName, chapterName, bookId, chapterId, forceFresh);
                }
            }

            @Override
            protected void onPostExecute(String content) {
                // Runs on the main thread; the value is a path or "" after a failure.
                super.onPostExecute(content);
                if (onPreviewRead != null) {
                    onPreviewRead.onRead(content);
                }
            }
        }.executeOnExecutor(ExecutorUtil.getExecutor());
    }

    public static void loadPreview(final String bookId, final String chapterId, final String bookName, final String chapterName, final OnPreviewRead onPreviewRead) {
        // Ordinary loads accept an unexpired cache; showPreview forces a refresh instead.
        loadPreviewAsync(bookId, chapterId, bookName, chapterName, onPreviewRead, false);
    }

    /**
     * 展示预览章节
     */
    private static void showPreview(String bookId, ReadChapterData chapter, ReadChapterViewModel readChapterViewModel, final TextViewerActivity activity) {
        if (activity != null) {
            // The wait shown here is hidden only in onRead, after the forced fetch. The result
            // then replaces the reader's page through loadPreviewFile and refreshReadView.
            activity.showWait();
        }
        loadPreviewAsync(bookId, chapter.chapterInfo.id, readChapterViewModel.getBookName(), chapter.chapterInfo.name, new OnPreviewRead() {
            @Override
            public void onRead(String content) {
                if (activity != null) {
                    activity.hideWait();
                    activity.loadPreviewFile(content);
                    activity.refreshReadView();
                }
            }
        }, true);
    }

    public static Object getLock() {
        return LOCK;
    }

    /**
     * 相隔800毫秒重试加载章节预览
     */
    private static void retryLoadPreview(final int tryTimes, final String bookId, final int index, final ReadChapterViewModel readChapterViewModel, final TextViewerActivity activity) {
        // Posting through the decor view runs the retry on the main thread after 800 ms. Starting
        // from previewChapter's 5, a chapter that never appears is looked up 6 times over 4 s (5 ×
        // 800 ms) and then dropped with no callback.
        if (tryTimes <= 0 || activity == null)
            return;
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadChapterPreview(tryTimes - 1, bookId, index, readChapterViewModel, activity);
            }
        }, 800);
    }

    @NonNull
    private static String getBookPreviewDir(String bookName) {
        // Every per-book path builds on this directory.
        return getPreviewRootDir() + getAppDataDir() + Utils.formatPath(bookName) + File.separator;
    }

    public static String getFullChapterPath(String bookName, String chapterName) {
        return getBookPreviewDir(bookName) + Utils.formatPath(chapterName) + FILE_SUFFIX_20002;
    }

    public static String toFullPath(String path) {
        // Non-.txt paths map to ""; otherwise ch1.txt becomes ch1_20002.nd.
        if (!path.endsWith(TXT_EXTENSION))
            return "";
        return path.replace(TXT_EXTENSION, FILE_SUFFIX_20002);
    }


    private static String getPreviewRootDir() {
        return StorageUtils.getInstance().getRootDir() + File.separator + PREVIEW_DIR_NAME + File.separator;
    }

    /**
     * 获取章节预览文件路径
     */
    public static String getChapterPreviewPath(String bookName, String chapterName) {
        return getBookPreviewDir(bookName) + Utils.formatPath(chapterName) + FILE_SUFFIX_20018;
    }

    public static String toPreviewPath(String path) {
        // Non-.txt paths map to ""; otherwise ch1.txt becomes ch1_20018.nd.
        if (!path.endsWith(TXT_EXTENSION))
            return "";
        return path.replace(TXT_EXTENSION, FILE_SUFFIX_20018);
    }

    /**
     * 获取用户目录
     */
    public static String getAppDataDir() {
        // The account comes from CommonDataUtils here, while the cache-time and coin keys read it
        // from UserManager's user info.
        return CommonDataUtils.getAccount() + File.separator;
    }

    /**
     * 是否是预览目录的文件
     */
    public static boolean isInPreviewDir(String filepath) {
        // A substring match, so a path under the preview root for any account counts.
        return filepath.contains(getPreviewRootDir());
    }

    /**
     * 章节预览
     */
    public static void previewChapter(String bookId, int index, ReadChapterViewModel readChapterViewModel, final TextViewerActivity activity) {
        // Starts with 5 retries; retryLoadPreview counts them down.
        loadChapterPreview(5, bookId, index, readChapterViewModel, activity);
    }
}
