/*
 * Finds a chapter's file on local storage, fetches a book's content info through request 1007 on a
 * background executor, and keeps a comma-separated list of book ids under "buy_no_hint" in the
 * "read" shared preferences. loadChapterInfo keeps a per-book copy of the last response that had
 * pandanotes and sends that copy's md5 as recordmd5. Listeners wait in one static list; the
 * UI-thread runnable posted after a resultState of 10000 hands its result to every listener queued
 * so far, then clears the list.
 */
package com.tormelin.common;

import android.text.TextUtils;

import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.apilib.db.SpApi;
import com.tormelin.bookread.util.file.FileUtil;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.utils.IoUtils;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.ByteResolver;
import com.tormelin.net.DataCacheUtil;
import com.tormelin.net.poxy.IRequestTimeBack;
import com.tormelin.net.utils.ExecutorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChapterUtils
{
    /**
     * Answers the absolute path of a usable local copy, or null. A ".zip" path is looked up as its
     * unzipped text file, with every ".zip" in the string replaced: "books/12/3.zip" is checked as
     * "books/12/3.txt". A file that FrameUtils.isInvalidFile rejects is deleted and null returned,
     * so DownloadTask.downloadFile fetches it again.
     */
    public static String getCachedChapterPath(String path)
    {
        if(path.endsWith(".zip"))
        {
            String cachePath = path.replace(".zip", ".txt");
            // StorageUtils answers null for a file that is not there yet.
            String absolute = StorageUtils.getAbsolutePath(cachePath);
            File file = absolute == null ? null : new File(absolute);
            if(file != null && file.exists())
            {
                if(FrameUtils.isInvalidFile(file))
                {
                    file.delete();
                    return null;
                }
                else
                    return file.getAbsolutePath();
            }
        }
        else
        {
            // Any other path is checked as given, with the same delete-on-invalid rule.
            String absolute = StorageUtils.getAbsolutePath(path);
            File file = absolute == null ? null : new File(absolute);
            if(file != null && file.exists())
            {
                if(FrameUtils.isInvalidFile(file))
                {
                    file.delete();
                    return null;
                }
                else
                    return file.getAbsolutePath();
            }
        }

        return null;
    }

    private static String getBuyNoHintIds()
    {
        return SpApi.Companion.getSharedPreferences("read", 0).getString("buy_no_hint", "");
    }

    /**
     * Listeners of loadChapterInfo calls still waiting for a result; added on the calling thread,
     * read and cleared in runnables posted to the UI thread.
     */
    private static ArrayList<ChapterUtils.ChapterLoaded> loadedCallbacks = new ArrayList<>();

    public interface ChapterLoaded
    {
        public void onChapterLoaded(String bookId, ContentResponse contentResponse);
    }


    /**
     * pi and ps go out unchanged as the "pi" and "ps" URL parameters. An empty bookId or a null
     * listener returns at once, with nothing queued or requested.
     */
    public static void loadChapterInfo(final String bookId, final int pi, final int ps, final ChapterLoaded listener, final boolean reportTime)
    {
        if(TextUtils.isEmpty(bookId) || listener == null)
            return;

        // Queued before the request starts, so a listener left from an earlier call also receives
        // this call's result.
        loadedCallbacks.add(listener);

        ExecutorUtil.getExecutor().execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Per-book cache file: bookId "88" gives "/temp/1007_data_88.dat" under the
                // writable storage root.
                final String cacheFileName = "1007_data_" + bookId;
                final String cacheFilePath = StorageUtils.getWritablePath(String.format("/temp/%1$s.dat", cacheFileName));

                ContentResponse cacheData = (ContentResponse) HttpCacheHelper.Companion.newBuilder().responseClass(ContentResponse.class).resolver(ByteResolver.class).filePath(cacheFilePath).load();

                String md5 = "";
                // Only a cached copy with pandanotes sends its md5; otherwise recordmd5 is the
                // empty string.
                if(cacheData != null && cacheData.pandanotes != null && !cacheData.pandanotes.isEmpty())
                {
                    md5 = cacheData.md5;
                }

                UrlCreator creator = new UrlCreator(false);

                creator.put("BookId", bookId);
                creator.put("ps", ps);
                creator.put("pi", pi);
                creator.put("recordmd5", md5);

                final String url = creator.buildSignedUrl(1007);
                // The response file is named after a hash of the signed URL, so different pi, ps
                // or md5 values write different temp files.
                final String tempContentPath = StorageUtils.getWritablePath(String.format("/temp/%1$s.dat", DataCacheUtil.computeParamsHash(url)));

                // sync(true) makes request() return the parsed response on this executor thread;
                // the duration callback reports only when reportTime is set.
                final ContentResponse contentResponse = (ContentResponse) HttpHelper.Companion.getInstance().newBuilder().responseClass(ContentResponse.class).url(url).requestCode(1007)
                        .filePath(tempContentPath).useCache(true).resolver(ByteResolver.class).sync(true).requestTimeBack(new IRequestTimeBack() {
                            @Override
                            public void onRequestEnd(long timeSpan) {
                                if(reportTime)
                                    AnalyticsSa.reportDuration(60000013L, 8, timeSpan);
                            }
                        }).request();

                // A null response or any resultState other than 10000 ends the task with no
                // delivery, and the listeners stay queued.
                if(contentResponse != null && contentResponse.resultState == 10000)
                {
                    if(contentResponse.pandanotes != null && !contentResponse.pandanotes.isEmpty())
                    {
                        // The old per-book cache is deleted and the temp response copied over it,
                        // so the next call sends this response's md5. A failed copy returns before
                        // anything is posted.
                        File cacheFile = new File(cacheFilePath);
                        if(cacheFile.exists())
                        {
                            FileUtil.deleteByPath(cacheFile.getPath());
                        }
                        try
                        {
                            IoUtils.copyFile(new File(tempContentPath), cacheFile);
                        }
                        catch(Throwable e)
                        {
                            e.printStackTrace();

                            return;
                        }

                        FrameUtils.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                for(ChapterLoaded loadedListener : loadedCallbacks)
                                {
                                    if(loadedListener != null)
                                        loadedListener.onChapterLoaded(bookId, contentResponse);
                                }

                                // Clearing after delivery means a later call starts with only its
                                // own listener.
                                loadedCallbacks.clear();
                            }
                        });
                    }
                    else
                    {
                        FrameUtils.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Success without pandanotes: listeners get the cached copy, and
                                // only if it exists with resultState 10000. The list is cleared
                                // either way.
                                if(cacheData != null && cacheData.resultState==10000)
                                {
                                    for (ChapterLoaded loadedListener : loadedCallbacks)
                                    {
                                        loadedListener.onChapterLoaded(bookId, cacheData);
                                    }
                                }

                                loadedCallbacks.clear();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 增加已购买且设置免提示的书籍 add book to buy_no_hint table
     *
     * @param bookId 书籍id
     */
    public static void addBuyNoHintBook(String bookId)
    {
        // Appends "," and the id to the stored string: "7" plus "42" gives "7,42", an empty store
        // gives ",42", and an id already present is appended again.
        StringBuffer ids = new StringBuffer(getBuyNoHintIds()).append(",").append(bookId);
        SpApi.Companion.getSharedPreferences("read", 0).edit().putString("buy_no_hint", ids.toString()).apply();
    }

    /**
     * 检查书籍是否不在免提示列表中 check whether book is not in buy_no_hint table
     *
     * @param bookId 书籍id
     * @return 不在列表中时返回true
     */
    public static boolean isNotBoughtBook(String bookId)
    {
        // split(",") turns ",7,42" into "", "7" and "42"; List.contains then matches exactly, case
        // included.
        List<String> buyNoHintIds = Arrays.asList(getBuyNoHintIds().split(","));

        return !buyNoHintIds.contains(bookId);
    }

    /**
     * 移除已购买且设置免提示的书籍 remove book from buy_no_hint table
     *
     * @param bookId 书籍id
     */
    public static void removeBuyNoHintBook(String bookId)
    {
        // Rebuilds the string without empty entries and without ids equal to bookId ignoring case.
        // A comma follows each kept id unless it is at the last index of the split array: removing
        // "42" from ",7,42,9" skips "", keeps "7,", skips "42", keeps "9" and stores "7,9".
        StringBuffer ids = new StringBuffer();

        List<String> idArr = Arrays.asList(getBuyNoHintIds().split(","));

        for (int i = 0; i < idArr.size(); i++)
        {
            String id = idArr.get(i);
            if (!TextUtils.isEmpty(id) && !id.equalsIgnoreCase(bookId))
            {
                ids.append(id);

                if (i != idArr.size() - 1)
                {
                    ids.append(",");
                }
            }
        }

        SpApi.Companion.getSharedPreferences("read", 0).edit().putString("buy_no_hint", ids.toString()).apply();
    }
}
