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

    @Test
    public void widgetShowsTheLastBookReadAndOpensIt() throws Exception {
        ReadEntry entry = new ReadEntry();
        entry.key = "102001";
        entry.chapter = "Chapter 3";
        entry.timestamp = System.currentTimeMillis();
        DbExecutor.getInstance().saveEntry(entry);
        List<String> saved = new ArrayList<>();
        for (int i = 0; i < 100 && !saved.contains("102001"); i++) {
            DbExecutor.getInstance().getReadList(list -> list.forEach(e -> saved.add(e.key)));
            Thread.sleep(20);
            idle();
        }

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
