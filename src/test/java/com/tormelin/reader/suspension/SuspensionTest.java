package com.tormelin.reader.suspension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.user.UserLiveData;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The main screen floats the user's activity icon (its link and image from the user info, 1201); it peeks
 * out while a list scrolls and a tap brings it back.
 */
public class SuspensionTest extends AppTestCase {

    @Test
    public void userActivityIconPeeksOutOnScrollAndATapBringsItBack() throws Exception {
        // Earlier tests' main screens were never destroyed: drop the icon they hold.
        SuspensionHelper.getInstance().release();
        // A user without an activity: no icon.
        UserLiveData.getInstance().setValue(new UserInfoData());
        MainActivity activity = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ViewGroup content = activity.findViewById(android.R.id.content);
        View icon = content.getChildAt(content.getChildCount() - 1);
        assertTrue(icon instanceof ImageView);
        assertEquals(View.GONE, icon.getVisibility());

        UserManager.getInstance().requestUserInfo();
        for (int i = 0; i < 300 && icon.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(View.VISIBLE, icon.getVisibility());
        SuspensionHelper helper = SuspensionHelper.getInstance();
        assertTrue(helper.isExpanded());

        SuspensionReceiver.sendHide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(icon.getWidth() / 2f, icon.getTranslationX(), 0.5f);
        assertFalse(helper.isExpanded());

        icon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(helper.isExpanded());
    }
}
