/*
 * Downloads one URL to a file path on a background thread through the shared HttpHelper,
 * overwriting any existing file, then reports the URL and path to an optional listener on the main
 * thread. The listener can be replaced while the task runs and is read only in onPostExecute, so
 * the last one set before completion is the one called.
 */
package com.tormelin.reader.gift;

import android.os.AsyncTask;

import com.tormelin.commonlib.common.Utils;
import com.tormelin.extend.HttpHelper;

public class SvgaDownloadTask extends AsyncTask<Void, Void, Void> {

    // 下载URL
    private String downloadUrl;
    // 保存路径
    private String savePath;
    // 下载监听器
    private DownloadListener listener;

    // 构造函数
    public SvgaDownloadTask(String downloadUrl, String saveFile) {
        // Starts with no listener; setListener can attach one any time before the download ends.
        this.downloadUrl = downloadUrl;
        this.savePath = saveFile;
    }
    public SvgaDownloadTask(String downloadUrl, String saveFile, DownloadListener listener) {
        this.downloadUrl = downloadUrl;
        this.savePath = saveFile;
        this.listener = listener;
    }

    // 后台线程执行
    @Override
    protected Void doInBackground(Void... aVoid) {
        // 使用 HttpHelper 下载文件
        HttpHelper.Companion.getInstance().newBuilder()
                .responseClass(String.class)
                .url(downloadUrl)
                .filePath(Utils.stripInvalidFileChars(savePath))
                .overwrite(true)
                .sync(true)
                .download();
        // Always returns null, so onPostExecute gets no success flag and the listener is called
        // without one.
        return null;
    }

    // 下载完成后的回调
    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        // 如果有监听器，通知下载完成
        if (listener != null) {
            // Runs on the main thread after doInBackground returns.
            listener.onDownloaded(downloadUrl, savePath);
        }
    }

    // 获取下载URL
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public DownloadListener getListener() {
        return listener;
    }

    // 获取保存路径
    public String getSavePath() {
        return savePath;
    }

    // 设置下载URL
    public void setDownloadUrl(String downloadUrl) {
        // Read by doInBackground when it builds the request and by SvgaCacheManager's
        // duplicate-URL check.
        this.downloadUrl = downloadUrl;
    }

    // 设置下载监听器
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    // 设置保存路径
    public void setSavePath(String saveFile) {
        this.savePath = saveFile;
    }

    // 定义下载监听器接口
    public interface DownloadListener {
        // 下载完成的回调方法
        void onDownloaded(String url, String filePath);
    }
}
