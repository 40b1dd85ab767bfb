package com.tormelin.desk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jr.cdxs.stories.R;
import com.tormelin.commonlib.db.entry.ReadEntry;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.reader.activity.GuideActivity;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** J65: launcher shortcuts from the start, and the bookshelf widget whose books open the app on them. */
public class DeskTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String link(Intent intent) {
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(ChangduDeskConst.URI_KEY);
    }

    /** Places a bookshelf widget and waits until it shows its content. */
    private View placeWidget() throws Exception {
        // The app keeps the widget manager of its process; each test's app is a new process.
        Field cached = Class.forName("com.tormelin.desk.appwidget.AppWidgetApi").getDeclaredField("cachedManager");
        cached.setAccessible(true);
        cached.set(null, null);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(BookShelfAppWidgetProvider.class, R.layout.book_shelf_app_widget_layout);
        View view = widgets.getViewFor(id);
        for (int i = 0; i < 300 && ((ViewGroup) view.findViewById(R.id.layout_content)).getChildCount() == 0; i++) {
            Thread.sleep(10);
            idle();
            view = widgets.getViewFor(id);
        }
        return view;
    }

    @Test
    public void shortcutsOpenTheirLinks() {
        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(3, shortcuts.size());
        assertEquals(ChangduDeskConst.ACTION_TO_WELFARE_CENTER, link(shortcuts.get(1).getIntent()));
    }

    /** Puts a book into the read list (read at the given time) and waits until the list holds it. */
    private static void saveRead(String bookId, long timestamp) throws Exception {
        ReadEntry entry = new ReadEntry();
        entry.key = bookId;
        entry.chapter = "Chapter 3";
        entry.timestamp = timestamp;
        DbExecutor.getInstance().saveEntry(entry);
        List<String> saved = new ArrayList<>();
        for (int i = 0; i < 100 && !saved.contains(bookId); i++) {
            DbExecutor.getInstance().getReadList(list -> list.forEach(e -> saved.add(e.key)));
            Thread.sleep(20);
            idle();
        }
    }

    /** The "Last read" shortcut (ndaction:lastread(), no book id) opens the newest book of the read list. */
    @Test
    public void lastReadShortcutOpensTheNewestBookRead() throws Exception {
        saveRead("102001", System.currentTimeMillis() - 60000);
        saveRead("102002", System.currentTimeMillis());
        Intent open = app.getSystemService(ShortcutManager.class).getDynamicShortcuts().get(2).getIntent();
        assertEquals(ChangduDeskConst.ACTION_LAST_READ, link(open));
        MainActivity main = launch(MainActivity.class, nextStarted(launch(GuideActivity.class, open)));
        Intent reader = null;
        for (int i = 0; i < 300 && (reader == null || !reader.getComponent().getClassName().equals(TextViewerActivity.class.getName())); i++) {
            Thread.sleep(10);
            idle();
            reader = nextStarted(main);
        }
        assertEquals("102002", reader.getStringExtra("bookId"));
    }

    @Test
    public void widgetShowsTheLastBookReadAndOpensIt() throws Exception {
        saveRead("102001", System.currentTimeMillis());

        View widget = placeWidget();
        ViewGroup books = widget.findViewById(R.id.layout_books);
        View book = null;
        for (int i = 0; i < books.getChildCount(); i++) {
            TextView name = books.getChildAt(i).findViewById(R.id.tv_book_name);
            if ("Chapter 3".contentEquals(name.getText())) {
                book = books.getChildAt(i);
            }
        }
        book.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("ndaction:lastread(bookid=102001)", link(open));

        widget.findViewById(R.id.layout_signin).performClick();
        assertEquals(ChangduDeskConst.ACTION_TO_WELFARE_CENTER, link(shadowOf(app).getNextStartedActivity()));

        // the book's link opens the reader on it
        GuideActivity guide = launch(GuideActivity.class, open);
        MainActivity main = launch(MainActivity.class, nextStarted(guide));
        Intent reader = nextStarted(main);
        assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("102001", reader.getStringExtra("bookId"));
    }
}
