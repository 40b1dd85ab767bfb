package com.tormelin.desk;

import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jr.cdxs.stories.R;
import com.tormelin.commonlib.db.entry.ReadEntry;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.desk.data.DataFactory;
import com.tormelin.desk.entity.IBookItem;
import com.tormelin.reader.activity.GuideActivity;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Launcher shortcuts from the start, and the bookshelf widget whose books open the app on them. */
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
        entry.timestamp = timestamp;
        DbExecutor.getInstance().saveEntry(entry);
        waitForRead(bookId);
    }

    private static void waitForRead(String bookId) throws Exception {
        List<String> saved = new ArrayList<>();
        for (int i = 0; i < 100 && !saved.contains(bookId); i++) {
            DbExecutor.getInstance().getReadList(list -> list.forEach(e -> saved.add(e.key)));
            Thread.sleep(20);
            idle();
        }
    }

    /** Reads the book the intent opens and leaves it with back, which puts it into the read list. */
    private static void readAndLeave(Intent intent, String bookId) throws Exception {
        ActivityController<TextViewerActivity> read = build(TextViewerActivity.class, intent).setup();
        waitFor(() -> read.get().textDraw != null && read.get().textDraw.getCurrentPage() != null);
        read.get().onBackPressed();
        waitFor(read.get()::isFinishing);
        read.pause().stop().destroy();
        waitForRead(bookId);
    }

    /** The shelf tab as the main screen shows it, once it lists its books. */
    private MainActivity shelfShown() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        RecyclerView list = main.findViewById(R.id.my_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return main;
    }

    /** The "Last read" shortcut (ndaction:lastread(), no book id) opens the book last read: read from the shelf and left. */
    @Test
    public void lastReadShortcutOpensTheNewestBookRead() throws Exception {
        saveRead("102001", System.currentTimeMillis() - 60000);
        MainActivity shelf = shelfShown();
        ((RecyclerView) shelf.findViewById(R.id.my_list)).getChildAt(0).performClick();
        readAndLeave(nextStarted(shelf), "101001");
        Intent open = app.getSystemService(ShortcutManager.class).getDynamicShortcuts().get(2).getIntent();
        assertEquals(ChangduDeskConst.ACTION_LAST_READ, link(open));
        MainActivity main = launch(MainActivity.class, nextStarted(launch(GuideActivity.class, open)));
        Intent reader = null;
        for (int i = 0; i < 300 && (reader == null || !reader.getComponent().getClassName().equals(TextViewerActivity.class.getName())); i++) {
            Thread.sleep(10);
            idle();
            reader = nextStarted(main);
        }
        assertEquals("101001", reader.getStringExtra("bookId"));
    }

    /** The widget lists the books of the shelf the shelf tab loaded, then the books read (by name, with the cover). */
    @Test
    public void widgetShowsTheLastBookReadAndOpensIt() throws Exception {
        readAndLeave(new Intent(app, TextViewerActivity.class).putExtra("bookId", "102001"), "102001");
        shelfShown();
        waitFor(() -> CompletableFuture.supplyAsync(() -> DataFactory.INSTANCE.getBookItems(4)).join().size() == 2);
        IBookItem read = CompletableFuture.supplyAsync(() -> DataFactory.INSTANCE.getBookItems(4)).join().get(1);
        assertTrue(read.getCover().endsWith("/cover102001.png"));

        View widget = placeWidget();
        ViewGroup books = widget.findViewById(R.id.layout_books);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < books.getChildCount(); i++) {
            names.add(((TextView) books.getChildAt(i).findViewById(R.id.tv_book_name)).getText().toString());
        }
        assertEquals("[The Lighthouse Keeper, Salt and Ember]", names.toString());
        books.getChildAt(1).performClick();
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
