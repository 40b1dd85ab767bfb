package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.ReadBookTest.openBook;
import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.note.db.entry.NoteEntry;
import com.tormelin.bookread.note.db.execute.NoteDBExecutor;
import com.tormelin.bookread.text.note.NoteMenuPopup;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** J28: a long press on the page selects a paragraph; its menu saves it as a note, which the page then shows. */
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

    @Test
    public void aLongPressedParagraphIsSavedAsANoteAndShown() throws Exception {
        TextViewerActivity reader = openBook().get();
        TextDraw page = reader.textDraw;
        float x = page.getWidth() / 2f;
        float y = page.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        waitFor(() -> page.isSelecting() && page.getCurNoteBean() != null);
        BookNoteBean selected = page.getCurNoteBean();
        page.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> TextViewerActivity.getNotePopup(reader) != null && TextViewerActivity.getNotePopup(reader).isShowing());

        clickItem(TextViewerActivity.getNotePopup(reader), R.string.book_note_old);
        List<BookNoteBean> shown = reader.getCurrentChapterInfo().bookNoteBeans;
        assertTrue(shown != null && shown.contains(selected));
        AtomicReference<List<NoteEntry>> rows = new AtomicReference<>();
        waitFor(() -> {
            NoteDBExecutor.getInstance().queryNotes("101001", "0", rows::set);
            return rows.get() != null && rows.get().size() == 1;
        });
        NoteEntry saved = rows.get().get(0);
        assertEquals(selected.getNoteBeginLocation(), saved.noteBeginLocation);
        assertEquals(selected.getNoteContent(), saved.noteContent);
    }
}
