/*
 * Keeps opened chapter readers for 15 seconds after use, so reopening the same chapter can reuse
 * them. cacheReader stores a reader and schedules a delayed main-thread message keyed by the
 * chapter. openReader cancels that message and takes the reader back out. If the message fires
 * first, the reader is removed and closed. The map is locked on itself because worker threads and
 * the main-thread handler both change it. On a miss, openReader builds a new reader, preferring a
 * verified "_temp" copy of the chapter file.
 */
package com.tormelin.bookread.text.warehouse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.WorkerThread;

import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.text.readfile.AdvertiseParagraph;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterEndItems;
import com.tormelin.bookread.text.readfile.ReadFileReader;
import com.tormelin.commonlib.utils.ErrorReporter;
import com.tormelin.commonlib.utils.FileUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.frame.kotlin.KotlinUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ReaderCache {

    private static final int MSG_RELEASE_READER = 0x21;
    // 维持缓存时长
    private static final long RELEASE_DELAY_MS = 15 * 1000;

    public static final boolean DEBUG = false;

    /**
     * Readers are looked up by BookChapterInfo through HashMap, so the chapter object acts as the
     * key for both the map and the release message.
     */
    public Map<BookChapterInfo, ReadFileReader> pendingReaders = new HashMap<BookChapterInfo, ReadFileReader>();
    public Map<BookChapterInfo, Integer> pendingPageCounts = new HashMap<BookChapterInfo, Integer>();

    Handler releaseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object object = msg.obj;
            ReadFileReader reader;
            switch (what) {
                case MSG_RELEASE_READER:
                    synchronized (pendingReaders) {
                        // If openReader already took the reader, remove returns null and
                        // closeReader does nothing.
                        reader = pendingReaders.remove(object);
                    }
                    closeReader(reader);
                    break;
            }
        }
    };

    private void closeReader(final ReadFileReader pageTxtReader) {
        if (pageTxtReader != null) {
            pageTxtReader.close();
        }
    }

    /**
     * Preview chapters get only the preview. Other chapters get the author word, score data, an
     * advert when one exists, and the remove-ad flag. Exceptions are logged and swallowed so that
     * opening still goes on.
     */
    private void prepareReader(BookChapterInfo chapter, ReadFileReader textReader) {
        try {
            ChapterEndItems chapterEndItems = textReader.getChapterEndItems();
            if (chapter.hasPreview()) {
                chapterEndItems.setPreview(chapter);
            } else {
                chapterEndItems.setShowPraise(false);
                chapterEndItems.setAuthorWord(chapter.authorWord, chapter.links);
                chapterEndItems.setScoreData(chapter.response9085Data);

                AdvertiseParagraph.AdvertiseData advertiseParaData = chapter.getChapterEndAdvertiseParaData();
                if (advertiseParaData != null)
                    chapterEndItems.setAdvertise(advertiseParaData);

                chapterEndItems.setRemoveAd(chapter.chapterEndDelAd);
            }
            chapterEndItems.buildItems();
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }


    /**
     * 释放已所有在缓存中的阅读器
     */
    public void releaseAllReaders() {
        // Pending timers are cancelled first, because the map they refer to is about to be
        // emptied.
        releaseHandler.removeMessages(MSG_RELEASE_READER);

        // The readers are copied out under the lock, and the closing is done on a background
        // executor away from the caller's thread.
        final Map<BookChapterInfo, ReadFileReader> readers = new HashMap<BookChapterInfo, ReadFileReader>();

        synchronized (pendingReaders) {
            readers.putAll(pendingReaders);
            pendingReaders.clear();
        }

        KotlinUtils.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                for (ReadFileReader reader : readers.values())
                    closeReader(reader);
                readers.clear();
            }
        });
    }

    /**
     * 缓存阅读器
     */
    @WorkerThread
    public void cacheReader(BookChapterInfo chapterInfo, ReadFileReader reader) {
        synchronized (pendingReaders) {
            pendingReaders.put(chapterInfo, reader);
        }

        // Android matches the message object by identity, so this cancels only this chapter's
        // earlier timer and restarts its 15-second window.
        releaseHandler.removeMessages(MSG_RELEASE_READER, chapterInfo);
        Message msg = releaseHandler.obtainMessage();
        msg.what = MSG_RELEASE_READER;
        msg.obj = chapterInfo;
        releaseHandler.sendMessageDelayed(msg, RELEASE_DELAY_MS);
    }

    @WorkerThread
    public ReadFileReader openReader(BookChapterInfo chapter) throws IOException {
        releaseHandler.removeMessages(MSG_RELEASE_READER, chapter);

        ReadFileReader reader;
        ReadFileReader cachedReader;
        synchronized (pendingReaders) {
            cachedReader = pendingReaders.remove(chapter);
        }

        if (cachedReader != null) {
            String readFileName = cachedReader.getFileName();
            boolean invalidCache = false;
            // A cached reader is reused only if its file name is not empty, the file still exists
            // and the name contains the chapter name. Otherwise the reader is closed and a new one
            // is built.
            if (BookIdUtil.isEmpty(readFileName)) {
                invalidCache = true;
            } else {
                File file = new File(readFileName);
                if (!file.exists() || !readFileName.contains(chapter.chapterName)) {
                    invalidCache = true;
                }
            }

            // 未命中缓存
            if (invalidCache) {
                closeReader(cachedReader);
            } else {
                // newResponseUpdate signals changed end-of-chapter data, so the end items are
                // rebuilt before the reader is reused.
                if (chapter.newResponseUpdate) {
                    prepareReader(chapter, cachedReader);
                    chapter.newResponseUpdate = false;
                }
                return cachedReader;
            }
        }

        String filePath = chapter.filePath;

        int index = filePath.lastIndexOf(".");
        // A path with no dot is read directly. Otherwise "x/1.txt" is read through "x/1_temp.txt"
        // when that copy is available, and directly if the copy fails.
        if (index > -1) {
            // 使用章节文件的临时副本，内容一致时复用已有副本
            String chapterTempFile = chapter.filePath.substring(0, index) + "_temp" + chapter.filePath.substring(index);

            // This is the original chapter file, which is the source of the copy.
            File mappedTempFile = new File(filePath);
            File tempChapterTempFile = new File(chapterTempFile);
            boolean copyFinish = false;
            if (tempChapterTempFile.exists()) {
                FileHashUtils.FileHasher fileHasher = new FileHashUtils.FileHasher();
                String tempHash;
                // The length check comes first, so files of different sizes are never hashed. The
                // copy is reused only when both hashes match and are not null.
                if (tempChapterTempFile.length() == mappedTempFile.length()
                        && (tempHash = fileHasher.computeHash(tempChapterTempFile)) != null
                        && tempHash.equals(fileHasher.computeHash(mappedTempFile))) {
                    copyFinish = true;
                }
            }

            if (!copyFinish) {
                if (tempChapterTempFile.exists())
                    tempChapterTempFile.delete();
                try {
                    FileUtils.copyFile(mappedTempFile, tempChapterTempFile);
                    copyFinish = true;
                } catch (Throwable e) {
                    // A failed copy is reported and the partial file is deleted, so the reader
                    // falls back to the original path.
                    ErrorReporter.report(e);
                    tempChapterTempFile.delete();
                }
            }

            if (copyFinish)
                filePath = chapterTempFile;
        }

        // End items are prepared before open. The new reader is not cached here; it enters the
        // cache only when it is passed to cacheReader.
        reader = new ReadFileReader(chapter, filePath, 0L);
        prepareReader(chapter, reader);
        chapter.newResponseUpdate = false;
        reader.open();

        return reader;
    }
}
