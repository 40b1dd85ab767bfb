package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.ReadBookTest.openBook;
import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.note.db.entry.NoteEntry;
import com.tormelin.bookread.note.db.execute.NoteDBExecutor;
import com.tormelin.bookread.text.note.NoteMenuPopup;
import com.tormelin.bookread.text.note.TranslateErrorReportPopupWindow;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.StubServer;

/**
 * A long press on the page selects a paragraph; its menu saves it as a note, which the page then shows, and
 * shows again when the book is opened again; the saved note's menu deletes it, or opens the error report of its paragraph.
 */
public class NotesTest extends AppTestCase {

    static void clickItem(NoteMenuPopup menu, int text) {
        ViewGroup row = (ViewGroup) menu.getContentView();
        String label = row.getContext().getString(text);
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i);
            if (label.contentEquals(((TextView) item).getText())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    static void press(TextDraw page, float x, float y) {
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    static void lift(TextDraw page, float x, float y) {
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The rows of the book's first chapter, once there are the given number of them. */
    static List<NoteEntry> rows(int count) throws InterruptedException {
        AtomicReference<List<NoteEntry>> rows = new AtomicReference<>();
        waitFor(() -> {
            NoteDBExecutor.getInstance().queryNotes("101001", "0", rows::set);
            return rows.get() != null && rows.get().size() == count;
        });
        return rows.get();
    }

    /** A press held on the page selects a paragraph; the finger lifted opens its menu. */
    static BookNoteBean select(TextViewerActivity reader, float x, float y) throws InterruptedException {
        TextDraw page = reader.textDraw;
        press(page, x, y);
        waitFor(() -> page.isSelecting() && page.getCurNoteBean() != null);
        BookNoteBean selected = page.getCurNoteBean();
        lift(page, x, y);
        waitFor(() -> TextViewerActivity.getNotePopup(reader) != null && TextViewerActivity.getNotePopup(reader).isShowing());
        return selected;
    }

    /** A selected paragraph's menu saves it as a note. */
    static BookNoteBean saveNote(TextViewerActivity reader, float x, float y) throws InterruptedException {
        BookNoteBean selected = select(reader, x, y);
        clickItem(TextViewerActivity.getNotePopup(reader), R.string.book_note_old);
        return selected;
    }

    @Test
    public void aLongPressedParagraphIsSavedAsANoteAndShown() throws Exception {
        TextViewerActivity reader = openBook().get();
        BookNoteBean selected = saveNote(reader, reader.textDraw.getWidth() / 2f, reader.textDraw.getHeight() / 3f);
        List<BookNoteBean> shown = reader.getCurrentChapterInfo().bookNoteBeans;
        assertTrue(shown != null && shown.contains(selected));
        NoteEntry saved = rows(1).get(0);
        assertEquals(selected.getNoteBeginLocation(), saved.noteBeginLocation);
        assertEquals(selected.getNoteContent(), saved.noteContent);
    }

    @Test
    public void aSavedNoteShowsAgainWhenTheBookIsReopenedAndItsMenuDeletesIt() throws Exception {
        ActivityController<TextViewerActivity> first = openBook();
        float x = first.get().textDraw.getWidth() / 2f;
        float y = first.get().textDraw.getHeight() / 3f;
        BookNoteBean selected = saveNote(first.get(), x, y);
        long id = rows(1).get(0).id;
        waitFor(() -> selected.getNoteId() == id);
        first.pause().stop().destroy();

        TextViewerActivity reader = openBook().get();
        List<BookNoteBean> shown = reader.getCurrentChapterInfo().bookNoteBeans;
        assertEquals(1, shown.size());
        assertEquals(id, shown.get(0).getNoteId());
        assertEquals(selected.getNoteBeginLocation(), shown.get(0).getNoteBeginLocation());
        assertEquals(selected.getNoteEndLocation(), shown.get(0).getNoteEndLocation());

        // a press on the saved note opens its menu, whose delete removes it from the page and the table
        press(reader.textDraw, x, y);
        lift(reader.textDraw, x, y);
        waitFor(() -> TextViewerActivity.getNotePopup(reader) != null && TextViewerActivity.getNotePopup(reader).isShowing());
        clickItem(TextViewerActivity.getNotePopup(reader), R.string.readpage_cancelmark_button);
        rows(0);
        waitFor(() -> reader.getCurrentChapterInfo().bookNoteBeans.isEmpty());
    }

    @Test
    public void aSavedNotesMenuOpensTheErrorReportOfItsParagraph() throws Exception {
        TextViewerActivity reader = openBook().get();
        float x = reader.textDraw.getWidth() / 2f;
        float y = reader.textDraw.getHeight() / 3f;
        BookNoteBean selected = saveNote(reader, x, y);
        long id = rows(1).get(0).id;
        waitFor(() -> selected.getNoteId() == id);
        ReaderMenuTest.forgetTaps();
        press(reader.textDraw, x, y);
        lift(reader.textDraw, x, y);
        waitFor(() -> TextViewerActivity.getNotePopup(reader) != null && TextViewerActivity.getNotePopup(reader).isShowing());
        // the press on the note is the note's: the lift at the page's centre opens no reader menu too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View menu = TextViewerActivity.getMenuView(reader);
        assertTrue("the reader menu stays closed", menu == null || menu.getVisibility() != View.VISIBLE);
        // a Google Play build's menu has the error report, which asks for the error types (8100)
        clickItem(TextViewerActivity.getNotePopup(reader), R.string.readpage_error_button);
        waitFor(() -> latestPopup() instanceof TranslateErrorReportPopupWindow && latestPopup().isShowing());
        // its error types lay out as rows; one picked and submitted is sent (8101)
        RecyclerView types = latestPopup().getContentView().findViewById(R.id.error_types);
        waitFor(() -> types.getChildCount() > 0 && types.getChildAt(0).getHeight() > 0);
        assertEquals(1, StubServer.hits(8100));
        types.getChildAt(0).performClick();
        latestPopup().getContentView().findViewById(R.id.submit).performClick();
        waitFor(() -> StubServer.hits(8101) == 1);
    }

    @Test
    public void aFreshSelectionsMenuOpensTheErrorReport() throws Exception {
        TextViewerActivity reader = openBook().get();
        select(reader, reader.textDraw.getWidth() / 2f, reader.textDraw.getHeight() / 3f);
        clickItem(TextViewerActivity.getNotePopup(reader), R.string.readpage_error_button);
        waitFor(() -> latestPopup() instanceof TranslateErrorReportPopupWindow && latestPopup().isShowing());
        assertEquals(1, StubServer.hits(8100));
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
