package com.tormelin.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.gift.SvgaCacheManager;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.StubServer;

/** A chapter file is downloaded under the storage path, with progress on the way. */
public class DownloadTest extends AppTestCase {

    /** Starts the download and runs the main thread until its callback has an outcome. */
    private static Object download(String url, String path, List<Long> progress) throws InterruptedException {
        AtomicReference<Object> outcome = new AtomicReference<>();
        HttpHelper.Companion.getInstance().newBuilder().url(url).filePath(path).overwrite(true)
                .callback(new HttpCallback<String>() {
                    @Override
                    public void onLoading(long total, long percent) {
                        progress.add(percent);
                    }

                    @Override
                    public void onPulled(String savedPath) {
                        outcome.set(savedPath);
                    }

                    @Override
                    public void onError(int code, Throwable t) {
                        outcome.set(code);
                    }
                }).download();
        for (int i = 0; i < 200 && outcome.get() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        return outcome.get();
    }

    @Test
    public void chapterZipIsSavedWithProgress() throws Exception {
        String path = StorageUtils.getWritablePath("/download/101001/1.zip");
        List<Long> progress = new ArrayList<>();
        assertEquals(path, download(StubServer.url() + "/files/chapter/101001/1.zip", path, progress));
        assertTrue(new File(path).length() > 0);
        assertFalse(progress.isEmpty());
        assertEquals(100L, (long) progress.get(progress.size() - 1));
    }

    @Test
    public void missingFileFailsAndLeavesNoFile() throws Exception {
        String path = StorageUtils.getWritablePath("/download/101001/99.zip");
        Object outcome = download(StubServer.url() + "/files/chapter/101001/99.zip", path, new ArrayList<>());
        assertNotNull(outcome);
        assertEquals(-102, outcome);
        assertFalse(new File(path).exists());
    }

    @Test
    public void secondCallerForARunningSvgaDownloadGetsTheFile() throws Exception {
        String url = StubServer.url() + "/files/chapter/101001/1.zip";
        List<String> heard = new ArrayList<>();
        SvgaCacheManager.getInstance().downloadSvga(url, (u, path) -> heard.add("first " + path));
        SvgaCacheManager.getInstance().downloadSvga(url, (u, path) -> heard.add("second " + path));
        for (int i = 0; i < 200 && heard.size() < 2; i++) {
            Thread.sleep(20);
            idle();
        }
        String path = SvgaCacheManager.getInstance().getCachePath(url);
        assertEquals(List.of("first " + path, "second " + path), heard);
        assertTrue(new File(path).length() > 0);
    }
}
