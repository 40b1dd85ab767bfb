package com.tormelin.reader.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.tormelin.commonlib.utils.TabJumpHelper;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.fragment.ShelfFragment;
import com.tormelin.reader.fragment.StoreFragmentV3;
import com.tormelin.reader.fragment.WelfareFragmentImpl;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The main screen opens on the shelf tab; a tab jump shows the tab it asks for (the store link). */
public class MainActivityTest extends AppTestCase {

    private static Fragment shown(MainActivity activity) {
        Fragment visible = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                assertTrue("one tab shown at a time", visible == null);
                visible = fragment;
            }
        }
        return visible;
    }

    @Test
    public void launchShowsTheShelfAndATabJumpShowsItsTab() throws InterruptedException {
        // Earlier tests may have asked for a tab or tapped one: jumps are cleared, and the tabs' one-second
        // repeat guard (wall clock) lets the next tap through.
        TabJumpHelper.getInstance().setToBookShelf(false);
        TabJumpHelper.getInstance().setToDiscover(false);
        TabJumpHelper.getInstance().setToMine(false);
        TabJumpHelper.getInstance().setToSearch(false);
        Thread.sleep(1100);
        Intent intent = new Intent(ApplicationReader.appContext, MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        assertTrue(shown(controller.get()) instanceof ShelfFragment);

        TabJumpHelper.getInstance().setToDiscover(true);
        controller.newIntent(intent);
        idle();
        assertTrue(shown(controller.get()) instanceof WelfareFragmentImpl);

        // the store link (home-screen widget, shortcuts) shows the store tab
        Thread.sleep(1100);
        controller.get().executeNdAction("ndaction:tobookstore()");
        controller.newIntent(shadowOf(controller.get()).getNextStartedActivity());
        idle();
        assertTrue(shown(controller.get()) instanceof StoreFragmentV3);
        for (int i = 0; i < 100; i++) { // the welfare tab's requests finish here, not in a later test
            Thread.sleep(10);
            idle();
        }
    }
}
