/*
 * Loads a book's chapter list page by page and brings single chapters onto local storage, all
 * through asynchronous HttpHelper requests whose results return through the listener interfaces at
 * the end. downloadChapter is the entry point for one chapter: a free one is downloaded straight
 * from normalBaseUrl, while a paid one first waits for fetchBoughtChapterIds and then goes either
 * to previewChapter or to buyAndDownloadChapter. Each successful path reports the local file
 * through OnChapterDownload.onDownloaded, and getChapterZipPath and findChapterFile share the
 * /download/<book dir> layout for chapter files.
 */
package com.tormelin.chapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.Utils;
import com.tormelin.bookread.text.ChapterPreviewHelper;
import com.tormelin.common.ChapterUtils;
import com.tormelin.common.DownloadTask;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.content.response.BuyResponse;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.response.GetBuyChaptersInfoResponse;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.ByteResolver;
import com.tormelin.net.DataCacheUtil;
import com.tormelin.net.utils.ExecutorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChapterDataHelper {
    /**
     * Sent as ps with every list request and also used by fetchChapterList to turn an item offset
     * into a page number; it is a shared, writable static, so changing it affects every later
     * request.
     */
    public static int pageSize = 100;

    /**
     * Requests the chapter from vipBaseUrl with BookId and ChapterId. Result 10000 copies money
     * and giftMoney into the cached user info and downloads ndData.downloadUrl to destPath; result
     * 10011 or 10015 writes the response's fewLines as a preview file and reports that path
     * instead. errMsg is toasted after every result, success included.
     */
    public static void buyAndDownloadChapter(final String bookId, final String bookName, final ContentResponse.PandaChapterInfoForBinary chapter,
                                              ContentResponse contentResponse, final String destPath,
                                              final int chapterIndex, final OnChapterDownload listener) {
        // A null chapter returns without calling the listener.
        if (chapter == null) return;

        // The response is stored at the full-chapter preview path, a separate file from destPath,
        // where the downloaded chapter goes.
        String previewPath = ChapterPreviewHelper.getFullChapterPath(bookName, chapter.name);
        UrlCreator uc = new UrlCreator(false);
        HashMap<String, String> items = new HashMap<>();
        uc.put("BookId", bookId);
        uc.put("ChapterId", chapter.id);

        uc.setUrl(contentResponse.vipBaseUrl);
        String url = uc.buildDefaultUrl();
        // An empty URL skips the request, and the listener is never called.
        if (!TextUtils.isEmpty(url)) {
            HttpHelper.Companion.getInstance().newBuilder().responseClass(BuyResponse.class)
                    .resolver(ByteResolver.class)
                    .url(url)
                    .filePath(previewPath)
                    .useCache(true)
                    .forceRefresh(true)
                    .callback(new HttpCallback<BuyResponse>() {
                        @Override
                        public void onPulled(@Nullable BuyResponse ndData) {
                            if (ndData.resultState == 10000) {
                                // Success:开始下载
                                UserInfoData userInfo = UserManager.getInstance().getUserInfo();
                                // Balances are copied only when user info is present.
                                if (userInfo != null) {
                                    userInfo.money = ndData.money;
                                    userInfo.giftMoney = ndData.giftMoney;
                                }

                                DownloadTask downloadTask = new DownloadTask(ndData.downloadUrl, destPath, chapter.name, chapterIndex);
                                downloadTask.setChapterInfo(bookId, chapter.id, "" + chapterIndex, chapter.name);
                                downloadTask.setCallback(new DownloadTask.ChapterLoadCallback() {
                                    @Override
                                    public void onLoadSuccess(String filepath, String chapterName, int chapterIndex) {
                                        if (listener != null) {
                                            listener.onDownloaded(filepath, chapterName, chapterIndex);
                                        }
                                    }
                                });
                                // Only onLoadSuccess is forwarded, so a failed download never
                                // reaches the listener.
                                downloadTask.executeOnExecutor(ExecutorUtil.getExecutor(), new Void[0]);
                            } else if (ndData.resultState == 10011 || ndData.resultState == 10015) {
                                // The caller gets this preview path through the same onDownloaded
                                // call it would get for the full chapter.
                                String previewPath = ChapterPreviewHelper.writePreviewFile(bookName, chapter.name,
                                        ndData.forAmountNotEnough.fewLines);
                                if (listener != null) {
                                    listener.onDownloaded(previewPath, chapter.name, chapterIndex);
                                }
                            }
                            ToastHelper.showShortTextRaw(ndData.errMsg);
                        }

                        @Override
                        public void onError(int errorCode, @Nullable Throwable t) {
                            // Network errors only toast; the listener is not called.
                            ToastHelper.showShortRes(R.string.no_net_toast);
                        }
                    })
                    .request();
        }
    }

    /**
     * Returns the cached file for the chapter, trying the name-based path from getChapterZipPath
     * first and then <chapter id>.zip in the same book directory. Example: a chapter named Ch1
     * with id 42 tries /download/<dir>/Ch1.zip, then /download/<dir>/42.zip; if neither is cached,
     * the first lookup's empty result is returned.
     */
    public static String findChapterFile(String bookId, ContentResponse.PandaChapterInfoForBinary chapter) {
        String chapterPathPrefix = "/download/" + Utils.toDirName(bookId);
        String chapterPath = ChapterUtils.getCachedChapterPath(getChapterZipPath(bookId, chapter));
        if (TextUtils.isEmpty(chapterPath)) {
            String tempChapterPath = ChapterUtils.getCachedChapterPath(chapterPathPrefix + "/" + chapter.id + ".zip");
            if (!TextUtils.isEmpty(tempChapterPath)) {
                chapterPath = tempChapterPath;
            }
        }
        return chapterPath;
    }

    public static void downloadChapter(final String bookId, final int chapterIndex, final ContentResponse contentResponse,
                                       final ContentResponse.PandaChapterInfoForBinary chapter, final OnChapterDownload listener) {
        // Both the free download and the buy-and-download path write to this relative path.
        String zipPath = getChapterZipPath(bookId, chapter);
        if (chapter.isFree()) {
            // Free chapters skip the purchase check; the URL is normalBaseUrl followed by the
            // chapter's relative url.
            String downloadUrl = contentResponse.normalBaseUrl + chapter.url;
            DownloadTask downloadTask = new DownloadTask(downloadUrl, zipPath, chapter.name, chapterIndex);
            downloadTask.setChapterInfo(bookId, chapter.id, "" + chapterIndex, chapter.name);
            downloadTask.setCallback(new DownloadTask.ChapterLoadCallback() {
                @Override
                public void onLoadSuccess(String filepath, String chapterName, int chapterIndex) {
                    if (listener != null) {
                        listener.onDownloaded(filepath, chapterName, chapterIndex);
                    }
                }
            });
            downloadTask.executeOnExecutor(ExecutorUtil.getExecutor(), new Void[0]);
        } else {
            fetchBoughtChapterIds(bookId, new OnButChapterInfo() {
                @Override
                public void onBoughtIds(List<String> boughtIds) {
                    // Checked in order: a lock-type chapter not among the bought ids gets a
                    // preview; so does a chapter whose coin isn't "0" when
                    // ChapterUtils.isNotBoughtBook(bookId) is true and the id isn't bought;
                    // everything else goes to buyAndDownloadChapter. Example: coin "5", book not
                    // bought, id absent gives a preview, while the same chapter with its id in
                    // boughtIds is bought and downloaded.
                    if (chapter.isLockType() && !boughtIds.contains(chapter.id)) {
                        // 锁定章节处理
                        previewChapter(bookId, contentResponse.bookInfoDetail.bookName, chapter, chapterIndex, listener);
                    } else if (!"0".equals(chapter.coin) && ChapterUtils.isNotBoughtBook(bookId) && !boughtIds.contains(chapter.id)) {
                        previewChapter(bookId, contentResponse.bookInfoDetail.bookName, chapter, chapterIndex, listener);
                    } else {
                        buyAndDownloadChapter(bookId, contentResponse.bookInfoDetail.bookName, chapter, contentResponse, zipPath, chapterIndex, listener);
                    }
                }
            });
        }
    }

    /**
     * Names the file after the chapter, adding .zip unless the name already ends in .gif. Example:
     * bookId b and name Ch1 give /download/<toDirName(b)>/Ch1.zip, while the name p.gif stays
     * p.gif.
     */
    public static String getChapterZipPath(String bookId, ContentResponse.PandaChapterInfoForBinary chapter) {
        String chapterFileName = chapter.name;
        if (!chapterFileName.endsWith(".gif")) {
            chapterFileName = chapterFileName + ".zip";
        }
        String chapterPathPrefix = "/download/" + Utils.toDirName(bookId);
        return chapterPathPrefix + "/" + chapterFileName;
    }

    /**
     * Loads the preview through ChapterPreviewHelper and reports its path as the chapter file; an
     * empty path is treated as a failed load and only shows the no-network toast.
     */
    private static void previewChapter(String bookId, String bookName, final ContentResponse.PandaChapterInfoForBinary chapter,
                                       final int chapterIndex, final OnChapterDownload listener) {
        ChapterPreviewHelper.loadPreview(bookId, chapter.id, bookName, chapter.name, new ChapterPreviewHelper.OnPreviewRead() {
            @Override
            public void onRead(String filepath) {
                if (!TextUtils.isEmpty(filepath)) {
                    if (listener != null) {
                        listener.onDownloaded(filepath, chapter.name, chapterIndex);
                    }
                } else {
                    ToastHelper.showShortRes(R.string.no_net_toast);
                }
            }
        });
    }

    /**
     * The URL is signed with request code 20005 and its response cached under /temp/ in a file
     * named by a hash of the URL, so each distinct URL gets its own cache file.
     */
    public static void fetchBoughtChapterIds(String bookId, final OnButChapterInfo listener) {
        UrlCreator uc = new UrlCreator(false);
        uc.put("BookId", bookId);
        String url = uc.buildSignedUrl(20005);

        String destPath = StorageUtils.getWritablePath(String.format("/temp/%1$s.dat",
                DataCacheUtil.computeParamsHash(url)));
        HttpHelper.Companion.getInstance().newBuilder().responseClass(GetBuyChaptersInfoResponse.class)
                .resolver(ByteResolver.class)
                .url(url)
                .filePath(destPath)
                .useCache(true)
                .requestCode(20005)
                .callback(new HttpCallback<GetBuyChaptersInfoResponse>() {
                    @Override
                    public void onPulled(@Nullable GetBuyChaptersInfoResponse ndData) {
                        // A result other than 10000 never calls the listener, so downloadChapter
                        // does nothing for a paid chapter; a network error shows the no-network toast.
                        if (ndData.resultState == 10000) {
                            List<String> boughtIds = new ArrayList<>();
                            // Ids come back as numbers and are turned into decimal strings so they
                            // can be matched against chapter.id.
                            for (Long it : ndData.items) {
                                boughtIds.add("" + it);
                            }
                            if (listener != null) {
                                listener.onBoughtIds(boughtIds);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        ToastHelper.showShortRes(R.string.no_net_toast);
                    }
                })
                .request();
    }

    public static void fetchChapterList(String bookId, final int pageIndex, final OnChapterDataListener dataListener) {
        UrlCreator uc = new UrlCreator(false);
        uc.put("BookId", bookId);
        uc.put("ps", pageSize);
        // pageIndex is an item offset, not a page number: with pageSize 100, offsets 0 to 99 give
        // pi 1 and 250 gives pi 3. The listener gets the original offset back.
        uc.put("pi", pageIndex / pageSize + 1);
        String url = uc.buildSignedUrl(1007);

        String destPath = StorageUtils.getWritablePath(String.format("/temp/%1$s.dat",
                DataCacheUtil.computeParamsHash(url)));
        if (!TextUtils.isEmpty(url)) {
            HttpHelper.Companion.getInstance().newBuilder().responseClass(ContentResponse.class)
                    .resolver(ByteResolver.class)
                    .url(url)
                    .filePath(destPath)
                    .useCache(true)
                    .callback(new HttpCallback<ContentResponse>() {
                        @Override
                        public void onPulled(@Nullable ContentResponse ndData) {
                            // Any result other than 10000 passes the response's errMsg to onError;
                            // network failures pass the no-network string.
                            if (ndData.resultState == 10000) {
                                if (dataListener != null) {
                                    dataListener.onLoaded(ndData, pageIndex, pageSize);
                                }
                            } else {
                                if (dataListener != null) {
                                    dataListener.onError(ndData.errMsg);
                                }
                            }
                        }

                        @Override
                        public void onError(int resultCode, @Nullable Throwable e) {
                            if (dataListener != null) {
                                dataListener.onError(ResourceExtractor.getString2(R.string.no_net_toast));
                            }
                        }
                    })
                    .request();
        }
    }

    /**
     * Receives either one page of chapters, with the offset and page size used, or an error text
     * ready to show.
     */
    public interface OnChapterDataListener {
        void onLoaded(ContentResponse contentResponse, int pageIndex, int pageSize);

        void onError(String errorMsg);
    }

    public interface OnButChapterInfo {
        void onBoughtIds(List<String> boughtIds);
    }

    /**
     * zipPath may be a downloaded chapter file or a preview file, depending on which branch of
     * downloadChapter ran.
     */
    public interface OnChapterDownload {
        void onDownloaded(String zipPath, String chapterName, int chapterIndex);
    }
}
