/*
 * Runs the chapter batch-purchase flow and a purchase-state refresh against the server, treating
 * status code 10000 as success throughout. startBatchBuy shows a wait indicator and runs
 * checkBatchBuy on a shared executor. Back on the UI thread it either opens a confirm dialog
 * (showBatchBuyConfirm) or calls requestBatchBuy directly with the href from the check response.
 * requestBatchBuy places the order asynchronously, refreshes user info, notifies BookObserver and
 * queues a BatchDownloadTask for the bought chapters, and BatchBuyListener receives the outcome.
 * Deferred callbacks that touch the activity hold it through a WeakReference and stop once it is
 * gone.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.content.response.MultiBuyCheckResponse;
import com.tormelin.content.response.MultiBuyResponse.MultiBuyItem;
import com.tormelin.content.response.MultiBuyResponse;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.util.BookObserver;
import com.tormelin.common.BatchDownloadTask;
import com.tormelin.common.ChapterUtils;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.commonlib.dialog.DialogUtil;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.utils.ExecutorUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 书籍处理流程
 */
public class BookService {

    /**
     * Blocking, so it runs off the main thread. It sends request code 40121 for bookId up to 5
     * times when check is true, else once, sleeping 2 s only between failed attempts; five
     * failures therefore take four sleeps (8 s). A null response or an invalid context ends the
     * loop at once, so unlike checkBatchBuy a null is not retried. On success it refreshes user
     * info and notifies observers of bookId. It returns the last response, which may be a failure
     * or null.
     */
    @WorkerThread
    public static BaseData refreshBookPurchase(Context context, String bookId, boolean check) {
        int tryTime = check ? 5 : 1;
        boolean buySuccess = false;
        int tryCount = 0;

        BaseData realData = null;
        while (tryCount < tryTime && !buySuccess) { // 尝试多次刷新
            UrlCreator creator = new UrlCreator();
            creator.put("bookid", bookId);
            String refreshUrl = creator.buildSignedUrl(40121);
            BaseData baseData = HttpHelper.Companion.getInstance().newBuilder().responseClass(Void.class).url(refreshUrl).requestCode(40121).sync(true).request();
            realData = baseData;
            if (Utils.isContextInvalid(context) || baseData == null) {
                break;
            }
            if (baseData.StatusCode != 10000) {
                tryCount++;
                if (tryCount < tryTime) {
                    try {
                        Thread.sleep(2 * 1000);
                    } catch (InterruptedException e) {
                        Log.printThrowable(e);
                    }
                }
            } else { //刷新成功
                UserManager.getInstance().refreshUserInfo();
                BookObserver.notifyObservers(bookId);
                buySuccess = true;
            }
        }
        return realData;
    }

    /**
     * Carries one purchase through the flow. multiBuy sets checkBatchBuy's attempt count (5 or 1).
     * A non-empty href replaces the check URL, and typeValue is sent only when href is empty.
     * showConfirm selects the dialog path, and clearCache marks the book with
     * ChapterUtils.addBuyNoHintBook after a successful purchase.
     */
    public static class BatchBuyInfo {
        public String chapterId;
        public boolean multiBuy;
        public boolean clearCache;
        public String href;
        public String bookId;

        public String typeValue;
        public boolean showConfirm;

        /**
         * Copies only bookId and chapterId; a null chapter leaves the object unchanged.
         */
        public void copyFromChapter(BookChapterInfo chapterInfo) {
            if (chapterInfo == null)
                return;
            bookId = chapterInfo.bookId;
            chapterId = chapterInfo.getChapterId();
        }
    }

    /**
     * onSuccess gets the first item's zip path, or null when the purchase returned no items.
     * onFailure defaults to a no-op. Cancelling the confirm dialog and a network error in
     * requestBatchBuy call neither method.
     */
    public interface BatchBuyListener {
        void onSuccess(BatchBuyInfo batchBuyInfo, String filePath);

        default void onFailure(BatchBuyInfo batchBuyInfo) {
        }
    }

