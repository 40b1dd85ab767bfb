/*
 * Room data-access interface for the read_note table: it inserts one note, lists the notes of one
 * book chapter, and deletes one note by its id.
 */
package com.tormelin.bookread.note.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.tormelin.bookread.note.db.entry.NoteEntry;

import java.util.List;

@Dao
public interface NoteDao {

	@Insert
	public long insert(NoteEntry entry);

	@Query("SELECT * FROM read_note where bookId = :bookId and chapterIndex = :chapterIndex")
	public List<NoteEntry> queryByChapter(String bookId, String chapterIndex);

	@Query("delete  FROM read_note where id = :id")
	public int deleteById(long id);
	
}
