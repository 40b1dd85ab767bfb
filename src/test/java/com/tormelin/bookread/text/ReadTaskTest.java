package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.ReadBookTest.openBook;
import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The reader reports its reading time (500431); once it reaches the reading-time task's minute, the reader says the task is done. */
public class ReadTaskTest extends AppTestCase {

    @Test
    public void aMinuteReadIsReportedAndTheReaderShowsTheReadingTaskDone() throws Exception {
        TextViewerActivity reader = openBook().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // as a book info update does
        reader.flushReadingTime();
        waitFor(() -> "Read 1 minute: reading task done".equals(ShadowToast.getTextOfLatestToast()));
    }
}
