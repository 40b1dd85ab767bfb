/*
 * Lazily created singleton: updateHistory stores a HistoryResult for the book id, marks the
 * Observable changed and notifies observers, which then read it back through getResult.
 */
package com.tormelin.bookread.common;

import java.util.Observable;

public class HistoryDataObservable extends Observable {
	private static HistoryDataObservable instance;

	public static HistoryDataObservable getInstance() {
		if (instance == null) {
			instance = new HistoryDataObservable();
		}
		return instance;
	}

	public void updateHistory(String bookId) {
		result = new HistoryResult(bookId);
		// Needed because notifyObservers does nothing unless the changed flag is set.
		setChanged();
		notifyObservers();
	}

	private HistoryDataObservable() {
	}

	public HistoryResult getResult() {
		return result;
	}

	public static class HistoryResult {
		public HistoryResult(String bookid) {
			bookId = bookid;
		}

		public String bookId;
	}

	private HistoryResult result;
}
