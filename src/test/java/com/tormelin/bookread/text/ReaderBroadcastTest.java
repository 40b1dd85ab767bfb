package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.ReadBookTest.openBook;
import static com.tormelin.bookread.text.ReadBookTest.pageText;
import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static com.tormelin.bookread.text.ReaderMenuTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tormelin.bookread.R;
import com.tormelin.content.viewmodel.ChapterViewModel;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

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

    @Test
    public void theLoadChaptersBroadcastLoadsTheCatalogueAgain() throws Exception {
        TextViewerActivity reader = openBook().get();
        GridView grid = openMenu(reader);
        grid.performItemClick(grid.getChildAt(0), 0, 0); // the catalogue takes the book
        ChapterViewModel chapters = ReflectionHelpers.getField(reader.bookLoader, "chapterViewModel");
        DrawerLayout drawer = (DrawerLayout) reader.findViewById(R.id.drawer).getParent();
        waitFor(() -> {
            drawer.computeScroll(); // the frames that move the drawer in
            return chapters.getBookId() != null && chapters.getChapterList().getValue() != null;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] lists = {0};
        chapters.getChapterList().observeForever(list -> lists[0]++);
        int before = lists[0];
        BookReadReceiver.sendLoadChapters();
        waitFor(() -> lists[0] > before);
    }
}
