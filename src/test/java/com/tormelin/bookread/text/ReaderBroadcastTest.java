package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.ReadBookTest.openBook;
import static com.tormelin.bookread.text.ReadBookTest.pageText;
import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;

/** Broadcasts reach the open reader (a jump runs its action there), and none once it is gone. */
public class ReaderBroadcastTest extends AppTestCase {

    @Test
    public void broadcastsReachTheOpenReaderOnly() throws Exception {
        ActivityController<TextViewerActivity> controller = openBook();
        TextViewerActivity reader = controller.get();
        BookReadReceiver.sendNdAction("ndaction:tobookshelf()");
        idle();
        Intent started = nextStarted(reader);
        assertNotNull("the jump broadcast runs its action in the reader", started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        assertNotNull(BookReadReceiver.receivers.get(reader.hashCode()));
        controller.pause().stop().destroy();
        assertNull("a closed reader hears nothing", BookReadReceiver.receivers.get(reader.hashCode()));
    }

    @Test
    public void theReloadBroadcastFetchesABrokenChapterAgain() throws Exception {
        TextViewerActivity reader = openBook().get();
        File chapter = new File(reader.getCurrentChapterInfo().filePath);
        try (RandomAccessFile file = new RandomAccessFile(chapter, "rw")) {
            file.setLength(3);
        }
        BookReadReceiver.sendRefreshWithHint(true, -1);
        waitFor(() -> chapter.length() > 3 && pageText(reader).contains("The ferry left the harbour at four"));
    }
}
