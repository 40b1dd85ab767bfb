package com.tormelin.commonlib.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The wait indicator of every screen: shown, hidden at once or after a delay. */
public class BaseActivityTest extends AppTestCase {

    @Test
    public void waitShowsAndHides() {
        BaseActivity activity = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        activity.showWait();
        assertTrue(activity.isWaiting());
        activity.hideWait();
        assertFalse(activity.isWaiting());

        activity.showWait();
        activity.delayHideWait(500);
        assertTrue(activity.isWaiting());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(activity.isWaiting());
    }
}
