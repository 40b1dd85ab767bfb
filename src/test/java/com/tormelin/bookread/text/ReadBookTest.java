package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tormelin.bookread.text.readfile.TXTParagraph;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.commonlib.ndaction.NdActionExecutor;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** J15: a book opened through its link is paged on its first chapter. */
public class ReadBookTest extends AppTestCase {

    /** Runs the main thread (with its clock) until the condition holds, or fails after ~15 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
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

    static TextViewerActivity openFromLink(String link) {
        MainActivity host = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        NdActionExecutor.create(host).handleUrl(link);
        Intent intent = nextStarted(host);
        assertNotNull("the link starts the reader", intent);
        assertEquals(TextViewerActivity.class.getName(), intent.getComponent().getClassName());
        return launch(TextViewerActivity.class, intent);
    }

    @Test
    public void bookOpensFromItsLinkOnItsFirstChapterPage() throws Exception {
        TextViewerActivity reader = openFromLink("ndaction:readonline(bookid=101001)");
        waitFor(() -> reader.textDraw != null && pageText(reader).contains("The ferry left the harbour at four"));
        assertTrue(pageText(reader).startsWith("The Last Ferry\n"));

        assertNotNull(reader.getCurrentChapter());
        assertEquals(0, reader.getCurrentChapter().chapterIndex);
    }

    @Test
    public void withoutAFileOrABookTheReaderCloses() {
        TextViewerActivity reader = launch(TextViewerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TextViewerActivity.class));
        assertTrue(reader.isFinishing());
    }
}
