/*
 * Fetches one chapter of a book by first asking the server for the 100-entry page of chapter
 * records that holds it, then serving the chapter from a local cache file or downloading it. A
 * free chapter is downloaded directly with a DownloadTask. Any other chapter goes through
 * startDownload, which shares one DownloadTask among all callers asking for the same URL. Those
 * callers are held in the static pendingCallbacks map until the task reports back.
 */
package com.tormelin.common.download;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.Utils;
import com.tormelin.common.ChapterUtils;
import com.tormelin.common.DownloadTask;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.net.NetworkHelper;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.ByteResolver;
import com.tormelin.net.DataCacheUtil;
import com.tormelin.net.utils.ExecutorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BookDownloadManager {
    /**
     * Maps a download URL to the callbacks waiting on it; while a key exists, its download counts
     * as running, and the first result event from the task removes the entry and fans out to every
     * callback in its list.
     */
    private static ConcurrentHashMap<String, List<DownloadTask.ChapterLoadCallback>> pendingCallbacks = new ConcurrentHashMap<>();


    /**
     * Results and failures both reach the caller only through the callback; the no-network,
     * empty-id, null-response and error paths all end in onStart and go no further.
     */
    public static void loadChapter(final String bookId, final int chapterIndex, final DownloadTask.ChapterLoadCallback callback) {
        if (!NetworkHelper.isNetworkAvailable(FrameLibConst.getContext())) {
            ToastHelper.showShortTextRaw(FrameLibConst.appContext.getString(R.string.no_net_toast));
            if (callback != null) {
                callback.onStart();
            }
            return;
        }
        if (TextUtils.isEmpty(bookId)) {
            if (callback != null) {
                callback.onStart();
            }
            return;
        }

        // Chapters are paged 100 at a time from page 1, so chapterIndex 250 asks for page 3 ("pi"
        // 3, "ps" 100).
        int pageIndex = (chapterIndex / 100) + 1;
        HashMap<String, Object> urlParams = new HashMap();
        urlParams.put("BookId", bookId);
        urlParams.put("ps", 100);
        urlParams.put("pi", pageIndex);


        // Position of the chapter inside the returned page; for chapterIndex 250 this is 50.
        final int index = chapterIndex % 100;

        UrlCreator urlCreator = new UrlCreator(false);
        urlCreator.putAll(urlParams);
        final String url = urlCreator.buildSignedUrl(1007);

        int typeId = 1007;
        // The raw response is cached under a temp file named after a hash of the signed URL, so
        // the same book page maps to the same file.
        final String localPath = StorageUtils.getWritablePath(String.format("/temp/%1$s.dat", DataCacheUtil.computeParamsHash(url)));
        HttpHelper.Companion.getInstance().newBuilder().responseClass(ContentResponse.class).resolver(ByteResolver.class).url(url).filePath(localPath).useCache(true).requestCode(typeId).callback(new HttpCallback<ContentResponse>() {
            @Override
            public void onPulled(@Nullable ContentResponse ndData) {
                if (ndData == null) {
                    if (callback != null) {
                        callback.onStart();
                    }
                    return;
                }
                // Only a result state of 10000 goes on to pick the chapter; for any other state no
                // callback is made.
                if (ndData.resultState == 10000) {
                    final ContentResponse.PandaChapterInfoForBinary pandanote = ndData.pandanotes.get(index);
                    handleChapterResponse(ndData, bookId, pandanote, chapterIndex, callback);
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                if (callback != null) {
                    callback.onStart();
                }
            }
        }).request();
    }

    /**
     * Checks the cache under two file names, and reports a hit as onLoadSuccess. On a miss it
     * downloads the chapter, either directly when free or through the VIP request when not.
     */
    private static void handleChapterResponse(ContentResponse value, String bookId, final ContentResponse.PandaChapterInfoForBinary chapter, int index, DownloadTask.ChapterLoadCallback callback) {
        String chapName = chapter.name;
        String saveFileName = toFileName(chapName);
        // Chapter names already ending in ".gif" keep that name; any other name gets ".zip", so
        // "Chapter 1" becomes "Chapter 1.zip".
        if (!saveFileName.endsWith(".gif")) {
            saveFileName += ".zip";
        }

        String chapterFilePath = "/download";
        chapterFilePath += "/" + Utils.toDirName(bookId);

        // 优先使用章节名对应的缓存文件
        String filePath = chapterFilePath + "/" + saveFileName;
        String cachePath = ChapterUtils.getCachedChapterPath(filePath);
        // When no file exists under the chapter name, the same folder is checked for the chapter
        // id plus ".zip".
        if (TextUtils.isEmpty(cachePath)) {
            // 兜底：使用 id.zip 命名
            cachePath = ChapterUtils.getCachedChapterPath(chapterFilePath + "/" + toFileName(String.valueOf(chapter.id)) + ".zip");
        }
        // A cache hit is used only when there is a callback to report it to; with a null callback
        // the code goes on to download.
        if (!TextUtils.isEmpty(cachePath) && callback != null) {
            callback.onLoadSuccess(cachePath, chapter.name, index);
            return;
        }
        if (chapter.isFree()) {
            String url = value.normalBaseUrl + chapter.url;
            // The download target is always the name-based path, even when the lookup above fell
            // back to the id-based name.
            DownloadTask task = new DownloadTask(url, filePath, chapter.name, index);
            task.setChapterInfo(bookId, chapter.id, "" + index, chapter.name);
            task.setCallback(callback);
            task.executeOnExecutor(ExecutorUtil.getExecutor());
        } else {
            downloadVipChapter(bookId, chapter, value, filePath, index, callback);
        }
    }

    /**
     * Swaps both path separators for underscores so a name cannot add folders, e.g. "a/b\c"
     * becomes "a_b_c".
     */
    private static String toFileName(String name) {
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * Builds an unsigned URL carrying BookId and ChapterId on the VIP base URL, then downloads
     * through startDownload with zip decompression on. The wrapper callback passes on only
     * onLoadSuccess.
     */
    private static void downloadVipChapter(final String bookId, final ContentResponse.PandaChapterInfoForBinary chapter, ContentResponse value, String filePath, final int index, final DownloadTask.ChapterLoadCallback callback) {
        HashMap<String, Object> urlParams = new HashMap<>();
        urlParams.put("BookId", bookId);
        urlParams.put("ChapterId", chapter.id);

        UrlCreator creator = new UrlCreator(false);
        creator.putAll(urlParams);
        creator.setUrl(value.vipBaseUrl);
        String url = creator.buildDefaultUrl();

        startDownload(url, filePath, chapter.name, index, true, false, new DownloadTask.ChapterLoadCallback() {
            @Override
            public void onLoadSuccess(String filepath, String chapterName, int chapterIndex) {
                if (callback != null) {
                    callback.onLoadSuccess(filepath, chapterName, chapterIndex);
                }
            }
        }, bookId, "");
    }

    /**
     * A null callback is not stored, so it creates no map entry and marks no download as running.
     */
    private static void addPendingCallback(String url, DownloadTask.ChapterLoadCallback chapterLoadCallback) {
        if (chapterLoadCallback != null) {
            List<DownloadTask.ChapterLoadCallback> list = pendingCallbacks.get(url);
            if (list == null) {
                list = new ArrayList<>();
                pendingCallbacks.put(url, list);
            }
            list.add(chapterLoadCallback);
        }
    }

    /**
     * Joins a running download for the same URL by queueing the callback, or else registers the
     * callback and starts a new task. The task's callback fans out to every callback queued at
     * that moment.
     */
    public static void startDownload(final String url, String filepath, String chapterName, int chapterIndex, boolean deCompressZip, boolean isAbsoulte, final DownloadTask.ChapterLoadCallback chapterLoadCallback, String bookId, String chapterId) {
        // The check and the insert below are separate steps, so two first callers racing on one
        // URL can each start a task.
        boolean isInDownloaded = pendingCallbacks.containsKey(url);
        if (isInDownloaded) {
            addPendingCallback(url, chapterLoadCallback);
        } else {
            addPendingCallback(url, chapterLoadCallback);

            DownloadTask task = new DownloadTask(url, filepath, chapterName, chapterIndex, deCompressZip, isAbsoulte);
            task.setChapterInfo(bookId, chapterId, "" + chapterIndex, chapterName);
            task.setCallback(new DownloadTask.ChapterLoadCallback() {

                @Override
                public void discardFile(String filepath, String chapterName, int chapterIndex) {
                    super.discardFile(filepath, chapterName, chapterIndex);

                    // Removing rather than reading the list ends the shared download for this URL,
                    // so a later call starts a fresh task; whichever of the three events comes
                    // first takes the list, and later events find nothing to deliver.
                    List<DownloadTask.ChapterLoadCallback> list = pendingCallbacks.remove(url);
                    if (list != null) {
                        for (DownloadTask.ChapterLoadCallback callback : list) {
                            callback.discardFile(filepath, chapterName, chapterIndex);
                        }
                    }
                }

                @Override
                public void onFileReady(String path) {
                    super.onFileReady(path);

                    List<DownloadTask.ChapterLoadCallback> list = pendingCallbacks.remove(url);
                    if (list != null) {
                        for (DownloadTask.ChapterLoadCallback callback : list) {
                            callback.onFileReady(path);
                        }
                    }
                }

                @Override
                public void onLoadSuccess(String filepath, String chapterName, int chapterIndex) {

                    List<DownloadTask.ChapterLoadCallback> list = pendingCallbacks.remove(url);
                    if (list != null) {
                        for (DownloadTask.ChapterLoadCallback callback : list) {
                            callback.onLoadSuccess(filepath, chapterName, chapterIndex);
                        }
                    }
                }
            });

            task.executeOnExecutor(ExecutorUtil.getExecutor());
        }
    }
}
