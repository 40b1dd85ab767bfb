/*
 * Fetches a chapter as a list of paragraph strings off the UI thread. Unless
 * StorageUtils.isRelativeWritable already returns true for the chapter's .txt path, it downloads
 * the chapter zip from downloadUrl and unzips it, and it reports an analytics event if unzipping
 * throws. It then reads the .txt one paragraph at a time with PageTxtReader. The list, or null if
 * no text could be read, goes to the callback's onSuccess on the UI thread. The callback's onStart
 * runs in onPreExecute, before the background step.
 */
package com.tormelin.reader.bookstore;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.bookread.lib.readfile.ParagraghData;
import com.tormelin.bookread.text.readfile.PageTxtReader;
import com.tormelin.common.ZipHelper;
import com.tormelin.common.record.RecordStack;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.extend.DownResponseData;
import com.tormelin.extend.HttpHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uses AsyncTask's String progress type but never publishes progress; the result type is the
 * paragraph list.
 */
public class RecommendFirstChapterTask extends AsyncTask<String, String, ArrayList<String>> {
    private String downloadUrl;
    private RecommendChapterCallback callback;
    private String chapterName;
    private String bookId;
    private String bookName;

    public RecommendFirstChapterTask(String bookName, String bookId, String chapterName, String downloadUrl,
                                     RecommendChapterCallback callback) {
        this.callback = callback;
        this.bookName = bookName;
        this.bookId = bookId;
        this.chapterName = chapterName;
        this.downloadUrl = downloadUrl;
    }

    @Override
    protected ArrayList<String> doInBackground(String... strings) {
        // Paths are relative to the storage root. For example, bookName "B" and chapterName "C"
        // give "/download/B/C.zip" and, after the replace below, "/download/B/C.txt".
        String relativePath = "/download/" + bookName;
        String zipFileName = chapterName + ".zip";
        String relativeZipFileName = relativePath + "/" + zipFileName;
        String relativeTxtFileName;
        File file;
        relativeTxtFileName = relativeZipFileName.replace(".zip", ".txt");
        if (!StorageUtils.isRelativeWritable(relativeTxtFileName)) {
            // The zip is written under the absolute storage root with invalid file characters
            // stripped from the whole path, bypassing the cache and overwriting any earlier file.
            DownResponseData downResponseData = HttpHelper.Companion.getInstance().newBuilder().url(downloadUrl).filePath(Utils.stripInvalidFileChars(StorageUtils.getRootTarget().getPath() + relativeZipFileName))
                    .useCache(false).overwrite(true).download();
            if (downResponseData != null && downResponseData.isSuccess()) {
                String targetFileName = "";
                // targetFileName stays empty when unzip throws, and that empty value sends the
                // archive to deletion below.
                try {
                    targetFileName = ZipHelper.unzip(relativeZipFileName, chapterName);
                } catch (Throwable e) {
                    // Reporting is wrapped in its own try, so a failure while reporting is only
                    // logged and never escapes doInBackground.
                    try {
                        HashMap<String, Object> extData = new HashMap<>();
                        extData.put("bizBookId", bookId);
                        extData.put("bizChapterName", chapterName);
                        AnalyticsSa.reportBizEvent("ChapterParseError", Log.getStackTraceString(e), downloadUrl, RecordStack.getInstance().getRecordsInfo(), "", extData);
                    } catch (Throwable ee) {
                        com.tormelin.commonlib.utils.Log.e(ee);
                    }
                }
                // An unusable archive is removed so that it is downloaded again next time
                if (TextUtils.isEmpty(targetFileName)) {
                    file = new File(StorageUtils.getWritablePath(relativeZipFileName));
                    if (file.exists()) {
                        file.delete();
                    }
                }

            }
        }
        ArrayList<String> result = new ArrayList<>();
        // The check is repeated so that text extracted by this run or by an earlier run is read;
        // if the download or unzip failed, control falls through to return null.
        if (StorageUtils.isRelativeWritable(relativeTxtFileName)) {
            String fileName = StorageUtils.getWritablePath(relativeTxtFileName);
            PageTxtReader linereader = new PageTxtReader(fileName, 0, downloadUrl, bookId, bookName, 0, chapterName);
            try {
                linereader.prepare();
                linereader.seek(0L, true);
                long position = linereader.getLocation();
                long allSize = linereader.getSize();
                // Reading stops when the reader's location reaches its size or when readParagraph
                // returns null, whichever comes first.
                while (position < allSize) {
                    ParagraghData line = linereader.readParagraph();
                    if (line == null) {
                        break;
                    }
                    result.add(line.getContent());
                    position = linereader.getLocation();
                }
                linereader.close();
                return result;
            } catch (Exception e) {
                com.tormelin.commonlib.utils.Log.e(e);
            } finally {
                linereader.close();
            }
        }


        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<String> result) {
        // onSuccess is also called with null when nothing could be read, so implementations must
        // handle a null list.
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onStart();
        }
    }

    public interface RecommendChapterCallback {

        void onSuccess(ArrayList<String> paragraphs);

        void onStart();
    }


}
