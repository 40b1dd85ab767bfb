/*
 * Puts one chapter file on disk from an AsyncTask: doInBackground returns a valid local copy if
 * ChapterUtils finds one, else downloads the URL synchronously to destPath and, for a ".zip" with
 * decompression on, unzips it through ZipHelper. A failed download or unzip is reported to
 * AnalyticsSa with the chapter details from setChapterInfo. onPostExecute passes a non-empty
 * result path to the callback's onLoadSuccess, otherwise the download path to discardFile.
 * setChapterInfo reaches the reports only if called before doInBackground reads extraParams.
 */
package com.tormelin.common;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.bookread.text.ChapterPreviewHelper;
import com.tormelin.bookread.lib.util.Utils;
import com.tormelin.common.record.RecordStack;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.net.NetworkHelper;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.extend.DownResponseData;
import com.tormelin.extend.HttpHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class DownloadTask extends AsyncTask<Void,Void,String>
{
    /**
     * Called on the UI thread from onPostExecute; only onLoadSuccess must be written, and
     * discardFile deletes the file unless overridden.
     */
    public static abstract class ChapterLoadCallback
    {
        public void onStart(){}

        public void onFileReady(String path){}

        public abstract void onLoadSuccess(String path, String name, int index);

        /**
         * Renames the file to its path plus "tmp" and deletes that; if the rename fails the file
         * is deleted in place. Errors are logged, never thrown.
         */
        public void discardFile(String path, String name, int index)
        {
            try
            {
                File file = new File(path);

                if (file.exists())
                {
                    File tmpFile = new File(file.getAbsoluteFile() + "tmp");
                    if (file.renameTo(tmpFile))
                    {
                        tmpFile.delete();
                    }
                    else
                    {
                        file.delete();
                    }
                }
            }
            catch (Throwable e)
            {
                com.tormelin.commonlib.utils.Log.logThrowable(e);
            }
        }
    }

    private String url;
    /**
     * filePath is the path as passed in, used for the cache check, unzipping and the parse report;
     * destPath is where the download is written.
     */
    private String filePath;
    private String destPath;
    private String chapterName;
    private ChapterLoadCallback callback;
    private boolean deCompress = false;
    private String zipSuffix = ".zip";

    private int chapterIndex = 0;
    /**
     * Keys and values from setChapterInfo, copied into each analytics report.
     */
    private Map extraParams = new HashMap();
    /**
     * No name, index 0, no unzipping, and the path resolved by StorageUtils.
     */
    public DownloadTask(String url, String filePath)
    {
        this(url, filePath, "", 0, false);
    }

    /**
     * Unzipping on, path resolved by StorageUtils.
     */
    public DownloadTask(String url, String filePath, String chapterName, int chapterIndex)
    {
        this(url, filePath, chapterName, chapterIndex, true, false);
    }

    /**
     * Unzipping on; absoluteFile true makes destPath the given filePath unchanged.
     */
    public DownloadTask(String url, String filePath, String chapterName, int chapterIndex, boolean absoluteFile)
    {
        this(url, filePath, chapterName, chapterIndex, true, absoluteFile);
    }

    public DownloadTask(String url, String filePath, String chapterName, int chapterIndex, boolean deCompress, boolean absoluteFile)
    {
        this.url = url;
        this.filePath = filePath;
        this.chapterName = Utils.getNonNullString(chapterName);
        // A relative filePath goes through StorageUtils.resolveWritePath with 20 * 1024 * 1024 =
        // 20971520 as its second argument.
        this.destPath = absoluteFile ? filePath : StorageUtils.resolveWritePath(filePath, 20 * 1024 * 1024);
        this.deCompress = deCompress;
        this.chapterIndex = chapterIndex;
    }

    @Override
    protected String doInBackground(Void... voids)
    {
        // A chapter file is written and unzipped under the preview loader's lock, as the preview
        // loader writes its own: two writes of one file at once (through one "_temp" file) spoil it.
        synchronized (ChapterPreviewHelper.getLock())
        {
            return downloadFile();
        }
    }

    private String downloadFile()
    {
        // A cached copy ends the task before any network use; for a ".zip" path that copy is the
        // unzipped ".txt".
        String cachePath = ChapterUtils.getCachedChapterPath(filePath);
        if (!TextUtils.isEmpty(cachePath))
        {
            return cachePath;
        }

        boolean successed = false;

        // sync(true) blocks this background thread until the download ends.
        DownResponseData downloadResponse = HttpHelper.Companion.getInstance().newBuilder().responseClass(String.class).url(url).filePath(Utils.getNonNullString(destPath)).sync(true).download();

        String resultPath = null;

        successed = (downloadResponse != null && downloadResponse.isSuccess());

        if (successed)
        {
            // Unzipping needs both the flag and a ".zip" filePath; otherwise the downloaded file
            // itself is the result.
            if (deCompress && filePath.endsWith(zipSuffix))
            {
                try
                {
                    resultPath = ZipHelper.unzip(filePath, chapterName);
                }
                catch (Throwable e)
                {
                    try
                    {
                        HashMap<String, Object> extParams = new HashMap<>();
                        extParams.put("bizChapterIndex", chapterIndex);
                        extParams.put("bizUrl", this.url);
                        // extraParams goes in last, so a bizChapterIndex string from
                        // setChapterInfo replaces the int chapterIndex. The report carries the
                        // stack trace, the whole file as Base64 and the RecordStack records.
                        extParams.putAll(this.extraParams);
                        AnalyticsSa.reportBizEvent("ChapterParseError", Log.getStackTraceString(e), readFileAsBase64(), RecordStack.getInstance().getRecordsInfo(), "", extParams);
                    }
                    catch (Throwable throwable)
                    {
                        com.tormelin.commonlib.utils.Log.logThrowable(throwable);
                    }
                }

                // An empty unzip result deletes the download so the next run fetches it afresh;
                // resultPath stays empty, so onPostExecute also calls discardFile.
                if (TextUtils.isEmpty(resultPath))
                {
                    try
                    {
                        new File(destPath).delete();
                    }
                    catch (Throwable throwable)
                    {
                        com.tormelin.commonlib.utils.Log.logThrowable(throwable);
                    }
                }
            }
            else
            {
                resultPath = destPath;
            }
        }
        else
        {
            try
            {
                // The report adds whether the URL's host answers isReachable within 3000 ms and
                // whether a network is available. Any exception, such as an unresolvable host,
                // skips the report and is logged.
                InetAddress inetAddress = InetAddress.getByName(Uri.parse(this.url).getHost());
                boolean reachable = inetAddress.isReachable(3000);

                boolean netWork = NetworkHelper.isNetworkAvailable(FrameLibConst.getContext());

                Map<String, Object> errorReport = new HashMap<>();
                errorReport.put("url", this.url);
                errorReport.put("hostPing", reachable);
                errorReport.put("netWork", netWork);

                HashMap<String, Object> extParams = new HashMap<>();
                extParams.put("bizChapterIndex", chapterIndex);
                extParams.putAll(this.extraParams);

                AnalyticsSa.reportBizEvent("ChapterDownloadError", JSON.toJSONString(errorReport), this.url, RecordStack.getInstance().getRecordsInfo(), "", extParams);
            }
            catch(Throwable e)
            {
                com.tormelin.commonlib.utils.Log.logThrowable(e);
            }
        }

        return resultPath;
    }

    private String readFileAsBase64()
    {
        // Reads the whole file at filePath into memory and returns it as one line of Base64
        // (NO_WRAP); any failure returns the stack trace text instead. The stream is closed in
        // finally.
        String autoPath = "";
        FileInputStream zipFileReader = null;
        try
        {
            autoPath = StorageUtils.getAbsolutePath(Utils.getNonNullString(filePath));
            File zipFile = new File(autoPath);
            zipFileReader = new FileInputStream(zipFile);
            byte[] buf = new byte[1024];
            int len = -1;
            ByteArrayOutputStream zipFileWriter = new ByteArrayOutputStream();
            while((len = zipFileReader.read(buf)) != -1)
            {
                zipFileWriter.write(buf, 0, len);
            }
            return android.util.Base64.encodeToString(zipFileWriter.toByteArray(), android.util.Base64.NO_WRAP);
        }
        catch (Throwable e1) {
            return Log.getStackTraceString(e1);
        }
        finally
        {
            if (zipFileReader != null)
            {
                try
                {
                    zipFileReader.close();
                }
                catch (Throwable closeError)
                {
                    com.tormelin.commonlib.utils.Log.logThrowable(closeError);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(String s)
    {
        super.onPostExecute(s);

        if(callback != null)
        {
            // An empty result sends the download path to discardFile, anything else goes to onLoadSuccess.
            if(TextUtils.isEmpty(s))
            {
                callback.discardFile(destPath, chapterName, chapterIndex);
            }
            else
            {
                callback.onLoadSuccess(s, chapterName, chapterIndex);
            }
        }
    }

    public void setCallback(ChapterLoadCallback callback)
    {
        this.callback = callback;
    }

    public void setChapterInfo(String bookId, String bookChapterId, String bookChapterIndex, String bookChapterName)
    {
        // Drops values from any earlier call, then stores each non-empty argument under its biz
        // key; empty ones are left out.
        extraParams.clear();
        if(!TextUtils.isEmpty(bookId))
            extraParams.put("bizBookId", bookId);
        if(!TextUtils.isEmpty(bookChapterIndex))
            extraParams.put("bizChapterIndex", bookChapterIndex);
        if(!TextUtils.isEmpty(bookChapterId))
            extraParams.put("bizChapterId", bookChapterId);
        if(!TextUtils.isEmpty(bookChapterName))
            extraParams.put("bizChapterName", bookChapterName);
    }
}