    /**
     * Blocking check call made from startBatchBuy's executor task. With a non-empty href the URL
     * is that href plus BookId and ChapterId; otherwise it is signed with 20004 from BookId,
     * ChapterId and typevalue. A null response counts as a failure and is retried, up to 5
     * attempts when multiBuy is set, 2 s apart. The loop also stops once the activity is
     * collected, so it returns null if the activity is gone before the first try.
     */
    @WorkerThread
    public static BaseData<MultiBuyCheckResponse> checkBatchBuy(final WeakReference<Activity> activityReference, BatchBuyInfo batchBuyInfo) {
        int tryTime = batchBuyInfo.multiBuy ? 5 : 1;
        UrlCreator creator = new UrlCreator();
        String url;
        if (!StringUtil.isEmpty(batchBuyInfo.href)) {
            creator.setUrl(batchBuyInfo.href);

            creator.put("BookId", batchBuyInfo.bookId);
            creator.put("ChapterId", batchBuyInfo.chapterId);

            url = creator.buildDefaultUrl();
        } else {
            creator.put("BookId", batchBuyInfo.bookId);
            creator.put("ChapterId", batchBuyInfo.chapterId);
            creator.put("typevalue", batchBuyInfo.typeValue);

            url = creator.buildSignedUrl(20004);
        }
        boolean buySuccess = false;
        int tryCount = 0;

        BaseData realData = null;
        while (tryCount < tryTime && !buySuccess && activityReference.get() != null) { // 尝试多次刷新
            BaseData baseData = HttpHelper.Companion.getInstance().newBuilder().responseClass(MultiBuyCheckResponse.class).url(url).requestCode(20004).sync(true).request();
            realData = baseData;
            if (baseData == null || baseData.StatusCode != 10000) {
                tryCount++;
                if (tryCount < tryTime) {
                    try {
                        Thread.sleep(2 * 1000);
                    } catch (InterruptedException e) {
                        Log.printThrowable(e);
                    }
                }
            } else { //刷新成功
                buySuccess = true;
            }
        }
        return realData;
    }

    /**
     * 展示批量购买提示框
     */
    public static void showBatchBuyConfirm(Activity activity, MultiBuyCheckResponse.CheckMsg item, final BatchBuyInfo batchBuyInfo, final BatchBuyListener listener) {
        // Cancel only closes the dialog and informs no listener; confirm calls requestBatchBuy
        // with item.href. The activity is held weakly so an open dialog does not keep it alive,
        // and confirm does nothing once it is collected.
        if (Utils.isActivityInvalid(activity))
            return;
        DialogUtil diglog = new DialogUtil(activity, "", item.message, ResourceExtractor.getString2(R.string.cancel), ResourceExtractor.getString2(R.string.comfirm), true);
        final WeakReference<Activity> activityReference = new WeakReference<>(activity);

        diglog.setClickListener(new DialogUtil.ClickListenerInterface() {
            @Override
            public void onButton1Click() {
            }

            @Override
            public void onButton2Click(boolean isAutoSubscribe) {
                Activity prev = activityReference.get();
                if (prev == null) {
                    return;
                }
                requestBatchBuy(prev, item.href, batchBuyInfo, listener);
            }
        });
        diglog.show();
        diglog.hideTip();
    }

