package com.tormelin.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.jr.cdxs.stories.R;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** Rating: the server (10008) decides; the prompt shows once and "Later" closes it. */
public class AppScoreTest extends AppTestCase {

    @Test
    public void promptShownOnceAndLaterClosesIt() throws Exception {
        MainActivity activity = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppScoreManager.requestScore(activity, 1);
        DialogFragment dialog = null;
        for (int i = 0; i < 300 && dialog == null; i++) {
            Thread.sleep(10);
            idle();
            dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(AppScoreManager.DIALOG_TAG);
        }
        assertTrue("prompt shown", dialog != null && dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(R.id.btn_later).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AppScoreManager.DIALOG_TAG));

        // The server asks only once.
        AppScoreManager.requestScore(activity, 1);
        for (int i = 0; i < 100 && StubServer.hits(10008) < 2; i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
        assertEquals(2, StubServer.hits(10008));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AppScoreManager.DIALOG_TAG));
    }
}
