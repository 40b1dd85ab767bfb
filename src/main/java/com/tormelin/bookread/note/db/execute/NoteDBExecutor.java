/*
 * Lazily created singleton that opens the Room database file b_read.db and wraps the note DAO.
 * insertNote, deleteNote and queryNotes run the DAO call on the executor from ExecutorUtil and
 * deliver the result in onPostExecute, which AsyncTask runs on the main thread. A null listener
 * means the result is dropped. queryNotesSync calls the DAO on the caller's own thread.
 */
package com.tormelin.bookread.note.db.execute;

import android.os.AsyncTask;

import androidx.room.Room;

import com.tormelin.bookread.note.db.NoteDataBase;
import com.tormelin.bookread.note.db.dao.NoteDao;
import com.tormelin.bookread.note.db.entry.NoteEntry;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.db.execute.OnDBDataPullListener;
import com.tormelin.net.utils.ExecutorUtil;

import java.util.List;

public class NoteDBExecutor {

	private NoteDao noteDao;
	private static NoteDBExecutor instance;

	NoteDataBase database;

	/**
	 * Reads FrameLibConst.appContext, so that context must be set before the first getInstance
	 * call.
	 */
	private NoteDBExecutor() {
		database = Room.databaseBuilder(FrameLibConst.appContext,
				NoteDataBase.class, "b_read.db").build();
		noteDao = database.getNoteDao();
	}

	public static NoteDBExecutor getInstance() {
		if (instance == null) {
			instance = new NoteDBExecutor();
		}
		return instance;
	}

	public void insertNote(final NoteEntry entry,
			final OnDBDataPullListener<Long> listener) {
		new AsyncTask<Void, Void, Long>() {
			@Override
			protected Long doInBackground(Void... voids) {
				// The listener receives the new row id, by which the note is deleted later.
				entry.id = noteDao.insert(entry);
				return entry.id;
			}

			@Override
			protected void onPostExecute(Long data) {
				if (null != listener) {
					listener.onComplete(data);
				}
			}
		}.executeOnExecutor(ExecutorUtil.getExecutor());
	}

	public void deleteNote(final long id,
			final OnDBDataPullListener<Integer> listener) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... voids) {

				// Gives the listener the number of rows deleted, which is 0 if no note had this
				// id.
				return noteDao.deleteById(id);
			}

			@Override
			protected void onPostExecute(Integer data) {
				if (null != listener) {
					listener.onComplete(data);
				}
			}
		}.executeOnExecutor(ExecutorUtil.getExecutor());
	}

	public void queryNotes(final String bookId, final String chapterIndex,
			final OnDBDataPullListener<List<NoteEntry>> listener) {
		new AsyncTask<Void, Void, List<NoteEntry>>() {
			@Override
			protected List<NoteEntry> doInBackground(Void... voids) {

				return noteDao.queryByChapter(bookId, chapterIndex);
			}

			@Override
			protected void onPostExecute(List<NoteEntry> data) {
				if (null != listener) {
					listener.onComplete(data);
				}
			}
		}.executeOnExecutor(ExecutorUtil.getExecutor());
	}

	/**
	 * Blocks the calling thread for the whole query and returns an empty list, not null, when
	 * nothing matches.
	 */
	public List<NoteEntry> queryNotesSync(final String bookId,
			final String chapterIndex) {
		return noteDao.queryByChapter(bookId, chapterIndex);
	}

}
