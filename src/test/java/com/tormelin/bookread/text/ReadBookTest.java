package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.readfile.TXTParagraph;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.commonlib.db.entry.ChapterEntry;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.commonlib.ndaction.NdActionExecutor;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** A book opened through its link is paged, turns into the next chapter, and back keeps the place. */
public class ReadBookTest extends AppTestCase {

    /** Runs the main thread (with its clock) until the condition holds, or fails after ~75 s of its clock (a loaded machine is slow). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Turns pages until done; a turn dropped while its page is laid out again is asked again, a waiting one is left to finish. */
    static void turnUntil(TextViewerActivity reader, BooleanSupplier done) throws InterruptedException {
        waitFor(() -> {
            if (!done.getAsBoolean() && reader.textDraw.getChapterSwiterState() != TextDraw.SWITCH_PENDING) {
                reader.textDraw.nextPage(false);
            }
            return done.getAsBoolean();
        });
    }

    /** Turns past the first chapter. */
    static void turnToNextChapter(TextViewerActivity reader) throws InterruptedException {
        turnUntil(reader, () -> reader.textDraw.getCurrentPage().getChapterInfo().chapterIndex != 0);
    }

    /** The centre of a view that lies under the page (the page draws it), in the page's coordinates: where a finger touches it. */
    static float[] centreOnPage(TextViewerActivity reader, View view) {
        int[] at = new int[2];
        int[] page = new int[2];
        view.getLocationInWindow(at);
        reader.textDraw.getLocationInWindow(page);
        return new float[] {at[0] - page[0] + view.getWidth() / 2f, at[1] - page[1] + view.getHeight() / 2f};
    }

    static String pageText(TextViewerActivity reader) {
        PageBitmap page = reader.textDraw.getCurrentPage();
        StringBuilder text = new StringBuilder();
        if (page != null && page.getParagraphs() != null) {
            for (TXTParagraph paragraph : page.getParagraphs()) {
                text.append(paragraph.getText()).append('\n');
            }
        }
        return text.toString();
    }

    /**
     * Back leaves the reader; once the reading task reply (500431) came, the book's return push asks
     * first (ExitOfferTest), and the reader leaves there. The reply comes when a second of reading
     * is counted (the book info's flush): on a slow machine the waits above run the clock past it.
     */
    static void leave(TextViewerActivity reader) throws InterruptedException {
        reader.onBackPressed();
        waitFor(() -> reader.isFinishing() || ExitOfferTest.shownPopup(R.id.exit_reading_exit) != null);
        if (!reader.isFinishing()) {
            ExitOfferTest.shownPopup(R.id.exit_reading_exit).getContentView().findViewById(R.id.exit_reading_exit).performClick();
            waitFor(reader::isFinishing);
        }
    }

    /** The reader a link opens from the main screen, created, started and resumed as the system would. */
    static TextViewerActivity openFromLink(String link) {
        return startFromLink(link).get();
    }

    static ActivityController<TextViewerActivity> startFromLink(String link) {
        MainActivity host = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        NdActionExecutor.create(host).handleUrl(link);
        Intent intent = nextStarted(host);
        assertNotNull("the link starts the reader", intent);
        assertEquals(TextViewerActivity.class.getName(), intent.getComponent().getClassName());
        return build(TextViewerActivity.class, intent).setup();
    }

    /** The reader on the first page of book 101001, opened from its link. */
    static ActivityController<TextViewerActivity> openBook() throws InterruptedException {
        ActivityController<TextViewerActivity> controller = startFromLink("ndaction:readonline(bookid=101001)");
        TextViewerActivity reader = controller.get();
        waitFor(() -> reader.textDraw != null && pageText(reader).contains("The ferry left the harbour at four"));
        return controller;
    }

    @Test
    public void bookOpensPagesTurnIntoTheNextChapterAndBackKeepsThePlace() throws Exception {
        ActivityController<TextViewerActivity> controller = openBook();
        TextViewerActivity reader = controller.get();
        assertTrue(pageText(reader).startsWith("The Last Ferry\n"));
        assertEquals(0, reader.getCurrentChapter().chapterIndex);

        turnToNextChapter(reader);
        assertTrue(pageText(reader).startsWith("Salt on the Glass\n"));
        assertEquals(1, reader.getCurrentChapter().chapterIndex);

        leave(reader);
        controller.pause().stop().destroy();
        AtomicReference<ChapterEntry> saved = new AtomicReference<>();
        waitFor(() -> {
            DbExecutor.getInstance().queryChapter("101001", 1, saved::set);
            return saved.get() != null;
        });
        assertEquals("Salt on the Glass", saved.get().chapterName);

        // the shelf's link names no chapter: the book opens where it was left
        TextViewerActivity again = openFromLink("ndaction:readonline(bookid=101001)");
        waitFor(() -> again.textDraw != null && pageText(again).startsWith("Salt on the Glass\n"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn: at the largest size the opening chapter's text runs over pages
    public void reopenedTheBookShowsThePageItWasLeftOn() throws Exception {
        SettingContent.getInstance().setTextSize(18);
        try {
            ActivityController<TextViewerActivity> controller = openBook();
            TextViewerActivity reader = controller.get();
            turnUntil(reader, () -> reader.textDraw.getActualOffset() > 0);
            long left = reader.textDraw.getActualOffset();
            assertEquals(0, reader.getCurrentChapter().chapterIndex);
            leave(reader);
            controller.pause().stop().destroy();

            TextViewerActivity again = openFromLink("ndaction:readonline(bookid=101001)");
            // laid out from the start of the paragraph the place is in
            waitFor(() -> again.textDraw != null && again.textDraw.getActualOffset() > 0);
            assertTrue(again.textDraw.getActualOffset() <= left);
            assertEquals(0, again.getCurrentChapter().chapterIndex);
        } finally {
            SettingContent.getInstance().setTextSize(6);
        }
    }

    @Test
    public void theFirstChapterShownIsEnteredWithoutATurn() throws Exception {
        TextViewerActivity reader = openBook().get();
        // entering it asks for the bought chapters (20005)
        waitFor(() -> reader.getChapterViewModel().getBuyState().getValue() != null);
        assertEquals(0, reader.getCurrentChapter().chapterIndex);
    }

    @Test
    public void withoutAFileOrABookTheReaderCloses() {
        TextViewerActivity reader = launch(TextViewerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TextViewerActivity.class));
        assertTrue(reader.isFinishing());
    }

    @Test
    public void backWhileTheChapterIsFetchedClosesTheReader() {
        TextViewerActivity reader = openFromLink("ndaction:readonline(bookid=999999)");
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
    }
}
