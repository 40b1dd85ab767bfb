package com.tormelin.commonlib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.common.BatchDownloadTask;
import com.tormelin.common.ChapterUtils;
import com.tormelin.common.DownloadTask;
import com.tormelin.commonlib.CommonConfig;
import com.tormelin.commonlib.db.entry.BookEntry;
import com.tormelin.commonlib.db.entry.ChapterEntry;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.commonlib.db.execute.MessageDBExecutor;
import com.tormelin.commonlib.utils.CommonSettings;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** The key-value store, book.db and the message database, and a downloaded chapter in storage, from the app start. */
public class StorageTest extends AppTestCase {

    /** Runs an async store call and waits (main looper included) until its callback came. */
    private static <T> T await(Consumer<Consumer<T>> call) throws InterruptedException {
        AtomicReference<Object[]> box = new AtomicReference<>();
        call.accept(value -> box.set(new Object[]{value}));
        for (int i = 0; i < 500 && box.get() == null; i++) {
            idle();
            Thread.sleep(10);
        }
        assertNotNull("callback came", box.get());
        @SuppressWarnings("unchecked") T value = (T) box.get()[0];
        return value;
    }

    @Test
    public void keyValueStoreKeepsSettings() {
        CommonSettings settings = CommonSettings.getInstance();
        assertTrue(settings.needsGenderSelection());
        settings.setGender(2);
        assertFalse(settings.needsGenderSelection());
        assertTrue(CommonConfig.isReady());
        assertEquals(2, CommonConfig.prefs().getInt("common_settings_gender", -1));
    }

    @Test
    public void bookDbKeepsWhereABookWasLeftAndTheUser() throws InterruptedException {
        DbExecutor db = DbExecutor.getInstance();
        ChapterEntry left = new ChapterEntry();
        left.bookId = "101001";
        left.chapterIndex = 2;
        left.offset = 345;
        db.saveHistory(left);
        ChapterEntry found = null;
        for (int i = 0; i < 50 && found == null; i++) {
            found = await(cb -> db.queryChapter("101001", 2, cb::accept));
        }
        assertNotNull(found);
        assertEquals(345, found.offset);
        assertNull(await(cb -> db.queryChapter("101001", 3, cb::accept)));

        BookEntry user = new BookEntry();
        user.signIn = true;
        db.saveUser(user);
        BookEntry stored = null;
        for (int i = 0; i < 50 && stored == null; i++) {
            stored = await(cb -> db.loadUser(cb::accept));
        }
        assertNotNull(stored);
        assertTrue(stored.signIn);
    }

    @Test
    public void messagesAreStoredPerUser() throws InterruptedException {
        MessageDBExecutor messages = new MessageDBExecutor("7");
        TalkEntry talk = new TalkEntry();
        talk.uid = "7";
        talk.msg = "hello";
        await(cb -> messages.insertTalks(cb::accept, talk));
        List<TalkEntry> list = await(cb -> messages.getMessages(talk, 10, cb::accept));
        assertEquals(1, list.size());
        assertEquals("hello", list.get(0).msg);
    }

    @Test
    public void downloadedChapterIsUnpackedBesideItsZip() throws Exception {
        String url = System.getProperty("app.server.url") + "/files/chapter/101001/1.zip";
        DownloadTask task = new DownloadTask(url, "/download/101001/1.zip", "1", 0);
        String path = await(cb -> {
            task.setCallback(new DownloadTask.ChapterLoadCallback() {
                @Override
                public void onLoadSuccess(String file, String name, int index) {
                    cb.accept(file);
                }

                @Override
                public void discardFile(String file, String name, int index) {
                    cb.accept(null);
                }
            });
            task.execute();
        });
        assertNotNull(path);
        assertTrue(path.endsWith("/download/101001/1.txt"));
        assertFalse(new File(path.replace(".txt", ".zip")).exists());
        assertTrue(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).length() > 0);
    }

    @Test
    public void batchFetchesFreeChaptersNotYetOnDiskAndGoesPastALockedOne() throws Exception {
        BatchDownloadTask batch = new BatchDownloadTask();
        List<Map<String, String>> items = new ArrayList<>();
        for (int n = 2; n <= 3; n++) {
            Map<String, String> item = new HashMap<>();
            item.put(BatchDownloadTask.urlKey, System.getProperty("app.server.url") + "/files/chapter/101001/" + n + ".zip");
            item.put(BatchDownloadTask.filePathKey, "/download/101001/" + n + ".zip");
            item.put(BatchDownloadTask.nameKey, String.valueOf(n));
            items.add(item);
        }
        batch.addDownloadItems(items);
        List<Float> progress = new ArrayList<>();
        await(cb -> {
            batch.setProgressListener(value -> {
                progress.add(value);
                if (value >= 1f) {
                    cb.accept(value);
                }
            });
            batch.execute();
        });
        assertEquals(2, progress.size());
        assertNotNull(ChapterUtils.getCachedChapterPath("/download/101001/2.zip"));
        assertNull("chapter 3 is locked", ChapterUtils.getCachedChapterPath("/download/101001/3.zip"));
    }
}