    /**
     * The wait indicator is shown only if not already up, because on startBatchBuy's direct path
     * its indicator is still showing.
     */
    public static void requestBatchBuy(Activity activity, String href, BatchBuyInfo batchBuyInfo, final BatchBuyListener listener) {
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            if (!baseActivity.isWaiting()) { // 已在等待中则不重复显示
                baseActivity.showWait();
            }
        }
        UrlCreator creator = new UrlCreator();
        creator.setUrl(href);
        final String url = creator.buildDefaultUrl();
        final WeakReference<Activity> activityReference = new WeakReference<>(activity);
        // The callback drops the result silently when the activity is gone or batchBuyInfo is
        // null, and in that case the wait indicator stays up.
        HttpHelper.Companion.getInstance().newBuilder().responseClass(MultiBuyResponse.class).url(url).useCache(true)
                .callback(new HttpCallback<BaseData<MultiBuyResponse>>() {
                    @Override
                    public void onPulled(BaseData<MultiBuyResponse> ndData) {
                        final Activity prev = activityReference.get();
                        if (prev == null)
                            return;
                        if (batchBuyInfo == null)
                            return;
                        if (prev instanceof BaseActivity) {
                            ((BaseActivity) prev).hideWait();
                        }

                        if (ndData.StatusCode != 10000) {
                            ToastHelper.showLongTextRaw(ndData.Description);
                            if (listener != null) {
                                listener.onFailure(batchBuyInfo);
                            }
                            return;
                        }

                        if (batchBuyInfo.clearCache) {
                            ChapterUtils.addBuyNoHintBook(batchBuyInfo.bookId);
                        }

                        // Refresh and notify happen before any download, so observers learn of the
                        // purchase even if the download later fails.
                        UserManager.getInstance().refreshUserInfo();
                        BookObserver.notifyObservers(batchBuyInfo.bookId);

                        //下载购买的章节
                        BatchDownloadTask downloadTask = new BatchDownloadTask();
                        List<Map<String, String>> downloadItems = new ArrayList<>();
                        // Only the first response object is read. Each bought item becomes one
                        // entry saved as /download/<formatted bookId>/<item name>.zip, the layout
                        // ChapterPreviewHelper.buildDownloadPath also uses. For example, items c1
                        // and c2 give c1.zip and c2.zip in that directory.
                        final MultiBuyResponse response = ndData.ResponseObject.get(0);
                        if (response.items.size() > 0) {
                            String filePath = "/download/" + com.tormelin.bookread.lib.util.Utils.formatPath(batchBuyInfo.bookId);
                            // zipPath is the first item's archive; success is reported for it
                            // alone, not for the whole batch.
                            final String zipPath = filePath + "/" + response.items.get(0).name + ".zip";
                            for (MultiBuyItem multiBuyItem : response.items) {
                                Map<String, String> studyReferItem = new HashMap();
                                String suffix = "/" + multiBuyItem.name + ".zip";
                                studyReferItem.put(BatchDownloadTask.urlKey, multiBuyItem.downloadUrl);
                                studyReferItem.put(BatchDownloadTask.filePathKey, filePath + suffix);
                                studyReferItem.put(BatchDownloadTask.nameKey, multiBuyItem.name);
                                downloadItems.add(studyReferItem);
                            }
                            downloadTask.addDownloadItems(downloadItems);
                            downloadTask.setProgressListener(new BatchDownloadTask.IProgress() {
                                // onProgress can fire many times. The done flag and clearing the
                                // listener make onSuccess fire at most once, as soon as
                                // ChapterUtils finds a cached chapter for zipPath, which can be
                                // before the other items finish.
                                boolean done = false;

                                @Override
                                public void onProgress(float progress) {
                                    if (done)
                                        return;
                                    if (!TextUtils.isEmpty(ChapterUtils.getCachedChapterPath(zipPath))) {
                                        done = true;
                                        downloadTask.setProgressListener(null);

                                        if (listener != null) {
                                            listener.onSuccess(batchBuyInfo, zipPath);
                                        }
                                    }
                                }
                            });
                            downloadTask.executeOnExecutor(ExecutorUtil.getExecutor());
                        } else {
                            if (listener != null) {
                                listener.onSuccess(batchBuyInfo, null);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {
                        // On a network error the wait is hidden and a toast is shown; the listener is not called.
                        final Activity prev = activityReference.get();
                        if (prev instanceof BaseActivity) {
                            ((BaseActivity) prev).hideWait();
                        }
                        ToastHelper.showShortTextRaw(ResourceExtractor.getString2(com.tormelin.commonlib.R.string.no_net_toast));
                    }
                })
                .request();
    }

    /**
     * 开始批量请求购买流程
     */
    public static void startBatchBuy(final Activity activity, final BatchBuyInfo batchBuyInfo, final BatchBuyListener listener) {
        // Stamping the preview cache time first makes ChapterPreviewHelper.fetchPreview treat
        // preview cache files modified before this moment as expired.
        ChapterPreviewHelper.saveCacheTime();
        final WeakReference<Activity> activityReference = new WeakReference<>(activity);
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.showWait();
        }

        Executor executor = ExecutorUtil.getExecutor();
        // checkBatchBuy blocks and sleeps, so it runs on the executor. The activity is re-read on
        // the UI thread because it can be destroyed between the two steps.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (batchBuyInfo == null)
                    return;
                final BaseData<MultiBuyCheckResponse> result = checkBatchBuy(activityReference, batchBuyInfo);

                final Activity prev = activityReference.get();
                if (prev == null) {
                    return;
                }

                prev.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Activity prev = activityReference.get();
                        if (prev == null) {
                            return;
                        }
                        // A null result hides the wait and reports failure with no toast.
                        if (result == null) {
                            if (prev instanceof BaseActivity) {
                                ((BaseActivity) prev).hideWait();
                            }
                            if (listener != null) {
                                listener.onFailure(batchBuyInfo);
                            }
                            return;
                        }

                        // Success needs status 10000 and a check item. With showConfirm the wait
                        // is hidden because the dialog now waits for the user; without it the
                        // indicator stays up for requestBatchBuy.
                        if (result.StatusCode == 10000 && result.get() != null && result.get().item != null) {
                            MultiBuyCheckResponse response = result.get();
                            if (batchBuyInfo.showConfirm) {
                                if (prev instanceof BaseActivity) {
                                    ((BaseActivity) prev).hideWait();
                                }
                                showBatchBuyConfirm(prev, response.item, batchBuyInfo, listener);
                            } else {
                                requestBatchBuy(prev, response.item.href, batchBuyInfo, listener);
                            }
                        } else {
                            // Any other outcome, including status 10000 without an item, shows the
                            // server description as a toast and reports failure.
                            ToastHelper.showLongTextRaw(result.Description);
                            if (prev instanceof BaseActivity) {
                                ((BaseActivity) prev).hideWait();
                            }
                            if (listener != null) {
                                listener.onFailure(batchBuyInfo);
                            }
                        }

                    }
                });
            }
        });

    }
}
