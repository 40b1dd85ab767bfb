package com.tormelin.bookread.note.db.entry;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One saved note (highlight) of a chapter: the byte range it covers, its text and colour. Stored in
 * the table read_note of the notes database.
 */
@Entity(tableName = "read_note")
public class NoteEntry {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String bookId;
    public String chapterId;
    /** The chapter index as text. */
    public String chapterIndex;
    public long noteBeginLocation;
    public long noteEndLocation;
    public String noteContent;
    public int color;
}
