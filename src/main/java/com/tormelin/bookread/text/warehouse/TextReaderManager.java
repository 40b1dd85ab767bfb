/*
 * Caches one PageTxtReader per chapter and closes a cached reader after 15 seconds without use.
 * obtainReader takes the reader out of the cache, so the caller owns it until it is handed back
 * with cacheReader, which restarts the release timer. A cached reader is reused only while its
 * file still exists and its path contains the chapter name. Otherwise a new reader is opened on a
 * temporary copy of the chapter file that is checked by length and MD5. Access to readers is
 * synchronized on the map, and releases run on the main looper or an executor.
 */
package com.tormelin.bookread.text.warehouse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.WorkerThread;

import com.tormelin.bookread.BookNoteHelper;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.lib.util.encrypter.MD5;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterAppendixArranger;
import com.tormelin.bookread.text.readfile.PageTxtReader;
import com.tormelin.commonlib.utils.IoUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.LogManager;
import com.tormelin.net.utils.ExecutorUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TextReaderManager {
    /**
     * 15000 ms.
     */
    private static final long RELEASE_DELAY_MS = 1000 * 15;
    private static final int MSG_RELEASE_READER = 0x21;

    public static final boolean DEBUG = false;

    public Map<BookChapterInfo, PageTxtReader> readers = new HashMap<>();
    public Map<BookChapterInfo, Integer> readerCounts = new HashMap<>();

    /**
     * Bound to the main looper, so timed releases run on the main thread whichever thread cached
     * the reader.
     */
    Handler releaseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;
            if (what == MSG_RELEASE_READER) {
                PageTxtReader reader;
                synchronized (readers) {
                    // If obtainReader took the reader back first, remove returns null and
                    // releaseReader ignores it.
                    reader = readers.remove(obj);
                }
                releaseReader(reader);
            }
        }
    };

    /**
     * 整理章节附加内容（预览、作者的话、广告等）
     */
    private void arrangeAppendix(BookChapterInfo currentChapter, PageTxtReader currentReader) {
        // Errors while arranging are logged and swallowed, so obtainReader still returns the
        // reader.
        try {
            ChapterAppendixArranger arranger = currentReader.getAppendixArranger();
            if (currentChapter.hasPreview()) { // 插入预览章节
                arranger.setPreview(currentChapter);
            } else { // 插入广告和打赏信息
                arranger.setShowPraise(false);
                arranger.setAuthorWordAndLinks(currentChapter.authorWord, currentChapter.links);
                arranger.setScoreAndCharge(currentChapter.response9085Data);
                arranger.setAdvertise(currentChapter.getChapterEndAdvertiseParaData());
                arranger.setRemoveAd(currentChapter.chapterEndDelAd);
            }
            arranger.arrange();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    public void releaseAll() {
        // All pending release messages are dropped, since the map they refer to is emptied.
        releaseHandler.removeMessages(MSG_RELEASE_READER);
        // The map is copied and cleared under the lock, and the readers are closed later on an
        // executor thread instead of the caller's.
        final Map<BookChapterInfo, PageTxtReader> copy = new HashMap<>();
        synchronized (readers) {
            copy.putAll(readers);
            readers.clear();
        }
        ExecutorUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (PageTxtReader reader : copy.values())
                    releaseReader(reader);
                copy.clear();
            }
        });
    }

    @WorkerThread
    public void cacheReader(BookChapterInfo chapterInfo, PageTxtReader reader) {
        synchronized (readers) {
            readers.put(chapterInfo, reader);
        }
        // Caching the same chapter again restarts its 15-second timer: the older message for it is
        // removed before a new one is sent.
        releaseHandler.removeMessages(MSG_RELEASE_READER, chapterInfo);
        Message message = releaseHandler.obtainMessage();
        message.what = MSG_RELEASE_READER;
        message.obj = chapterInfo;
        releaseHandler.sendMessageDelayed(message, RELEASE_DELAY_MS);
    }

    @WorkerThread
    public PageTxtReader obtainReader(BookChapterInfo chapter) throws IOException {
        // The pending release is cancelled before the reader is taken out of the map, so the timer
        // cannot close a reader being handed to the caller.
        releaseHandler.removeMessages(MSG_RELEASE_READER, chapter);
        PageTxtReader reader;
        synchronized (readers) {
            reader = readers.remove(chapter);
        }
        if (reader != null) {
            String filePath = reader.getFileName();
            if (!StringUtil.isEmpty(filePath) && new File(filePath).exists() && filePath.contains(chapter.chapterName)) {
                // The appendix is rebuilt only when newer response data has arrived, and the flag
                // is cleared first (data that comes while it is arranged marks it again).
                if (chapter.newResponseUpdate) {
                    chapter.newResponseUpdate = false;
                    arrangeAppendix(chapter, reader);
                }
                return reader;
            } else {
                // A reader whose file is gone or renamed is closed, and a fresh one is opened
                // below.
                reader.close();
            }
        }

        String newPath = chapter.filePath;
        int pos = chapter.filePath.lastIndexOf(".");
        if (pos > -1) {
            // Example: "/b/ch1.txt" becomes "/b/ch1_temp.txt". A path with no dot skips the copy
            // and the source is read directly.
            newPath = chapter.filePath.substring(0, pos) + "_temp" + chapter.filePath.substring(pos);
            File source = new File(chapter.filePath);
            File temp = new File(newPath);
            boolean needNewCopy = true;
            if (temp.exists()) { // 阅读前用MD5检测文件一致性，不一致重新复制
                MD5 md5 = new MD5();
                // Files of different length are copied again without hashing, and a null hash of
                // the copy also forces a new copy.
                if (temp.length() == source.length()) {
                    String copyMd5 = md5.getFileMd5(temp);
                    needNewCopy = copyMd5 == null || !copyMd5.equals(md5.getFileMd5(source));
                }
            }
            if (needNewCopy) {
                if (temp.exists()) {
                    temp.delete();
                }
                // A failed copy is logged and removed, and the source itself is read.
                boolean copied = false;
                try {
                    copied = IoUtils.copyFile(source, temp);
                } catch (Throwable e) {
                    LogManager.logError(e);
                }
                if (!copied) {
                    temp.delete();
                    newPath = chapter.filePath;
                }
            }
        }
        reader = new PageTxtReader(chapter, newPath, 0L);
        // A chapter opened for the first time gets its saved notes back, so its pages draw them.
        if (chapter.bookNoteBeans.isEmpty()) {
            chapter.bookNoteBeans = BookNoteHelper.getNotesOfChapter(chapter);
        }
        // Cleared before arranging, so a reused reader is not arranged again for data this
        // arrangement already covers.
        chapter.newResponseUpdate = false;
        arrangeAppendix(chapter, reader);
        // Prepared only after the appendix is arranged, with reading starting at offset 0.
        reader.prepare();
        return reader;
    }

    private void releaseReader(PageTxtReader reader) {
        if (reader != null) {
            reader.close();
        }
    }
}
