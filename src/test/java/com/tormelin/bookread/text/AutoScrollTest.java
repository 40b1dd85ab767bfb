package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.ReadBookTest.openBook;
import static com.tormelin.bookread.text.ReadBookTest.pageText;
import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tormelin.testing.AppTestCase;

import org.junit.Test;

import java.time.Duration;

/** Auto-scroll turns the pages by itself until it is stopped. */
public class AutoScrollTest extends AppTestCase {

    @Test
    public void autoScrollTurnsPagesUntilStopped() throws Exception {
        TextViewerActivity reader = openBook().get();
        waitFor(() -> reader.textDraw.getPageBitmaps().getAt(3) != null); // the next chapter's page is laid out

        TextViewerActivity.startAutoScroll(reader);
        waitFor(() -> pageText(reader).startsWith("Salt on the Glass\n"));
        assertTrue(reader.textDraw.isAutoScrolling());

        TextViewerActivity.stopAutoScroll(reader);
        assertFalse(reader.textDraw.isAutoScrolling());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue("stopped, the page stays", pageText(reader).startsWith("Salt on the Glass\n"));
    }
}
