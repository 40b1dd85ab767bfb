/*
 * Holds the reader's note state in static fields shared by every caller: the note and chapter now
 * in focus, the highlight colour palette, and the hash of the last bound activity. getChapterNotes
 * reads a chapter's notes synchronously from NoteDBExecutor and maps them to BookNoteBean objects.
 * bindActivity and unbindActivity both reset the current note and chapter through setCurrent.
 */
package com.tormelin.bookread;

import android.app.Activity;
import android.graphics.Color;

import androidx.annotation.WorkerThread;

import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.note.db.entry.NoteEntry;
import com.tormelin.bookread.note.db.execute.NoteDBExecutor;
import com.tormelin.bookread.text.readfile.BookChapterInfo;

import java.util.ArrayList;
import java.util.List;

public class BookNoteHelper {

    static BookNoteBean currentNote;

    /**
     * Parallel to noteColorNames: index i in both arrays holds the same RGB value, e.g. index 0 is
     * 246,45,43 in each.
     */
    static int[] noteColors = {Color.rgb(246, 45, 43), Color.rgb(234, 224, 55),
            Color.rgb(43, 243, 246), Color.rgb(68, 234, 55), Color.rgb(119,
            55, 234)};// 五种颜色的ColorID

    static String[] noteColorNames = {"RGB(246,45,43)",
                                             "RGB(234,224,55)",
                                             "RGB(43,243,246)",
                                             "RGB(68,234,55)",
                                             "RGB(119,55,234)" };

    /**
     * Both colours share the ARGB base ffa1a3. Alpha is 0x99 (153 of 255, about 60%) here and 0x4d
     * (77 of 255, about 30%) in the dim variant.
     */
    public static int noteHighlightColor = Color.parseColor("#99ffa1a3");
    public static int noteHighlightDimColor = Color.parseColor("#4dffa1a3");

    private static BookChapterInfo currentChapter;

    public static int activityHash;

    @WorkerThread
    public static void onNoteChanged(BookNoteBean bookNoteBean) {}

    public static List<BookNoteBean> getNotesOfChapter(BookChapterInfo chapter) {
        return getChapterNotes(chapter.bookId, chapter.chapterIndex);
    }

    public static List<BookNoteBean> getChapterNotes(String bookId, int chapterIndex) {
        List<NoteEntry> list = NoteDBExecutor.getInstance()
                .queryNotesSync(bookId, "" + chapterIndex);
        List<BookNoteBean> notes = new ArrayList<>();
        // Each bean gets the id, both locations, the color and the content of its entry, in the
        // order the query returned them.
        for (NoteEntry entry : list) {
            BookNoteBean bean = new BookNoteBean();
            bean.setNoteId(entry.id);
            bean.setNoteBeginLocation(entry.noteBeginLocation);
            bean.setNoteEndLocation(entry.noteEndLocation);
            bean.setColor(entry.color);
            bean.setNoteContent(entry.noteContent);
            notes.add(bean);
        }
        return notes;
    }

    public static void bindActivity(Activity activity) {
        // The stored hash lets unbindActivity check whether it is the last bound activity. An
        // older activity that unbinds after a newer one has bound leaves the newer one's state
        // untouched.
        activityHash = activity.hashCode();
        setCurrent(null, null);
    }

    public static void unbindActivity(Activity activity) {
        if (activityHash == activity.hashCode()) {
            setCurrent(null, null);
        }

    }

    public static void setCurrent(BookNoteBean tempBookNoteBean, BookChapterInfo bookChapterInfo) {
        currentNote = tempBookNoteBean;
        currentChapter = bookChapterInfo;
    }

    public static int[] getNoteColors() {
        // Returns the array itself, so a caller's writes change the palette that every other
        // caller sees.
        return noteColors;
    }

    public static BookNoteBean getCurrentNote() {
        return currentNote;
    }

    public static BookChapterInfo getCurrentChapter() {
        return currentChapter;
    }

    /**
     * Replaces only noteColors; noteColorNames keeps its five entries.
     */
    public static void setNoteColors(int[] colors) {
        noteColors = colors;
    }

}
