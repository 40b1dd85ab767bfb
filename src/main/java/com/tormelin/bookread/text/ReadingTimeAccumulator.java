package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.read.Response_500431;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;

/**
 * Counts the time the reader is actually read: only while the page is visible and reading is not
 * paused. flush adds the counted time to the book's total (prefs "read_time", key = book id, in
 * seconds) and reports it to the server (500431, with the directional task); the callback gets the
 * reading-time task reply, which is also kept as the cache that the leaving offer reads.
 */
public class ReadingTimeAccumulator {

    public interface Callback {
        void onResponse(Response_500431 response);
    }

    private final SharedPreferences prefs;
    private final Callback callback;
    private String bookId;
    private String task;
    private boolean visible = true;
    private boolean paused;
    private boolean released;
    private long runningSince = -1;
    private long countedMs;

    public ReadingTimeAccumulator(Activity activity, Callback callback) {
        this.prefs = activity.getApplicationContext().getSharedPreferences("read_time", Context.MODE_PRIVATE);
        this.callback = callback;
    }

    public void setBook(String bookId, String task) {
        flush();
        this.bookId = bookId;
        this.task = task;
        update();
    }

    public String getTask() {
        return task;
    }

    public void onChapterShown(BookChapterInfo chapterInfo) {
        if (chapterInfo != null && chapterInfo.bookId != null && !chapterInfo.bookId.equals(bookId)) {
            setBook(chapterInfo.bookId, task);
        }
        update();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        update();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        update();
    }

    public void pause() {
        setPaused(true);
    }

    public void resume() {
        setPaused(false);
    }

    /** Drops the time counted since the last flush. */
    public void reset() {
        countedMs = 0;
        runningSince = running() ? SystemClock.elapsedRealtime() : -1;
    }

    /** Adds the counted time to the book's total. */
    public void flush() {
        stopClock();
        long seconds = countedMs / 1000;
        if (bookId != null && seconds > 0) {
            prefs.edit().putLong(bookId, prefs.getLong(bookId, 0) + seconds).apply();
            countedMs -= seconds * 1000;
            report(seconds);
        }
        update();
    }

    private void report(long seconds) {
        UrlCreator urlCreator = new UrlCreator();
        urlCreator.put("bookId", bookId);
        urlCreator.put("readTime", seconds);
        urlCreator.put("task", task == null ? "" : task);
        HttpHelper.Companion.getInstance().newBuilder()
                .responseClass(Response_500431.class)
                .requestCode(500431)
                .url(urlCreator.buildSignedUrl(500431))
                .filePath(StorageUtils.getWritablePath(String.format("/temp/%1$s.dat", Integer.valueOf(500431))))
                .silent(true)
                .callback(new HttpCallback<BaseData<Response_500431>>() {
                    @Override
                    public void onPulled(BaseData<Response_500431> data) {
                        if (data != null && data.StatusCode == 10000) {
                            onResponse(data.get());
                        }
                    }

                    @Override
                    public void onError(int errorCode, Throwable t) {
                    }
                })
                .request();
    }

    /** Seconds read in the book so far, flushed time plus the time counted now. */
    public long getReadSeconds() {
        long now = countedMs + (runningSince >= 0 ? SystemClock.elapsedRealtime() - runningSince : 0);
        return (bookId == null ? 0 : prefs.getLong(bookId, 0)) + now / 1000;
    }

    /** Hands a reading-time task reply to the screen. */
    public void onResponse(Response_500431 response) {
        if (!released && callback != null && response != null) {
            callback.onResponse(response);
        }
    }

    public void release() {
        flush();
        released = true;
        stopClock();
    }

    private boolean running() {
        return !released && visible && !paused;
    }

    private void update() {
        if (running()) {
            if (runningSince < 0) {
                runningSince = SystemClock.elapsedRealtime();
            }
        } else {
            stopClock();
        }
    }

    private void stopClock() {
        if (runningSince >= 0) {
            countedMs += SystemClock.elapsedRealtime() - runningSince;
            runningSince = -1;
        }
    }
}
