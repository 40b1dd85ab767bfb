package com.tormelin.reader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tormelin.apilib.db.SpApi;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.server.StubServer;

/** On the first launch the server's deferred link (1202) opens its book, once; the launch is reported (1029). */
public class LaunchLinkTest extends AppTestCase {

    /** Runs the main thread (with its clock) until the main screen has started the reader, or ~75 s of its clock have passed. */
    private static Intent readerStartedBy(MainActivity main, int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            Intent started = nextStarted(main);
            if (started != null && TextViewerActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return null;
    }

    private static MainActivity launchMain() {
        return launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void firstLaunchOpensTheDeferredBookOnce() throws Exception {
        SpApi.instance.putBoolean("config", "first_install", true);
        // A fresh app has reported no opened link yet.
        DynamicLinkHandler.deepLinkHandled = false;

        Intent reader = readerStartedBy(launchMain(), 1500);
        assertEquals("102001", reader.getStringExtra("bookId"));
        assertEquals(1, StubServer.hits(1202));
        for (int i = 0; i < 1500 && StubServer.hits(1029) == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, StubServer.hits(1029));

        // The next launch is no longer the first: the server hands out no link and nothing opens.
        MainActivity again = launchMain();
        for (int i = 0; i < 1500 && StubServer.hits(1202) < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(2, StubServer.hits(1202));
        assertNull(readerStartedBy(again, 150));
        assertTrue(DynamicLinkHandler.deepLinkHandled);
    }
}
