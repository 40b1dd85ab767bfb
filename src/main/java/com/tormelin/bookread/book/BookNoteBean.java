/*
 * Stores one note's id, begin and end locations as longs, its text and a display color, and checks
 * none of these values.
 */
package com.tormelin.bookread.book;

import com.tormelin.bookread.BookNoteHelper;

public class BookNoteBean {

	private long noteId;
	private long noteBeginLocation;
	private long noteEndLocation;
	/**
	 * Every new bean starts with BookNoteHelper.noteHighlightDimColor, and keeps it until setColor
	 * is called.
	 */
	private int color = BookNoteHelper.noteHighlightDimColor;
	private String noteContent;

	public int getColor() {
		return color;
	}

	public long getNoteId() {
		return noteId;
	}

	public long getNoteBeginLocation() {
		return noteBeginLocation;
	}

	public String getNoteContent() {
		return noteContent;
	}

	public long getNoteEndLocation() {
		return noteEndLocation;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setNoteId(long id) {
		this.noteId = id;
	}

	public void setNoteBeginLocation(long noteBeginLocation) {
		this.noteBeginLocation = noteBeginLocation;
	}

	public void setNoteContent(String noteContent) {
		this.noteContent = noteContent;
	}

	public void setNoteEndLocation(long noteEndLocation) {
		this.noteEndLocation = noteEndLocation;
	}
}
