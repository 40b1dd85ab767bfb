package com.tormelin.commonlib.ndaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tormelin.commonlib.utils.TabJumpHelper;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Ndaction links run the handler raw/nd_action names for them. */
public class NdActionExecutorTest extends AppTestCase {

    private MainActivity host() {
        return launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void registeredActionRunsItsHandler() {
        MainActivity activity = host();
        TabJumpHelper.getInstance().setToMine(false);

        assertTrue(NdActionExecutor.create(activity).handleUrl("ndaction:tomine()"));

        assertTrue(TabJumpHelper.getInstance().isToMine());
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void unknownActionsAndPlainLinksRunNothing() {
        MainActivity activity = host();
        NdActionExecutor executor = NdActionExecutor.create(activity);

        assertFalse(executor.handleUrl("ndaction:nosuchaction(a=1)"));
        assertFalse(executor.handleUrl("https://example.org/page"));
        assertNull(nextStarted(activity));
    }

    @Test
    public void linkParametersAndTrackPositionAreParsed() {
        NdAction.Entity entity = NdAction.Entity.parse("ndaction:readonline(bookid=1001&chapterindex=3,TrackPosition={\"position\":5})");
        assertEquals("readonline", entity.getAction());
        assertEquals("1001", entity.getParam("bookid"));
        assertEquals("3", entity.getParam("chapterindex"));
        assertEquals("{\"position\":5}", entity.getParam("TrackPosition"));
    }
}
