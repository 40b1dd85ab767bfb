package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Looper;

import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** J01: the app starts from its manifest. */
public class ApplicationReaderTest extends AppTestCase {

    @Test
    public void manifestApplicationIsCreatedAndOpensTheMainScreen() {
        assertSame(RuntimeEnvironment.getApplication(), ApplicationReader.instance);
        assertSame(Looper.getMainLooper(), ApplicationReader.mainHandler.getLooper());
        // the app's hosts point at the stand-in server
        assertEquals(StubServer.url(), SystemConst.hostUrl1);
        assertEquals(StubServer.url(), SystemConst.hostUrl2);

        MainActivity.start(ApplicationReader.appContext);
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        launch(MainActivity.class, started);
    }
}
