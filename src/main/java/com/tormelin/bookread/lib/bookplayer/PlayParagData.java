/*
 * One paragraph's record: file position, start and end character indexes with charCount as their
 * difference, and playCharIndex, where its text begins in the play buffer.
 */
package com.tormelin.bookread.lib.bookplayer;

public class PlayParagData {

	private int startCharIndex;
	
	private int endCharIndex;
	
	private int playCharIndex;
	
	private long paragStartPosition;
	
	private int charCount;
		
	public PlayParagData(long pos, int start, int end, int playStart) {
		this.paragStartPosition = pos;
		this.charCount = end - start;
		this.startCharIndex = start;
		this.endCharIndex = end;
		this.playCharIndex = playStart;
	}
	
	/**
	 * Overwrites every field so PlayData can reuse the object after clear.
	 */
	public void update(long pos, int start, int end, int playStart) {
		this.paragStartPosition = pos;
		this.charCount = end - start;
		this.startCharIndex = start;
		this.endCharIndex = end;
		this.playCharIndex = playStart;
	}
	
	public final int getEndCharIndex() {
		return this.endCharIndex;
	}
	
	public final long getStartPosition() {
		return this.paragStartPosition;
	}

	public final int getCharCount() {
		return this.charCount;
	}
	
	public final int getPlayCharIndex() {
		return this.playCharIndex;
	}
	
	public final int getStartCharIndex() {
		return this.startCharIndex;
	}
}
