/*
 * Downloads a list of chapter zips one after another on a background thread and unzips each one
 * after it arrives. Items are maps keyed by urlKey, nameKey and filePathKey; an item whose file
 * ChapterUtils already reports as cached is not downloaded again. Progress is reported after every
 * item, whether it was skipped, failed or succeeded.
 */
package com.tormelin.common;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.commonlib.common.Utils;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.extend.DownResponseData;
import com.tormelin.extend.HttpHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 批量下载任务，下载任务和参数由外界设置,下载成功后交给ZipHelper处理
 *
 */
public class BatchDownloadTask extends AsyncTask<Void, Void, Void> {

    public static String urlKey = "url";
    public static String nameKey = "name";
    public static String filePathKey = "filePath";
    public static String indexKey = "index";

    private List<Map<String, String>> downloadItems = new ArrayList<>();

    private int totalCount = 0;
    private int finishedCount = 0;

    private IProgress progressListener;

    private IFilePath filePathListener;

    public interface IFilePath {
        public void onFilePathResolved(Map<String, String> dataMap);
    }

    public interface IProgress {
        public void onProgress(float progress);
    }

    public interface IReadListener {
        public void onRead(String readInfo);
    }


    /**
     * Must be called before execute, since doInBackground iterates this list; totalCount is the
     * size after adding, so repeated calls accumulate.
     */
    public void addDownloadItems(List<Map<String, String>> maps) {
        downloadItems.addAll(maps);
        totalCount = downloadItems.size();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        for (Map<String, String> map : downloadItems) {
            String url = map.get(urlKey);
            if (filePathListener != null) {
                // Called before filePath is read, so the listener can fill or change the item's
                // filePath entry in place.
                filePathListener.onFilePathResolved(map);
            }
            String filePath = map.get(filePathKey);
            String name = map.get(nameKey);
            String savePath = StorageUtils.resolveWritePath(filePath, 20971520L);
            boolean downloadSuc = false;
            // The cache check uses the raw filePath, while the download goes to the resolved
            // savePath with invalid file characters stripped.
            if(TextUtils.isEmpty(ChapterUtils.getCachedChapterPath(filePath))){
                DownResponseData downResponseData = HttpHelper.Companion.getInstance().newBuilder().responseClass(String.class).url(url).filePath(Utils.stripInvalidFileChars(savePath)).sync(true).download();
                if (downResponseData != null && downResponseData.isSuccess()) {
                    downloadSuc = true;
                }
                if (downloadSuc) {
                    try {
                        // Unzip failures are logged and the loop goes on with the next item.
                        ZipHelper.unzip(filePath, name);
                    } catch (Throwable e) {
                        Log.e("BatchDownloadTask", "unzip failed: " + filePath, e);
                    }
                }
            }


            finishedCount += 1;

            publishProgress();
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        if (progressListener != null) {
            // Fraction of items done, e.g. 1 of 4 gives 0.25; this runs on the UI thread after
            // publishProgress.
            progressListener.onProgress((float) (finishedCount) / (float) (totalCount));
        }
    }

    public void setProgressListener(IProgress progressListener) {
        this.progressListener = progressListener;
    }

    public void setFilePathListener(IFilePath filePathListener) {
        this.filePathListener = filePathListener;
    }
}
