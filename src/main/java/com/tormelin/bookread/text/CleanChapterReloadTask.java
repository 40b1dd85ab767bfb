/*
 * Reloads one chapter when run as an AsyncTask. onPreExecute does the work on the calling thread:
 * it shows the wait indicator, finds the chapter by index in the view model's ChapterWrapper,
 * deletes that chapter's cached file under the book's download directory and starts a preview load
 * through ChapterPreviewHelper. doInBackground only returns an empty string. onPostExecute hides
 * the wait indicator and may show a toast. buildChapterPaths and getDownloadDir compute the
 * relative paths used for the deletion.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;

import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.chapter.data.ChapterWrapper;
import com.tormelin.chapter.data.ReadChapterData;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.storage.StorageUtils;

import java.io.File;

public class CleanChapterReloadTask extends AsyncTask<Void, Void, String> {
    private String bookId;
    private String chapterUrl;

    private int siteFlag;

    private String bookName;

    private String siteId;

    private BaseActivity baseActivity;

    private int chapterIndex;

    private String fromSource;

    private final boolean needHint;

    /**
     * Set only in onPreExecute, after a matching chapter is found, so the toast in onPostExecute
     * never shows when the lookup fails.
     */
    private boolean chapterReloaded;

    private ReadChapterViewModel readChapterViewModel;

    private final int chapterBuyType;

    /**
     * Although the field has type BaseActivity, the preview callback casts it to
     * TextViewerActivity. So whenever chapterBuyType is not 1, the activity passed here must be a
     * TextViewerActivity.
     */
    public CleanChapterReloadTask(String bookId, String bookName, String siteId, String url, int chapterIndex, int siteFlag, String fromSource, boolean needHint, ViewerActivity baseActivity, int chapterBuyType, ReadChapterViewModel readChapterViewModel) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.siteId = siteId;
        this.chapterUrl = url;
        this.chapterIndex = chapterIndex;
        this.siteFlag = siteFlag;
        this.fromSource = fromSource;
        this.needHint = needHint;
        this.baseActivity = baseActivity;
        this.chapterBuyType = chapterBuyType;
        this.readChapterViewModel = readChapterViewModel;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        BaseActivity activity = baseActivity;
        if (activity != null) {
            activity.hideWait();
        }

        if (s == null) {
            return;
        }

        // The toast shows only when the chapter was reloaded, for a TextViewerActivity with
        // chapterBuyType -1.
        if (chapterReloaded && baseActivity instanceof TextViewerActivity && chapterBuyType == -1) {
            ToastHelper.showShortTextRaw("章节刷新成功");
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        BaseActivity activity = baseActivity;
        if (activity != null) {
            activity.showWait();
        }

        // readChapterViewModel must be non-null. If there is no wrapper or no chapter at this
        // index, the method returns with the wait indicator still shown until onPostExecute hides
        // it.
        ChapterWrapper chapterWrapper = readChapterViewModel.getChapterWrapperLiveData().getValue();

        if (chapterWrapper == null) {
            return;
        }

        ReadChapterData data = chapterWrapper.findChapterByIndex(chapterIndex);

        if (data == null) {
            return;
        }

        // Element 1 is the ".txt" path. For example, bookId "42" with name "Ch1" gives
        // "/download/42/Ch1.txt", and that file is the one deleted.
        String filePath = buildChapterPaths(bookId, data.chapterInfo.name, ".zip")[1];

        File cacheFile = new File(StorageUtils.getWritablePath(filePath));

        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        chapterReloaded = true;


        ChapterPreviewHelper.loadPreview(bookId, data.chapterInfo.id, readChapterViewModel.getBookName(), data.chapterInfo.name, new ChapterPreviewHelper.OnPreviewRead() {
            @Override
            public void onRead(String mPicPagePath) {
                if (chapterBuyType != 1) {
                    ((TextViewerActivity) baseActivity).showPreviewPage(mPicPagePath);
                }

            }
        });
    }

    /**
     * Returns {zipPath, rename}. For a name not ending in ".gif", the suffix is appended and every
     * ".zip" in the whole path, directory included, becomes ".txt" in the second element. A ".gif"
     * name is used unchanged for both elements. A null chapterName throws.
     */
    public static String[] buildChapterPaths(String bookId, String chapterName, String propertysuffix) {
        String rename;
        String zipPath;

        String dir = getDownloadDir(bookId);
        if (!chapterName.endsWith(".gif")) {
            rename = chapterName + propertysuffix;
            zipPath = dir + "/" + rename;
            rename = zipPath.replace(".zip", ".txt");
        } else {
            rename = dir + "/" + chapterName;
            zipPath = rename;
        }
        return new String[]{zipPath, rename};
    }

    public static String getDownloadDir(String bookId) {
        return "/download/" + bookId;
    }
}
