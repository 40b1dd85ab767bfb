/*
 * Collects paragraphs to be read aloud into one text buffer with a PlayParagData for each, and
 * maps between buffer positions, paragraphs and percentages. clear empties the text and counters
 * but keeps the paragraph objects, which later addParagraph calls refill. getCharIndexByPercent
 * builds a speakable-character table on first use and keeps it until clear.
 */
package com.tormelin.bookread.lib.bookplayer;

import com.tormelin.commonlib.utils.Log;

import java.util.ArrayList;

public class PlayData {

	public final static int DEFAULT_CAPACITY = 256;
	
	public ArrayList<PlayParagData> paragraphs = null;
	
	public StringBuffer text = new StringBuffer(512);
	
	private boolean[] charSpeakable = null;
	
	/**
	 * -1 means the speakable table has not been built since the last clear.
	 */
	int speakableCount = -1;
	
	private int paragIndex = -1;
	
	/**
	 * Resume point of the percent search, kept between calls.
	 */
	int searchCharIndex = 0;
	
	int searchSpeakableCount = 0; 
	
	public PlayData() {
		charSpeakable = new boolean[DEFAULT_CAPACITY * 2];
	}
	
	/**
	 * Stops at the last index, so the result never passes the end of the text.
	 */
	private int skipBlankChars(int charIndex) {
		for(; charIndex<text.length()-1; charIndex++) {
			if(text.charAt(charIndex)!='　' && text.charAt(charIndex)!=' '
					&& text.charAt(charIndex)!='\r' && text.charAt(charIndex)!='\n') {
				return charIndex;
			}
		}
		return charIndex;
	}
	
	/**
	 * An existing entry at the new paragIndex is updated in place, otherwise one is added; its
	 * play index is the buffer length before the append. Dashes after the first are dropped, so
	 * 'a-b-c' becomes 'a-bc'.
	 */
	public void addParagraph(long paragStartPosition, String text, int start, int end) {
		if(paragraphs==null) {
			
			paragraphs = new ArrayList<PlayParagData>(10);
			
		}
		paragIndex++;
		if(paragraphs.size()>paragIndex) {
			// reuse
			paragraphs.get(paragIndex).update(paragStartPosition, start, end, this.text.length());
		} else {
			PlayParagData data = new PlayParagData(paragStartPosition, start, end, this.text.length());
			
			paragraphs.add(data);
		}
		if (text.contains("-")) {// 保留第一个短横，去掉其后的短横
			int replaceSart = text.indexOf("-") + 1;
			text = text.substring(0, replaceSart) + text.substring(replaceSart).replace("-", "");
		}
		
		this.text.append(text);
	}
	
	/**
	 * With useContentLength the result is percent of all characters plus one, so 50 of 200 gives
	 * 101. Otherwise the target is percent of speakable characters plus one, 50 of 80 giving 41;
	 * the scan resumes from the saved position, returns the next non-blank index once the count is
	 * reached, and returns -1, resetting the saved position, if the text ends first.
	 */
	public int getCharIndexByPercent(int percent, boolean useContentLength) {
		
		int charIndex = -1;
		int length = text.length();
		if(speakableCount==-1) {
			speakableCount = 0;
			if(charSpeakable.length < length) {
				charSpeakable = new boolean[length];
			}
			// compute speakable char count
			for(int i=0; i<length; i++) {
				try {
					String unspeakableChars = "　「*_&…」\n\r/:-?. ";
					
					if(unspeakableChars.indexOf(text.charAt(i) + "") == -1) {
						charSpeakable[i] = true;
						speakableCount++;
					} else {
						charSpeakable[i] = false;
					}
				} catch (Exception e) {
					Log.printStackTrace(e);
				}
			}
		}
		if(useContentLength) {
			charIndex = percent*length/100+1;
		} else {
			int targetSpeakableCount = percent*speakableCount/100+1;
			for (int j=searchCharIndex; j < length; j++) {
				if(!(searchSpeakableCount==targetSpeakableCount)) {
					if(charSpeakable[searchCharIndex++]) {
						searchSpeakableCount++;
					}
				} else {
					return skipBlankChars(searchCharIndex);
				}
			}
			searchCharIndex = 0;
			searchSpeakableCount = 0;
		}
		
		return charIndex;
	}
	
	public final String getText() {
		return text.toString();
	}
	
	public int getCurrentParagEndChar() {
		if(paragraphs==null) {
			return -1;
		}
		return paragraphs.get(paragIndex).getEndCharIndex();
	}
	
	public int getParagCharOffset(int paragIndex) {
		if(paragraphs==null) {
			return -1;
		}
		if(paragraphs.get(paragIndex).getStartPosition()==paragraphs.get(0).getStartPosition()) {
			return paragraphs.get(0).getStartCharIndex() * (-1);
		}
		int offset = 0;
		long position = paragraphs.get(paragIndex).getStartPosition();
		for(int i=0; i<paragIndex; i++) {
			if(position!=paragraphs.get(i).getStartPosition()) {
				offset += paragraphs.get(i).getCharCount();
			}
		}
		return offset;
	}
	
	public int getCharOffsetInParag(int charIndex) {
		return charIndex - getParagCharOffset(getParagIndexByChar(charIndex));
	}
	
	/**
	 * Sums charCount over paragraphs 0..paragIndex until the total passes charIndex: with counts
	 * 10 and 20, charIndex 15 gives 1; if no total passes, 0.
	 */
	public int getParagIndexByChar(int charIndex) {
		if(paragraphs==null) {
			return -1;
		}
		int found = 0;
		int len = 0;
		int i=0;
		while(!(i>paragIndex)) {
			len += paragraphs.get(i).getCharCount();
			if(len>charIndex) {
				found = 1;
				break;
			}
			i++;
		}
		if(found==1) {
			return i;
		}
		return 0;
	}
	
	public long getCurrentParagPosition() {
		return getParagStartPosition(paragIndex);
	}

	public long getParagStartPosition(int paragIndex) {
		if (paragraphs == null || paragIndex > this.paragIndex 
				|| paragIndex < 0 || paragIndex >= paragraphs.size()) {
			return -1;
		}
		return paragraphs.get(paragIndex).getStartPosition();
	}
	
	public boolean hasParagraph() {
		return paragIndex != -1;
	}
	
	public void clear() {
		text.delete(0, text.length());
		paragIndex = -1;
		speakableCount = -1;
		searchCharIndex = 0;
		searchSpeakableCount = 0;
	}
	
}
