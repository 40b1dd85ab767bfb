package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Looper;

import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J01: the app starts from its manifest. */
public class ApplicationReaderTest extends AppTestCase {

    @Test
    public void manifestApplicationIsCreatedAndOpensTheMainScreen() {
        assertSame(RuntimeEnvironment.getApplication(), ApplicationReader.instance);
        assertSame(Looper.getMainLooper(), ApplicationReader.mainHandler.getLooper());

        MainActivity.start(ApplicationReader.appContext);
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        launch(MainActivity.class, started);
    }
}
