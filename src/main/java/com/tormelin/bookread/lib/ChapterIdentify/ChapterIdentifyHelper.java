/*
 * Finds chapter headings in a text file and returns each as a CategoryInfo with line number, byte
 * offset and title. getCategories runs identify, which reads every line, trims short ones and
 * passes them to parseLine. parseLine records a preface or hands the line to parseChapterLine,
 * which follows the pattern '第', numerals, level character and an optional second '第' heading
 * through parseAfterPrefix, parseVolumeName and parseTitleAfter, each ending in addCategory.
 * filterCategories then drops redundant entries; progress runs 0–60 while reading and 60–78 while
 * filtering, and the reader is closed at the end.
 */
package com.tormelin.bookread.lib.ChapterIdentify;

import android.os.Handler;

import com.tormelin.bookread.lib.readfile.BufferedRandomAccessFile;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.lib.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class ChapterIdentifyHelper {

	/**
	 * Checked by identify before each line, as is isExited; once either is true the scan stops and
	 * categories becomes null, so getCategories returns null.
	 */
	private boolean isCancelled = false;
	
	private boolean isExited = false;
	
	private static final int maxLineBytes = 144;
	
	/**
	 * A candidate line whose last character is in this set is taken as ordinary text, not a
	 * heading.
	 */
	private static char[] sentenceEndChars = {'。', ':', ';', '」', '；', '：'};
	
	private static char[] volumeChars = {'卷', '册', '部', '季', '集', '篇', '章', '回', '节', '弹', '幕', '冊', '節', '彈'};
	
	private static char[] chineseNumberChars = { '零', '一', '二', '两', '三', '四', '五', '六', '七', '八', '九', '十', '百', '千', 
		'壹', '貳', '兩', '叁', '肆', '伍', '陸', '柒', '捌', '玖', '拾', '佰', '仟'};
	
	private static char[] digitChars = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
	
	private BufferedRandomAccessFile reader;
	
	private int charsetCode;
	
	private Handler progressHandler = null;
	
	private int lastProgress;
	
	/**
	 * addCategory stores this offset and then moves it to nextLinePos, so a second entry taken
	 * from the same line records the offset of the following line.
	 */
	private long lineStartPos;
	
	private long nextLinePos;
	
	private int lineCount;
	
	private ArrayList<CategoryInfo> categories = new ArrayList<ChapterIdentifyHelper.CategoryInfo>();
	
	private static String[] prefaceWords = new String[] { "序言", "序幕", "绪论", "楔子", "书籍介绍", "序", "緒論", "書籍介紹" };

	private static char chapterPrefixChar = '第';
	
	/**
	 * levelPos is the index of the level character in fullLine, or -1 for prefaces and bare-number
	 * headings, in which case levelChar keeps its zero default.
	 */
	public class CategoryInfo {

		public int lineIndex;
		
		public long filePos;
		
		public char levelChar;
		
		public String title;
		
		public String fullLine;
		
		public int levelPos;
		
	}
	
	public ChapterIdentifyHelper(BufferedRandomAccessFile reader, int charsetCode) {
		this.reader = reader;
		reader.setCharsetCode(charsetCode);
		this.charsetCode = charsetCode;
	}
	
	private boolean containsChar(char c, char[] array) {
		for(int i=0; i<array.length; i++) {
			if(array[i]==c) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The first preface word found in the line is chosen, and the line passes only if every
	 * character is ':' or part of that word: '序言:' passes, '序言一' fails on '一'. A passing line is
	 * recorded at once.
	 */
	private boolean matchPreface(String line) {
		int len = prefaceWords.length;
		String word = "";
		for(int i=0; i<len; i++) {
			if(line.indexOf(prefaceWords[i])!=-1) {
				word = prefaceWords[i];
				break;
			}
		}
		boolean isPreface = word.length()>0;
		if(isPreface) {
			for(int i=0; i<line.length(); i++) {
				char c = line.charAt(i);
				if(c!=':' && word.indexOf(c)==-1) {
					isPreface = false;
					break;
				}
			}
			if(isPreface) {
				addCategory(line, -1, 0, -1);
			}
		}
		return isPreface;
	}
	
	/**
	 * Removal shifts the next entry into slot i, so i only advances when the current entry is
	 * kept.
	 */
	private void filterCategories() {
		// 过滤冗余的章节信息
		int i=0;		
		while(categories!=null && i<categories.size()) {
			CategoryInfo info = categories.get(i);
			if(isPartSuffix(info) || isDuplicate(info, i)) {
				categories.remove(i);
			} else {
				i++;
			}
			sendProgress(60+(int)((float)i/(float)categories.size()*18f));
		}
		sendProgress(78);
	}
	
	/**
	 * Compares only with earlier entries: a duplicate has the same line and level character, or an
	 * equal title while its own title is just part of its line.
	 */
	private boolean isDuplicate(CategoryInfo category, int index) {
		boolean duplicated = false;
		for(int i=0; i<index; i++) {
			CategoryInfo previous = categories.get(i);
			if(previous.lineIndex==category.lineIndex && previous.levelChar==category.levelChar) {
				duplicated = true;
				break;
			}
			else {
				if(previous.title.equals(category.title) && !category.title.equals(category.fullLine)) {
					duplicated = true;
					break;
				}
			}
		}
		return duplicated;
	}
	
	/**
	 * True for a '部' level character directly followed by '分' or '份'; filterCategories drops such
	 * entries.
	 */
	private boolean isPartSuffix(CategoryInfo category) {
		boolean suffix = false;
		if(category.levelChar=='部') {
			if(category.levelPos<(category.fullLine.length()-1)) {
				char next = category.fullLine.charAt(category.levelPos+1);
				suffix = next=='分' || next=='份';
			}
		}
		return suffix;
	}
	
	private void addCategory(String line, int levelPos, int start, int volumeIndex) {
		if(start<line.length()) {
			CategoryInfo categoryInfo = new CategoryInfo();
			categoryInfo.filePos = lineStartPos;
			lineStartPos = nextLinePos;
			categoryInfo.lineIndex = lineCount;
			if(levelPos!=-1) {
				categoryInfo.levelChar = line.charAt(levelPos);
			}
			if(volumeIndex==-1) {
				categoryInfo.title = line.substring(start);
			} else {
				categoryInfo.title = line.substring(start, volumeIndex);
			}
			categoryInfo.levelPos = levelPos;
			categoryInfo.fullLine = line;
			categories.add(categoryInfo);
		}
	}
	
	/**
	 * Each line's start offset is taken before the read and the next offset after it. Progress is
	 * the read offset scaled to 60, so 500 of 1000 bytes gives 30, and is sent only when the whole
	 * number changes. Only lines of 1 to 36 characters before trimming are parsed.
	 */
	private void identify() {

		try {
			
			Log.debug("$$  SmartChapter indetify begin ......");
			
			String line = null;
			int progress = 0;
			
			int fileLength = (int)reader.length();
			
			categories.clear();
			lineCount = 0;
			while(true) {
				if(isCancelled || isExited) {
					categories = null;
					break;
				}
				lineStartPos = reader.getFilePointer();
				line = reader.readLine(ChapterIdentifyHelper.maxLineBytes);
				if(line==null) {
					sendProgress(60);
					break;
				}
				nextLinePos = reader.getFilePointer();
				if(progressHandler!=null) {
					double p = (double)nextLinePos/(double)fileLength*60d;
					int progressTemp = (int)p;
					if(progressTemp!=progress) {
						progress = progressTemp;
						sendProgress(progress);
					}
				}
				lineCount++;
				if(line.length()>0 && line.length()<=36) {
					line = Utils.trimLine(line);
					if(line.length()>0) {
						parseLine(line, progress);
					}
				}
			}
			filterCategories();
			
			Log.debug("$$  SmartChapter indetify end ......");
			
		} catch (IOException e) {
			com.tormelin.commonlib.utils.Log.printStackTrace(e);
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				com.tormelin.commonlib.utils.Log.printStackTrace(e);
			}
		}
	}
	
	/**
	 * The preface check runs only while nothing has been found and progress is under 10. Lines
	 * wrapped in full-width or ASCII parentheses are skipped.
	 */
	private final void parseLine(String line, int progress) {
		if (!(progress<10 && categories.size()==0 && matchPreface(line))) {
			if (!(line.charAt(0)=='（' && line.charAt(line.length()-1)=='）')
					&& !(line.charAt(0)=='(' && line.charAt(line.length()-1)==')')
					&& !containsChar(line.charAt(line.length()-1), sentenceEndChars)) {
				parseChapterLine(line);
			}
		}
	}

	private void parseChapterLine(String line) {
		int chapterPrefixIndex = line.indexOf(ChapterIdentifyHelper.chapterPrefixChar);
		if (chapterPrefixIndex!=-1) {
			if(chapterPrefixIndex<(line.length()-2)) {
				parseAfterPrefix(line, chapterPrefixIndex);
			}
		} else {
			boolean onlyNumberContent = false;
			boolean numberContentParsed = false;
			// Without '第', the first Chinese numeral is used, or failing that the first digit. A
			// line starting with it becomes a heading when it is that one character, or when its
			// numerals are followed by a space, ':', '：' or '、', as in '12、Title'; anything else,
			// or nothing, rejects it.
			int lastNumberIndex = indexOfAny(line, chineseNumberChars);
			if (lastNumberIndex!=-1) {
				numberContentParsed = true;
			}
			if (!numberContentParsed) {
				lastNumberIndex = indexOfAny(line, digitChars);
				if (lastNumberIndex!=-1) {
					numberContentParsed = true;
				}
			}
			if (numberContentParsed) {
				if(lastNumberIndex==0) {
					// 行首为数字：整行只有一个数字，或数字后紧跟空格、:、：、、
					if (lastNumberIndex==line.length()-1) {
						onlyNumberContent = true;
					} else {
						for (int i=lastNumberIndex+1; i<line.length(); i++) {
							if (containsChar(line.charAt(i), chineseNumberChars) || containsChar(line.charAt(i), digitChars)) {
								continue;
							} else if (line.charAt(i)==' ' || line.charAt(i)==':' || line.charAt(i)=='：' || line.charAt(i)=='、') {
								// 数字后紧跟分隔符
								onlyNumberContent = true;
								break;
							} else {
								break;
							}
						}
					}
					if(onlyNumberContent) {
						addCategory(line, -1, lastNumberIndex, -1);
					}
				}
				else if(lastNumberIndex==1) {
					// 形如“卷一”
					if(line.charAt(0)=='卷') {
						// A numeral in second place counts only after '卷', as in '卷一', with '卷' as
						// the level.
						addCategory(line, 0, 0, -1);
					} 
				}
			}
		}
	}

	/**
	 * decode chapter prefix
	 * @param line
	 * @param prefixIndex
	 */
	private void parseAfterPrefix(String line, int prefixIndex) {
		// Skips spaces and keeps the last of the consecutive numerals after '第'; for '第 十二 章' that
		// is the index of '二'.
		int lastNumberIndex = -1;
		for(int i=prefixIndex+1; i<line.length(); i++) {
			char c = line.charAt(i);
			if(c==' ') {
				continue;
			}
			if (containsChar(c, chineseNumberChars) || containsChar(c, digitChars)) {
				lastNumberIndex = i;
			} else {
				// 标题匹配失败 
				break;
			}
		}
		if(lastNumberIndex!=-1) {
			parseVolumeName(line, lastNumberIndex);
		}
	}

	private void parseVolumeName(String line, int numLastIndex) {
		if(numLastIndex<line.length()) {
			int volumeIndex = -1;
			for(int i=numLastIndex+1; i<line.length(); i++) {
				char c = line.charAt(i);
				if(c==' ') {
					continue;
				}
				if (containsChar(c, volumeChars)) {
					volumeIndex = i;
				} else {
					// 匹配失败
					break;
				}
			}
			if(volumeIndex!=-1) {
				parseTitleAfter(line, volumeIndex);
			}
		}
	}
	
	/**
	 * decode chapter and title
	 * @param line
	 * @param volumeIndex
	 */
	private void parseTitleAfter(String line, int volumeIndex) {
		
		// For '第一卷第二章' a later '第' exists and '第二章' holds the level character '章', so the first
		// entry is titled '第一卷' and parseChapterLine then adds '第二章'; otherwise the entry's title
		// is the whole line.
		int chapterPrefixIndex = line.indexOf(ChapterIdentifyHelper.chapterPrefixChar, volumeIndex);
		if(chapterPrefixIndex==-1 || chapterPrefixIndex<volumeIndex) {
			addCategory(line, volumeIndex, 0, line.length());
		}
		
		else {
			String temp = line.substring(volumeIndex+1);
			if(indexOfAny(temp, volumeChars)!=-1) {
				addCategory(line, volumeIndex, 0, chapterPrefixIndex);
			} else {
				addCategory(line, volumeIndex, 0, line.length());
			}
			parseChapterLine(line.substring(chapterPrefixIndex));
		}
	}
	
	private int indexOfAny(String str, char[] array) {
		int len = str.length();
		for(int i=0; i<len; i++) {
			if(containsChar(str.charAt(i), array)) {
				return i;
			}
		}
		return -1;
	}
	
	private void sendProgress(int progress) {
		if(lastProgress!=progress && progressHandler!=null) {
			progressHandler.sendEmptyMessage(progress);
			lastProgress = progress;
		}
	}
	
	public void setProgressHandler(Handler handler) {
		progressHandler = handler;
		lastProgress = 0;
	}
	
	public boolean isCancelled() {
		return isCancelled;
	}

	public boolean isExited() {
		return isExited;
	}

	public void setCancelled(boolean isCancelled) {
		this.isCancelled = isCancelled;
	}

	public void setExited(boolean isExited) {
		this.isExited = isExited;
	}
	
	/**
	 * Runs the whole scan on the calling thread before returning.
	 */
	public ArrayList<CategoryInfo> getCategories() {
		identify();
		return categories;
	}
	
}
