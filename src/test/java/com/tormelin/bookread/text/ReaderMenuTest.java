package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.ReadBookTest.openBook;
import static com.tormelin.bookread.text.ReadBookTest.pageText;
import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseLongArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.menu.MenuItemData;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;

/** The reader menu (centre tap, Day/Night), the chapter catalogue drawer (its list, the current chapter). */
public class ReaderMenuTest extends AppTestCase {

    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
    }

    static GridView openMenu(TextViewerActivity reader) throws Exception {
        tap(reader.textDraw, reader.textDraw.getWidth() / 2f, reader.textDraw.getHeight() / 2f);
        waitFor(() -> TextViewerActivity.getMenuView(reader).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        forgetTaps(); // the menu takes one tap per 800 ms; taps of earlier tests (same clock base) are not this one's
        return (GridView) TextViewerActivity.getDragGridView(reader);
    }

    static void forgetTaps() throws Exception {
        Field taps = DimenUtil.class.getDeclaredField("lastClicks");
        taps.setAccessible(true);
        ((SparseLongArray) taps.get(null)).clear();
    }

    static MenuItemData item(GridView grid, int position) {
        return (MenuItemData) grid.getAdapter().getItem(position);
    }

    @Test
    public void centreTapOpensTheMenuAndDayNightSwitchesTheColours() throws Exception {
        TextViewerActivity reader = openBook().get();
        GridView grid = openMenu(reader);
        assertTrue("the page shows above the menu", TextViewerActivity.getMenuView(reader).getTop() > reader.textDraw.getHeight() / 2);
        assertEquals(4, grid.getAdapter().getCount()); // Listen before Settings: the speech engines load
        assertEquals(MenuItemData.ItemType.CONTENT, item(grid, 0).type);
        assertEquals(MenuItemData.ItemType.SETTING, item(grid, 3).type);
        assertFalse(ReadSettings.getInstance().isNightMode());
        assertEquals("Night", item(grid, 1).title);

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitFor(() -> ReadSettings.getInstance().isNightMode());
        assertEquals("Day", item(grid, 1).title);

        View topBar = reader.findViewById(R.id.ll_btn_left);
        assertEquals(View.VISIBLE, topBar.getVisibility());
        forgetTaps();
        tap(reader.textDraw, reader.textDraw.getWidth() / 2f, reader.textDraw.getHeight() / 2f);
        waitFor(() -> TextViewerActivity.getMenuView(reader).getVisibility() != View.VISIBLE);
        assertEquals("the top bar goes with the menu", View.GONE, topBar.getVisibility());
    }

    @Test
    public void contentsOpenTheCatalogueAndAChapterClickJumpsThere() throws Exception {
        TextViewerActivity reader = openBook().get();
        GridView grid = openMenu(reader);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        DrawerLayout drawer = (DrawerLayout) reader.findViewById(R.id.drawer).getParent();
        waitFor(() -> {
            drawer.computeScroll(); // the frames that move the drawer in
            return drawer.isDrawerOpen(Gravity.START) && reader.findViewById(R.id.chapter_list) != null
                    && ((ListView) reader.findViewById(R.id.chapter_list)).getChildCount() == 4;
        });
        ListView chapters = reader.findViewById(R.id.chapter_list);
        TextView current = (TextView) chapters.getChildAt(0);
        assertTrue(current.getText().toString().startsWith("The Last Ferry"));
        assertNotEquals("the chapter being read is marked", ((TextView) chapters.getChildAt(1)).getCurrentTextColor(),
                current.getCurrentTextColor());

        forgetTaps();
        chapters.performItemClick(chapters.getChildAt(1), 1, 1);
        waitFor(() -> pageText(reader).startsWith("Salt on the Glass\n"));
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.START); // the drawer closes over the chapter
        });
    }
}
