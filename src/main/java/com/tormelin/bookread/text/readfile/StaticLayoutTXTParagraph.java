/*
 * Lays out one chapter paragraph for paged reading and answers position, hit and highlight queries
 * about it. The constructor normalizes the text, sizes a line-start table from an Android
 * StaticLayout, and passes both to the typeset, which fills a TxtParagraphData with per-line char
 * positions. For each page, drawLines and drawContent call layoutLinesOnPage, which places the
 * lines from startLineIndex onward under the cursor, hides what falls below the view bottom or
 * past a preset end line, records endLineIndex and returns the advanced cursor Y. lineStarts,
 * startLineIndex and endLineIndex are shared by the lookup methods, so their answers are
 * page-relative and depend on setFirstLine or hasLineAt and a prior layout pass. Chapter locations
 * come from paragraphData, which getNoteRects uses to turn a note's range into highlight rects;
 * titles are redrawn in draw2 at their own size with a rule under them.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.lib.readfile.ParagraghData;
import com.tormelin.bookread.lib.util.LanguageHelper;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.PageDrawHelper;
import com.tormelin.bookread.text.textpanel.TXTtypeset;
import com.tormelin.bookread.text.textpanel.TypesetConfig;
import com.tormelin.bookread.text.textpanel.staticlayout.TxtChar;
import com.tormelin.bookread.text.textpanel.staticlayout.TxtLineData;
import com.tormelin.bookread.text.textpanel.staticlayout.TxtParagraphData;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 基于android sdk的StaticLayout排版的段落，支持普通段落与标题段落。
 */
public class StaticLayoutTXTParagraph extends TXTParagraph implements ILayout, ILocation, CommonTXTParagraph {
	private static boolean debugEnabled=false;

	/** 本段内容数据 */
	private StringBuffer		textBuffer			= null;

	/** 每一行的开始点（在textBuffer中的index），无效行为-1 */
	private int[]				lineStarts;

	/** 页面开始段落行数 */
	private int					startLineIndex		= 0;

	/** 页面结束段落行数 */
	private int					endLineIndex		= -1;

	/** 本段的所有文字在整章中的起始位置 */
	private long				startLocation		= 0;
	/** 本段的所有文字在整章中的终止位置 */
	private long				endLocation			= 0;

	/** 段落批注 */
	ParaCommentFragment	commentFragment = new ParaCommentFragment();
	/**
	 * 一行的最大长度
	 */
	private float				x					= 0;

	/**
	 * Cached count of valid lines (entries of lineStarts other than -1), filled lazily by
	 * getCharCount; it stays 0 until that runs, and updateCommentPosition, isFirstLine, isNoteLine
	 * and getNoteRects compare endLineIndex against lineCount - 1.
	 */
	private int					lineCount			= 0;

	private int					lastLine			= 0;// 上次

	/**
	 * Filled from setting in initSettings; createLineStarts reads the singleton into a local of
	 * the same name instead.
	 */
	public int					lineSpacing;

	private int					cachedLine			= -1;// 缓存的行号

	/**
	 * For a title, drawContent adds 30dp above and 10dp below, layoutLinesOnPage skips the draw
	 * helper, and draw2 paints the chars itself at titleTextSize.
	 */
	private boolean titleParagraph;

	// 该段落开始绘制的绘制点y值
    private float paragraphTop;

	// 动态排版数据结构
	private TxtParagraphData layoutData = new TxtParagraphData();
	
	// 阅读设置
	private SettingContent setting;
	
	// 标题文字尺寸
	float titleTextSize = BookReadUtils.spToPxDynamic(BookReadConst.defaultFontSize);


	/** 段落的笔记数据 */
	private ArrayList<ParagraphNoteData> noteDataList;

	/**
	 * True when the setting has a custom setting object; set in initSettings.
	 */
	private boolean				hasSetting			= false;

	/**
	 * Start offsets in textBuffer of the matches found by setParagraphTag; only the first
	 * keywordCount entries are meaningful, and there are never more than 300.
	 */
	private int[]				keywordPositions	= null;
	/**
	 * 关键字长度
	 */
	private int					keywordLength;

	private int					keywordCount		= 0;

	/**
	 * Maps an index in the paragraph text to its location in the chapter through getLocation; set
	 * by setData and read by getLocationAt, getLocationForLine and getNoteRects.
	 */
	private ParagraghData		paragraphData		= null;

	/** 笔记的触摸误差范围 */
	private int					touchTolerance		= 0;

	/**
	 * 普通段落构造函数
	 */
	public StaticLayoutTXTParagraph(StringBuffer content,
                                    TXTtypeset typeset, SettingContent settingContent,
                                    String paraTag, String baseBc, int paraEmptyLineState) {
		// Delegates to the full constructor as a non-title paragraph.
		this(content, typeset, settingContent, paraTag, baseBc, paraEmptyLineState, false);
	}

	/**
	 * firstLine is a char offset; startLineIndex becomes the line starting exactly there, or the
	 * line before the first entry that is -1 or starts after it. Example: lineStarts {0,12,25,-1}
	 * and firstLine 20 stops at index 2 (25 > 20), giving 1. If no entry matches, is -1 or is
	 * larger, startLineIndex keeps its old value.
	 */
	@Override
    public void setFirstLine(int firstLine) {
		if (textBuffer.toString().isEmpty()) {
			this.startLineIndex =  0;
		} else {
			// 重新定位当前段落的起始处
			for (int i = 0; i < lineStarts.length; i++) {
				if (firstLine == lineStarts[i]) {
					this.startLineIndex = i;
					break;
				} else if (lineStarts[i] == -1 || firstLine < lineStarts[i]) {
					this.startLineIndex = i - 1 ;
					break;
				}
			}
		}
	}

	/**
	 * Finds the line whose start equals startOffset, then uses scaleX as an x position in px: the
	 * result is the right edge (x + width) of the char that getCharAt picks at that x, or 0 when
	 * the line has no chars.
	 */
	@Override
    public float measureLine(int width, int startOffset, float scaleX, int flag, boolean hasBitmap) {
		int lineIndex = 0;

		for (; lineIndex < lineStarts.length; lineIndex++) {
			if (lineStarts[lineIndex] == startOffset) {
				break;
			}
		}

		TxtChar tc = getCharAt(lineIndex, scaleX);

		if (tc == null) {
			return 0;
		}

		return tc.getX() + tc.getWidth();
	}

	@Override
    public boolean hasLineAt(int position) {
		// Out-of-range positions are clamped to the first or last entry before lookup.
		if (position < 0) {
			position = 0;
		}

		if (position >= lineStarts.length) {
			position = lineStarts.length - 1;
		}

		int lineStart = lineStarts[position];

		// An invalid line moves startLineIndex back to the nearest earlier valid line and reports
		// false; a valid one becomes the new startLineIndex.
		if (lineStarts[position] == -1) {
			for (int i = position - 1; i >= 0; i--) {
				if (lineStarts[i] != -1) {
					this.startLineIndex = i;
					break;
				}
			}
			return false;
		}

		this.startLineIndex = position;

		return true;
	}

	/**
	 * Same line lookup as measureLine, but returns the left x of the char found at scaleX.
	 */
	@Override
    public float lineWidthAt(int startOffset, float scaleX) {
		int lineIndex = 0;

		for (; lineIndex < lineStarts.length; lineIndex++) {
			if (lineStarts[lineIndex] == startOffset) {
				break;
			}
		}

		TxtChar tc = getCharAt(lineIndex, scaleX);

		if (tc == null) {
			return 0;
		}

		return tc.getX();
	}

	/**
	 * Records matches without overlap, because each search resumes after the end of the previous
	 * match: tag "ab" in "ababab" gives positions 0, 2 and 4. Collection stops after 300 matches.
	 */
	@Override
    public void setParagraphTag(String tag) {
		int position = textBuffer.indexOf(tag, 0);
		keywordCount = 0;
		keywordLength = tag.length();
		keywordPositions = new int[300];
		while (keywordCount < 300 && position != -1) {
			keywordPositions[keywordCount] = position;
			keywordCount++;
			position = textBuffer.indexOf(tag, position + tag.length());
		}
	}

	/**
	 * Clamps the chapter range to this paragraph and turns it into buffer indices by subtracting
	 * startLocation. Example: startLocation 1000, endLocation 1050 and a request for 1040..1100
	 * yield substring(40, 50). A range entirely outside gives null, and so does any exception from
	 * substring.
	 */
	@Override
    public String getNoteText(long start, long end) {
		if (textBuffer == null || textBuffer.length() == 0) {
			return null;
		}

		if (start >= endLocation || end < startLocation) {
			return null;
		}

		start = Math.max(start, startLocation);
		end = Math.min(endLocation, end);
		String text = null;

		try {
			text = textBuffer.substring(
					Math.max(0, (int) (start - startLocation)),
					Math.min(textBuffer.length(), (int) (end - startLocation)));
		} catch (Throwable e) {
		}

		return text;
	}

	/**
	 * Returns the text from this line's start to the end of the paragraph, not only the line
	 * itself; an invalid line gives "".
	 */
	@Override
    public String getLineText(int line) {
		if (lineStarts[line] == -1) {
			return "";
		}

		return textBuffer.substring(lineStarts[line], textBuffer.length());
	}

	/**
	 * Counts the chars from startOffset to the end of the part shown on the page: the buffer end
	 * when endLineIndex is -1, otherwise the start of line endLineIndex. Example: lineStarts
	 * {0,10,20,30}, endLineIndex 3, startOffset 12 gives 30 - 12 = 18.
	 */
	@Override
    public int lineStartOffset(int startOffset) {
		int lineIndex = this.startLineIndex;

		if (lineIndex < 0 || lineStarts == null
				|| lineStarts.length <= lineIndex) {
			return 0;
		}

		if (lineIndex != 0 && startOffset < lineStarts[lineIndex]) {
			return 0;
		}

		int _endLine = this.endLineIndex;

		return ((_endLine == -1) ? textBuffer.length() : lineStarts[_endLine])
				- startOffset;
	}

	/**
	 * Returns the line's start offset, or 0 for an invalid line.
	 */
	@Override
    public int lineEndOffset(int line) {
		if (lineStarts[line] == -1) {
			return 0;
		}

		return lineStarts[line];
	}

	@Override
    public float drawLines(PageBitmap pageBitmap, Paint paint, float startY, int viewBottom, boolean sizeIncreased) {
		float cursorY = drawContent(pageBitmap, paint, startY, false, viewBottom, sizeIncreased);
		// After layoutLinesOnPage, endLineIndex is -1 only when startLineIndex is 0 and no line
		// counted as visible; only then is paragraph spacing added.
		if (getEndLine() == -1) {
			cursorY += SettingContent.getInstance().getParagraphSpacing();
		}

		return cursorY;
	}

	@Override
    public float drawContent(PageBitmap pageBitmap, Paint paint, float cursorY, boolean forceLayout,
			int viewBottom, boolean sizeIncreased) {
		// Titles start 30dp lower; the returned cursor then gets 10dp more for them below.
		float resultCursorY = layoutLinesOnPage(pageBitmap, paint, titleParagraph ? cursorY + DimenUtils.dpToPx(30) : cursorY, forceLayout, viewBottom, sizeIncreased);
		
		int endLineIndex = getEndLine();
		// When the page reaches the paragraph's end, the comment marker goes just right of the
		// last char of the last laid-out line.
		if (endLineIndex == -1 || endLineIndex == lineCount - 1) {
			// 如果是段落的最后一行的话，设置评论绘制位置
			List<TxtLineData> lines = layoutData.getLines();
			TxtLineData lastLineData = lines.get(lines.size() - 1);
			ArrayList<TxtChar> chars = lastLineData.getChars();
			TxtChar lastChar = chars.get(chars.size() - 1);
			updateCommentPosition(lastChar.getX() + lastChar.getWidth(),  lastChar.getDrawY());
		} else {
			updateCommentPosition(0, 0);
		}
		return titleParagraph? resultCursorY + DimenUtils.dpToPx(10) : resultCursorY;
	}
	/**
	 * Returns the index of the first valid line, or 0 when every entry is -1.
	 */
	@Override
	public int getPageEndLine() {
		for (int i = 0; i < lineStarts.length; i++) {
			if (lineStarts[i] != -1) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * 按StaticLayout排出的行数创建行首数组，初始值均为-1
	 */
	protected int[] createLineStarts(Paint textPaint) {
		// 布局区的可用宽度
		int availableWidth = (int) (this.x - TypesetConfig.paddingRight - TypesetConfig.paddingLeft);
		// Read from the singleton because the constructor calls this before this.setting is
		// assigned.
		int lineSpacing = SettingContent.getInstance().getLineSpacing();
		// android sdk提供的布局方式
		StaticLayout staticLayout = new StaticLayout(
				textBuffer.toString(), new TextPaint(textPaint),
				availableWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, lineSpacing, false);
		// One slot more than StaticLayout's line count: a 4-line layout gives 5 entries, all
		// starting as -1.
		int lineCount = staticLayout.getLineCount() + 1;
		lineStarts = new int[lineCount];
		Arrays.fill(lineStarts, -1);
		return lineStarts;
	}
	
	/**
	 * 进行指定区域的排版
	 */
	public float layoutLinesOnPage(PageBitmap pageBitmap, Paint textPaint, float cursorY, boolean forceLayout, int viewBottom, boolean sizeIncreased) {
		if (layoutData != null) {
			// 重新校订段落绘制的起始Y值
			this.paragraphTop = cursorY - textPaint.getTextSize();
			PageDrawHelper dhelper = pageBitmap.getDrawHelper();
			
			List<TxtLineData> lines = layoutData.getLines();
			float yRemove = 0;
			// When the page starts mid-paragraph, yRemove is that line's original y, so shifting
			// every char by cursorY - yRemove puts that line at the cursor.
			if (getLineCount2() > 0) {
				// 保留了头部空行的问题
				TxtLineData txtLineData = lines.get(getLineCount2());
				yRemove = txtLineData.getChars().get(0).getOriginY();
			}
			if (yRemove > 0) {
				// 剥离首空素数据
				for (int i = 0; i < getLineCount2(); i++) {
					TxtLineData txtLineData = lines.get(i);
					ArrayList<TxtChar> chars = txtLineData.getChars();
					for (TxtChar txtChar : chars) {
						txtChar.setDrawable(false);
					}
				}
			}
			int lineCount = lines.size();
			int validLines = 0;
			int lastLineShown = endLineIndex; // set before layout (a page built backwards): the next page goes on after it
			// 超出绘制区域的行设为不可见
			for (int i = getLineCount2() ; i < lineCount; i++) {
				TxtLineData txtLineData = lines.get(i);
				// Once one line fails the bottom test, validLines stops growing, so every later
				// line fails too.
				boolean valid = validLines * layoutData.getLineHeight() + cursorY < viewBottom && (lastLineShown < 0 || i <= lastLineShown);
				ArrayList<TxtChar> chars = txtLineData.getChars();
				for (TxtChar txtChar : chars) {
					if (valid) {
						txtChar.applyBaseY(cursorY - yRemove);
					} else {
						txtChar.setDrawable(false);
					}
				}
				if (valid) {
					validLines ++;
				}
			}
			// endLineIndex records the last visible line as an absolute line index.
			if (startLineIndex > 0) {
				endLineIndex = startLineIndex + validLines -1;
			} else {
				endLineIndex = validLines -1;
			}
			// 最后的结算
			cursorY += (endLineIndex > -1 ? validLines * layoutData.getLineHeight() : layoutData.getParagraphHeight() - yRemove);
			if (!titleParagraph) {
				dhelper.addParagraph(layoutData);
			}
		}
		return cursorY;
	}
	
	@Override
	public float getPaddingTop() {
		if (layoutData != null) {
			if (endLineIndex != -1) {
				if (startLineIndex > 0) {
					return layoutData.getLineHeight() * (endLineIndex - startLineIndex);
				} else if (endLineIndex > 0) {
					return layoutData.getLineHeight() * endLineIndex + getTextSize2();
				} else {
					return layoutData.getLineHeight() + getTextSize2();
				}
			} else {
				return layoutData.getParagraphHeight();
			}
		}
		return 0f;
	}
	
	/**
	 * 寻找该段落内指定位置所在的行索引
	 * @param location-段落内位置游标
	 * @return-行索引
	 */
	protected int findLineIndex(int location) {
		for (int i = 0; i < lineStarts.length; i++) {
			if (lineStarts[i] != -1) { //最后一个不一定是空
				if (i + 1 < lineStarts.length) {
					if (lineStarts[i + 1] != -1) {
						if (lineStarts[i] <= location && lineStarts[i + 1] > location) {
							return i;
						}
					} else if (lineStarts[i] <= location) {
						return i;
					}
				} else if (lineStarts[i] <= location) {
					return i;
				}
			}
		}
		return -1;
	}
	
	public int getCurrentLineLength() {
		int end = 0;
		if (endLineIndex == -1) {
			end = textBuffer.length();
			return end - lineStarts[startLineIndex];
		} else {
			end = lineStarts[endLineIndex + 1];
			return end - lineStarts[startLineIndex];
		}
	}
	
	/**
	 * line is a line's start offset and x a pixel position; the result is the offset just past the
	 * char hit at x.
	 */
	@Override
    public int getOffsetAt(int line, float x) {
		int lineIndex = 0;
		for (; lineIndex < lineStarts.length; lineIndex++) {
			if (lineStarts[lineIndex] == line) {
				break;
			}
		}
		TxtChar tc = getCharAt(lineIndex, x);
		if (tc == null) {
			return 0;
		}
		// 计算该字符在段落中的偏移
		String text = "";
		ArrayList<TxtLineData> lines = layoutData.getLines();
		List<TxtChar> chars = lines.get(lineIndex).getChars();
		for (TxtChar txtChar : chars) {
			text += txtChar.getText();
			if (txtChar == tc) {
				break;
			}
		}
		return lineStarts[lineIndex] + text.length();
	}
	/**
	 * 通过像素匹配像素值在本段落的行首
	 * @param y-像素y
	 * @return-行首Top
	 */
	public float findLineTopAt(float y) {
		if (layoutData != null) {
			ArrayList<TxtLineData> lines = layoutData.getLines();
			// Returns the top (baseline minus text size) of the first line whose baseline is at or
			// below y; past all lines, the last line's original y plus paragraphTop is used.
			for (TxtLineData txtLineData : lines) {
				float charY = txtLineData.getChars().get(0).getDrawY();
				if (charY >= y) {
					return charY - getTextSize2();
				}
			}
			TxtLineData txtLineData = lines.get(lines.size() - 1);
			return txtLineData.getChars().get(0).getOriginY() + paragraphTop;
		}
		return paragraphTop;
	}
	
	/**
	 * Right edge of the line's last char; an empty line or a bad index is logged and gives 0.
	 */
	@Override
	public float getLineWidth(int lineIndex) {
		try {
			ArrayList<TxtLineData> lines = layoutData.getLines();
			List<TxtChar> chars = lines.get(lineIndex).getChars();
			TxtChar txtChar = chars.get(chars.size() - 1);
			return txtChar.getX() + txtChar.getWidth();
		} catch (Throwable e) {
			Log.printStackTrace(e);
		}
		return 0;
	}
	
	/**
	 * 找到本段落中最后一个有效行
	 * @return 行索引
	 */
	@Override
	public int getStartLine(){
		// getLineForOffset treats this last valid line as open-ended.
		for (int i = lineStarts.length - 1; i >= 0; i--) {
			if (lineStarts[i] != -1) {
				return i;
			}
		}
		return 0;
	}
	

	/**
	 * 获取单行行高
	 */
	public float getLineHeightValue() {
		if (layoutData != null) {
			return layoutData.getLineHeight();
		}
		return 0.0f;
	}
	
	/**
	 * 找到段落Y点落在的行索引
	 */
	public int findLineIndexByY(float y){
		if (layoutData == null) {
			return 0;
		}
		ArrayList<TxtLineData> lines = layoutData.getLines();
		int lineCount = lines == null ? null : lines.size();
		if (lineCount == 0) {
			return 0;
		}
		try {
			TxtChar txtChar = lines.get(0).getChars().get(0);
			if (y < txtChar.getDrawY()) {
				return 0;
			}
			for (int i = 0;i < lineCount;i++) {
				TxtChar opTxtChar = lines.get(i).getChars().get(0);
				if (opTxtChar.getDrawY() >= y) {
					return i;
				}
			}
		} catch (Exception e) {
		}
		return lineCount - 1;
	}

	/**
	 * Counts valid lines, not characters; the count is cached once it is nonzero, so a zero result
	 * is recomputed on every call.
	 */
	@Override
    public int getCharCount() {
		if (lineCount == 0) {
			for (int i = 0; i < lineStarts.length; i++) {
				if (lineStarts[i] != -1) {
					lineCount++;
				}
			}
		}
		return lineCount;
	}
	
	/**
	 * 获取段落内指定行中位于指定x处的char对象
	 * @param offsetY 行索引
	 * @param offsetX 像素x
	 * @return-char对象
	 */
	public TxtChar getCharAt(int offsetY, float offsetX) {
		ArrayList<TxtLineData> lines = layoutData.getLines();
		TxtLineData txtLineData = lines.get(offsetY);
		try {
			ArrayList<TxtChar> chars = txtLineData.getChars();
			if (chars == null || chars.size() == 0) {
				return null;
			}
			for (TxtChar txtChar : chars) {
				float right = txtChar.getX() + txtChar.getWidth();
				if (right >= offsetX) {
					return txtChar;
				}
			}
			TxtChar firstChar = chars.get(0);
			if (offsetX <= firstChar.getX()) {
				return firstChar;
			}
			TxtChar lastChar = chars.get(chars.size() - 1);
			if (offsetX >= lastChar.getX()) {
				return lastChar;
			}
		} catch (Throwable e) {
			Log.printStackTrace(e);
		}
		return null;
	}

	@Override
	public int getLineForOffset(int offset) {
		
		// Offsets before the page's first line map to 0.
		if (offset < lineStarts[startLineIndex]) {
			return 0;
		}
		
		for (int i = startLineIndex; i <= getCharCount(); i++) {

			if (lineStarts[i] == -1) {
				continue;
			}

			if (i != getStartLine()) {
				if (offset < lineStarts[i]) {
					continue;
				}

				if (i + 1 >= lineStarts.length || offset >= lineStarts[i + 1]) {
					continue;
				}

			}

			return i;
		}

		return 0;
	}

	/**
	 * Needs setting to be non-null, so both constructors call it after the singleton fallback.
	 */
	protected void initSettings() {
		this.lineSpacing = setting.getLineSpacing();
		this.hasSetting = setting.getCustomSetting() != null;
	}

	/**
	 * Walks from startLineIndex, counting valid lines until lineLine of them are passed, and
	 * returns the array index reached. Example {0,12,25,-1}, startLineIndex 0, lineLine 2: the
	 * walk stops at index 2, which is valid, so 2.
	 */
	@Override
    public int getOffsetForLine(int lineLine) {
		int charCount = getCharCount();
		// Returns 0 when there are no valid lines or the count exceeds the array length; larger
		// requests are clamped to the last counted line.
		if (charCount <= 0 || charCount > lineStarts.length) {
			return 0;
		}
		
		if (lineLine >= charCount) {
			lineLine = charCount - 1;
		}
		
		int i = 0;
		int line = this.startLineIndex;
		while (line < lineStarts.length && i < lineLine) {
			if (lineStarts[line] != -1)
				i++;
			line++;
		}

		// A walk that ends on -1 or past the array falls back to index count - 1 if that entry is
		// valid, otherwise to startLineIndex.
		if (line == lineStarts.length || lineStarts[line] == -1) {
			if(line >= charCount){
				if(lineStarts[charCount-1] != -1){
					line = charCount-1;
				}else{
					line = this.startLineIndex;
				}
			}else{
				line = this.startLineIndex;
			}
		} 
		
		return line;
	}

	/**
	 * 从指定行之后寻找下一个有效行首，返回其前一个位置
	 * @param location-行索引
	 * @return-行的结尾索引
	 */
	protected final int findLineEnd(int location) {
		int lineIndex = location;
		int nextLineStart = 0;
		for (;;) {
			lineIndex++;
			if (lineIndex >= lineStarts.length) {
				return textBuffer.length() - 1;
			}
			if (lineStarts[lineIndex] != -1) {
				if (lineStarts[lineIndex] != 0) {
					nextLineStart = lineStarts[lineIndex];
					break;
				}
			}
		}
		return nextLineStart - 1;
	}
	
	/**
	 * 判断该游标内是否属于关键字
	 * @param location-游标
	 * @return-是否属于关键字
	 */
	protected final boolean isInKeyword(int location) {
		for (int i = 0; i < keywordCount; i++) {
			if (location >= keywordPositions[i]
					&& location < keywordPositions[i] + keywordLength) {
				return true;
			}
		}
		return false;
	}

	@Override
    public int getLineForLocation(long location) {
		int lineCount = 0;

		if (location < startLocation || location > endLocation) {
			return -1;
		}

		if (lineStarts == null) {
			lineCount = 0;
		} else {
			lineCount = lineStarts.length;
		}

		for (int i = 1; i <= lineCount; i++) {
			if (i == lineCount || lineStarts[i] == -1
					|| getLocationForLine(i) > location) {
				return i - 1;
			}
		}

		return -1;
	}

	/**
	 * Hit-tests the touch against each note marker within touchTolerance px on both axes and
	 * returns the first match's note id as text, or null.
	 */
	@Override
	public String getTextAt(float offsetX, float offsetY) {
		String paragraphData = null;
		if (null != noteDataList) {
			int noteCount = noteDataList.size();
			for (int i = 0; i < noteCount; i++) {
				ParagraphNoteData noteData = noteDataList.get(i);
				if (Math.abs(noteData.getOffsetX() - offsetX) <= touchTolerance
						&& Math.abs(noteData.getOffsetY() - offsetY) <= touchTolerance) {
					paragraphData = String.valueOf(noteData.getNoteId());
					break;
				}
			}
		}
		return paragraphData;
	}
	/**
	 * 设置批注的绘制位置
	 */
	public float updateCommentPosition(float textX, float textY) {
		int _endLine = this.endLineIndex;
		int _realCharCount = this.lineCount;
		if (_endLine == -1 || (_realCharCount > 0 && _endLine == _realCharCount - 1)) {
			commentFragment.setLastPosition(textX, textY);
			return 0;
		}
		commentFragment.setLastPosition(0, 0);
		return 0;
	}

	@Override
    public long getLocationAt(int location, boolean underlineScanFromPos) {
		// location is an index in paragraphData and is clamped to its last char.
		if (paragraphData == null || paragraphData.getLength() == 0)
			return -1L;

		int pos = location;
		if (location >= paragraphData.getLength()) {
			pos = paragraphData.getLength() - 1;
		}

		// Line breaks and NUL have no location of their own: they give -1, or, when
		// underlineScanFromPos is set, the location of the char just after the last earlier
		// non-break char.
		if (paragraphData.getContent().charAt(pos) == '\n'
				|| paragraphData.getContent().charAt(pos) == '\r'
				|| paragraphData.getContent().charAt(pos) == 0) {
			if (underlineScanFromPos) {
				for (int i = pos - 1; i >= 0; i--) {
					if (paragraphData.getContent().charAt(i) != '\n'
							&& paragraphData.getContent().charAt(i) != '\r'
							&& paragraphData.getContent().charAt(i) != 0) {
						return paragraphData.getLocation(i + 1);
					}
				}
			}
			return -1L;
		}

		// A location exactly at the length is returned negated to mark the paragraph end. Example,
		// length 10: 10 gives -loc(9), while 12 is also clamped to 9 but gives +loc(9).
		if (location == paragraphData.getLength()) {
			return -1 * paragraphData.getLocation(pos);
		}

		return paragraphData.getLocation(pos);
	}

	/**
	 * Returns the right edge (an x value) of the last char on the lowest drawable line, scanning
	 * upward; when no line is drawable, the last line is used.
	 */
	@Override
    public float getBottomOffset() {
		int lineIndex = 0;
		if (layoutData != null) {
			ArrayList<TxtLineData> lines = layoutData.getLines();
			int lineCount = lines.size();
			for(int i = lineCount - 1;i>=0;i--){
				List<TxtChar> chars = lines.get(i).getChars();
				if (chars.get(0).isDrawable()) {
					lineIndex = i;
					break;
				}
				lineIndex = -1;
			}
			if (lineIndex == -1) {
				lineIndex = lines.size() - 1;
			}
			TxtLineData txtLineData = layoutData.getLines().get(lineIndex);
			List<TxtChar> chars = txtLineData.getChars();
			TxtChar txtChar = chars.get(chars.size() - 1);
			return txtChar.getX() + txtChar.getWidth();
		}
		return 0;
	}
	
	@Override
    public boolean isHit(float textX, float textY,int action){
		// Comment hits count only while paragraph comments are enabled in the setting.
		if (null != commentFragment) {
			if (setting.isParagraphCommentEnabled()) {
				return commentFragment.isHit(textX, textY, action);
			}
		}
		return false;
	};

	/**
	 * Left x of the first char on the page's first line; errors are logged and give 0.
	 */
	@Override
    public float getWidth() {
		try {
			if (layoutData != null) {
				ArrayList<TxtChar> chars = layoutData.getLines().get(startLineIndex).getChars();
				return chars.get(0).getX();
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return 0;
	}
	

	/**
	 * The comment marker is drawn first, then, for titles, every char at titleTextSize and a rule
	 * 5dp below the last baseline from the left margin to x minus the right margin.
	 */
	@Override
    public void draw2(Canvas canvas, Paint mPaint) {
		// 绘制批注
		if (null != commentFragment) {
			if (setting.isParagraphCommentEnabled()) {
				commentFragment.draw2(canvas, mPaint);
			}
		}
		// 标题绘制
		if (titleParagraph) {
			float textSize = mPaint.getTextSize();
			int color = mPaint.getColor();
			// 绘制标题
			ArrayList<TxtLineData> lines = layoutData.getLines();
			mPaint.setTextSize(titleTextSize);
			int lineCount = lines.size();
			for (int i = 0; i < lineCount; i++) {
				TxtLineData lineData = lines.get(i);
				ArrayList<TxtChar> chars = lineData.getChars();
				int charNum = chars.size();
				for (int j = 0; j < charNum; j++) {
					TxtChar txtChar = chars.get(j);
					canvas.drawText(txtChar.getText(), txtChar.getX(), txtChar.getDrawY(), mPaint);
				}
			}
			TxtLineData txtLineData = layoutData.getLines().get(lines.size() - 1);
			float drawY = txtLineData.getChars().get(0).getDrawY();
			// 标题与分隔线的间隔
			drawY +=  DimenUtils.dpToPx(5);
			canvas.drawLine(getLeftMargin(), drawY, this.x - getRightMargin(), drawY, mPaint);	
			// 绘制完标题重新置位原始尺寸
			mPaint.setTextSize(textSize);
			mPaint.setColor(color);
		}
	}
	
	/**
	 * 进行高亮框的rect收集过程
	 */
	@Override
	public List<Rect> getNoteRects(PageBitmap pageBitmap, BookNoteBean bookNoteBean) {
		if (bookNoteBean.getNoteEndLocation() <= startLocation || bookNoteBean.getNoteBeginLocation() >= endLocation) {
			return null;
		}
		int _endLine = this.endLineIndex;
		// Right limit used for lines the note fully crosses.
		int width = (int)(x  - TypesetConfig.paddingRight);
		List<Rect> noteRects = null;
		// The note range is clamped to this paragraph before it is turned into char indices.
		long noteStart = startLocation > bookNoteBean.getNoteBeginLocation() ? startLocation : bookNoteBean.getNoteBeginLocation();
		int charStart = 0;
		long noteEnd = endLocation < bookNoteBean.getNoteEndLocation() ? endLocation : bookNoteBean.getNoteEndLocation();
		int end = 0;
		int noteStartLine = 0;
		// 设置查找段,开始点定位
		if (_endLine != -1 && startLineIndex > 0) {
			// 中间段
			charStart = lineStarts[startLineIndex] + 1;
		} else {
			// 首段
			charStart = 0;
		}
		int scanStart = charStart;
		charStart = textBuffer.length() - 1;
		// charStart becomes the index just before the first char whose chapter location exceeds
		// noteStart. If no char exceeds it, the note begins in the last char.
		for (int i = scanStart;i < textBuffer.length();i++) {
			long loc = paragraphData.getLocation(i);
			if (loc > noteStart) {
				charStart =i-1;
				break;
			}
		}
		// 获得起始行数
		for (int i = lineStarts.length-1;i>=0;i--) {
			if (lineStarts[i] != -1 && charStart >= lineStarts[i]) {
				noteStartLine = i;
				break;
			}
		}
		
		// 设置终止点
		end = textBuffer.length() - 1;
		for (int i = 0 ;i < textBuffer.length();i++) {
			long loc = paragraphData.getLocation(i);
			if (loc >= noteEnd) {
				end = i-1;
				break;
			}
		}
		// 获得终止行数
		int noteEndLine = lineCount -1;
		for (int i = 0;i<lineStarts.length;i++) {
			if (lineStarts[i] != -1 && end < lineStarts[i]) {
				noteEndLine = i - 1;
				break;
			}
		}

		// Rect height is the text size plus 2dp; the word spacing pads the rect horizontally.
		float lineHeight = getTextSize2();
		float lineSpace = SettingContent.getInstance().getWordSpacing();
		float lineSpaceHalf = lineSpace / 2;
		SettingContent.getInstance().getSpaceScale();
		float yRemove = BookReadUtils.dpToPx(1);
		// 首尾行检索，若干行检索
		for (int lineIndex = 0; lineIndex <= this.lineCount -1; lineIndex ++) {
			if (startLineIndex + lineIndex < noteStartLine || startLineIndex + lineIndex > noteEndLine) {
				// 判断是否在范围内
				continue;
			}
			// 在这里判断是否绘制高亮（主要是未绘制的页面）
			if (layoutData != null && !layoutData.getLines().get(startLineIndex + lineIndex).getChars().get(0).isDrawable()) {
				continue;
			}
			// Top is the line's baseline minus the text size.
			float top = layoutData != null ? layoutData.getLines().get(startLineIndex + lineIndex).getChars().get(0).getDrawY() - lineHeight : 0 ;
			float bottom = top + lineHeight + yRemove * 2;
			float left = 0;
			if (layoutData != null) {
				int lineCharStart = startLineIndex + lineIndex;
				// On the start line, left is the x of the char before the one whose cumulative
				// length passes charStart. Example: a line starting at 12 with single chars and
				// charStart 14 passes at i = 2 (15 > 14), so char 1, at offset 13, is used.
				if (lineCharStart == noteStartLine) {
					// 起始点为划线中间段落而不是段落的起始位置
					left = 0;
					int locationIndex = 0;
					int lineOffset = charStart - lineStarts[startLineIndex + lineIndex];
					ArrayList<TxtLineData> lines = layoutData.getLines();
					TxtLineData tdata = lines.get(startLineIndex + lineIndex);
					List<TxtChar> chars = tdata.getChars();
					TxtChar rc = null;
					String text = "";
					for (int i = 0; i < chars.size(); i++) {
						TxtChar txtChar = chars.get(i);
						text += txtChar.getText();
						int remainCharCount = text.length() + lineStarts[startLineIndex + lineIndex];
						if (remainCharCount > charStart) {
							locationIndex = i;
							locationIndex = i > 0 ? i - 1 : i;
							rc = chars.get(locationIndex);
							break;
						}
					}
					if (rc != null) {
						// 寻找到了字符
						left = rc.getX();
					} else {
						// 未找到时按行内偏移取字符
						left = chars.get(lineOffset).getX();
					}
				} else {
					List<TxtChar> chars = layoutData.getLines().get(startLineIndex + lineIndex).getChars();
					TxtChar tc = chars.get(0);
					left = tc.getX();
				}
			}
			float right = 0;
			// On the end line, right is the right edge of the char before the one that passes end;
			// the first or last char of the line is used as is, and a line with no char passing
			// end runs to width.
			if (startLineIndex + lineIndex == noteEndLine && layoutData != null) {
				// 为终行结束处的情况,超出终点的不画
				int size = 0;
				TxtChar rc = null;
				int locationIndex = 0;
				ArrayList<TxtLineData> lines = layoutData.getLines();
				TxtLineData tdata = lines.get(noteEndLine);
				size = tdata.getChars().size();
				String text = "";
				List<TxtChar> chars = tdata.getChars();
				for (int i =0; i < chars.size(); i++) {
					
					TxtChar txtChar = chars.get(i);
					
					text += txtChar.getText();
					
					int remainCharCount = text.length() + lineStarts[startLineIndex + lineIndex];
					
					if (remainCharCount > end) {
						locationIndex = i;
						if (locationIndex == size - 1) {
							locationIndex = size - 1;
						} else if (locationIndex == 0) {
							locationIndex = 0;
						} else {
							locationIndex = i > 0 ? i - 1 : i;
						}
						rc = chars.get(locationIndex);
						break;
					}
				}
				if (rc != null) {
					// 寻找到了字符
					right = rc.getX() + rc.getWidth();
				} else {
					right = width;
				}
			} else {
				// 整行画该段落的起始到结束
				right = width;
			}
			if (null == noteRects) { 
				noteRects = new ArrayList<Rect>(); 
			}
			// 左右最后的描边处理
			noteRects.add(new Rect((int)(left - lineSpaceHalf), (int) (top ), (int)(right + lineSpace), (int) (bottom )));
		}
		return noteRects;
	}

	/**
	 * Returns the line's start offset, possibly -1 for an invalid line, or 0 for an index outside
	 * the table.
	 */
	@Override
    public int getLineIndexAt(int line) {
		if (line >=0 && line < lineStarts.length){
			return lineStarts[line];
		}
		return 0;
	}

	/**
	 * Chapter location of the line's first char; start 0 or -1 uses the location of char 0, and an
	 * out-of-range index gives 0.
	 */
	@Override
    public long getLocationForLine(int line){
		if (line < 0 || line >= lineStarts.length) {
			return 0;
		}
		
		if (lineStarts[line] <= 0) {
			return paragraphData.getLocation(0);
		}
		
		return paragraphData.getLocation(lineStarts[line]);
	}

	/**
	 * Treats characterOffset as a line index and returns the x of the first char whose text does
	 * not begin with U+3000; 0 when there is none or on error.
	 */
	@Override
    public float getLineTop(int characterOffset) {
		try {
			ArrayList<TxtLineData> lines = layoutData.getLines();
			TxtLineData txtLineData = lines.get(characterOffset);
			List<TxtChar> chars = txtLineData.getChars();
			for (TxtChar txtChar : chars) {
				if (txtChar.getText().charAt(0) != '\u3000') {
					return txtChar.getX();
				}
			}
		} catch (Throwable e) {
			Log.printStackTrace(e);
		}
		return 0;
	}

    /**
     * Drops keyword matches, so isInKeyword finds nothing until setParagraphTag runs again.
     */
    @Override
	public void recycle() {
		keywordPositions = null;
		keywordCount = keywordLength = 0;
	}

	/**
	 * True when the text from the first valid line's start to the end of the buffer is only
	 * U+3000, tab, space, NUL, CR or LF; false when there is no valid line.
	 */
	@Override
	protected boolean hasStartNote() {
		if (lineStarts.length <= 0) {
			return false;
		}
		int start = -1;
		for (int i = 0; i < lineStarts.length; i++) {
			if (lineStarts[i] >= 0) {
				start = lineStarts[i];
				break;
			}
		}
		if (start < 0) {
			return false;
		}
		// 首个有效行起是否只有空白字符
		boolean hasContent = false;
		for (int contentIndex = start; contentIndex < textBuffer.length(); contentIndex++) {
			if (textBuffer.charAt(contentIndex) != '\u3000'
					&& textBuffer.charAt(contentIndex) != '\t'
					&& textBuffer.charAt(contentIndex) != ' '
					&& textBuffer.charAt(contentIndex) != '\0'
					&& textBuffer.charAt(contentIndex) != '\r'
					&& textBuffer.charAt(contentIndex) != '\n') {
				hasContent = true;
				break;
			}
		}
		return !hasContent;
	}
	
	/**
	 * Same test as hasStartNote, starting from the last valid line's start.
	 */
	@Override
	protected boolean hasEndNote(){
		int length = lineStarts.length;
		if (length <= 0) {
			return false;
		}
		int begin = -1;
		for (int i = lineStarts.length-1; i >= 0; i--) {
			if (lineStarts[i] >= 0) {
				begin = lineStarts[i];
				break;
			}
		}
		if (begin < 0) {
			return false;
		}
		// 最后一个有效行起是否只有空白字符
		boolean hasContent = false;
		for (int contentIndex = begin; contentIndex < textBuffer.length(); contentIndex++) {
			if (textBuffer.charAt(contentIndex) != '\u3000'
					&& textBuffer.charAt(contentIndex) != '\t'
					&& textBuffer.charAt(contentIndex) != ' '
					&& textBuffer.charAt(contentIndex) != '\0'
					&& textBuffer.charAt(contentIndex) != '\r'
					&& textBuffer.charAt(contentIndex) != '\n') {
				hasContent = true;
				break;
			}
		}
		return !hasContent;
	}

	/**
	 * Fills each highlight rect with the given paint; a null note or empty text draws nothing.
	 */
	@Override
    public void drawNote(PageBitmap pageBitmap,Canvas c, Paint paint, BookNoteBean bookNoteBean) {
		if (bookNoteBean == null) {
			return;
		}
		if (textBuffer == null || textBuffer.length() == 0) {
			return;
		}
		List<Rect> noteRects = getNoteRects(pageBitmap, bookNoteBean);
		if (noteRects != null && noteRects.size() > 0) {
			for (Rect nr : noteRects) {
				c.drawRect(nr, paint);
			}
		}
	}
	
	/**
	 * 普通段落构造函数
	 * 
	 * @param content
	 *            　段落内容
	 * @param isTitleParaph 是否是标题段落
	 */
	public StaticLayoutTXTParagraph(StringBuffer content,
                                    TXTtypeset typeset, SettingContent settingContent,
                                    String paraTag, String baseBc, int paraEmptyLineState,boolean isTitleParaph) {
		// U+3000 is turned into an ASCII space before trimming and measuring.
		String preTreatedContent = content.toString().replace('\u3000', ' ');
		textBuffer = new StringBuffer(trimIfNoSeparator(preTreatedContent));
		
		// x is the full typeset width; createLineStarts and draw2 subtract the paddings from it.
		x = typeset.getWidth();
		titleParagraph = isTitleParaph;
		layoutData.setTitle(isTitleParaph);
		// The buffer is passed through LanguageHelper.processBuffer before it is measured.
		onDetached();
		// A title is drawn at titleTextSize (draw2), so its lines and places are measured at that
		// size; the typeset's width cache follows the paint's size.
		float textSize = typeset.getPaint().getTextSize();
		if (isTitleParaph) {
			typeset.getPaint().setTextSize(titleTextSize);
			typeset.refreshCache();
		}
		// Table sizing must come before layoutParagraph, which receives the array.
		createLineStarts(typeset.getPaint());
		typeset.layoutParagraph(textBuffer, lineStarts, paraEmptyLineState, layoutData);
		if (isTitleParaph) {
			typeset.getPaint().setTextSize(textSize);
			typeset.refreshCache();
		}
		// 跳过开头的无效行
		while (true) {
			int realStartLine = startLineIndex;
			
			if (realStartLine < lineStarts.length) {
				if (lineStarts[realStartLine] == -1) {
					this.startLineIndex += 1;
				} else {
					break;
				}
			} else {
				this.startLineIndex = 0;
				break;
			}
		}
		this.setting = settingContent;
		// 设置批注的段落
		commentFragment.setParagraph(this);
		if (this.setting == null) {
			this.setting = SettingContent.getInstance();
		}
		initSettings();
	}

	@Override
	public void setEndLocation(long l) {
		endLocation = l;
	}

	/**
	 * 获取段落的垂直偏移量
	 */
	@Override
	public float getHeight2() {
		return this.paragraphTop;
	}
	
	@Override
	public void setLastLine(int lastLine) {
		this.lastLine = lastLine;
	}

	@Override
	public ParagraghData getParagraphData() {
		return paragraphData;
	}

	@Override
	public float getHeight() {
		return this.paragraphTop + getPaddingTop() - getTextSize2();
	}

	@Override
	public int[] getLineHeads(int vOffSet) {
		return TXTParagraph.findSentenceBounds(vOffSet,  textBuffer, false);
	}

	@Override
	public StringBuffer getData() {
		return textBuffer;
	}

	/**
	 * Stores endLineIndex; a value set before layoutLinesOnPage keeps later lines hidden there.
	 */
	@Override
	public void setFontSize(int endLineNo) {
		this.endLineIndex = endLineNo;
	}

	@Override
	public String getText() {
		return textBuffer == null ? "" : textBuffer.toString();
	}

	@Override
	public long getStart() {
		return startLocation;
	}

	@Override
	public long getEnd() {
		return endLocation;
	}

	/**
	 * 返回起始行的行首位置
	 */
	protected int getStartLineStart() {
		return lineStarts[startLineIndex];
	}
	
	/**
	 * Returns startLineIndex, the page's first line index, which layoutLinesOnPage reads.
	 */
	@Override
    public int getLineCount2() {
		return startLineIndex;
	}

	/**
	 * Char offset at which the page's first line starts.
	 */
	@Override
	public int getPageCount() {
		return getLineIndexAt(startLineIndex);
	}

	@Override
	public int getEndLine() {
		return endLineIndex;
	}

	@Override
	public void setNightMode(boolean nightMode) {
	}


	@Override
	public void onDetached() {
		LanguageHelper.processBuffer(textBuffer);
	}

	/**
	 * True only for title paragraphs.
	 */
	@Override
	public boolean isSelectable() {
		return titleParagraph;
	}

	@Override
	public float layoutContent(float cursorX, float cursorY, int maxWidth) {
		return 0;
	}

	@Override
	public void setStartLocation(long atomicStart) {
		this.startLocation = atomicStart;
	}

	public void setTitleParagraph(boolean isTitle) {
		titleParagraph = isTitle;
	}

	@Override
	public void setData(ParagraghData dataAtomic) {
		this.paragraphData = dataAtomic;
	}

	@Override
	public void prepareLayout() {
	}

	@Override
	public boolean isTwoColumn() {
		return false;
	}

	/**
	 * True when the page part reaches the paragraph's last line.
	 */
	@Override
	public boolean isFirstLine() {
		return endLineIndex == -1 || endLineIndex >= lineCount - 1;
	}

	@Override
	public boolean isLastPage() {
		return false;
	}

	@Override
	public boolean isNoteLine(int endBelowLine) {
		return endBelowLine == lineCount - 1;
	}

	@Override
	public int indexOfText(int offsetX,String offsetY) {
		return 0;
	}

	@Override
	public float getTopOffset() {
		return paragraphTop;
	}
	
	@Override
	public float lineTop(int lineIndex) {
		return -1;
	}

	/**
	 * 段落的拷贝
	 */
	public StaticLayoutTXTParagraph(StaticLayoutTXTParagraph paragraph) {
		super(paragraph);
		textBuffer = paragraph.textBuffer;
		
		lineStarts = new int[paragraph.lineStarts.length];
		
		for (int i = 0; i < paragraph.lineStarts.length; i++) {
			lineStarts[i] = paragraph.lineStarts[i];
		}

		startLineIndex = paragraph.startLineIndex;
		
		endLineIndex = paragraph.endLineIndex;
		
		startLocation = paragraph.startLocation;
		
		endLocation = paragraph.endLocation;
		
		paragraphData = paragraph.paragraphData;

		if (paragraph.noteDataList != null) {
			this.noteDataList = new ArrayList<ParagraphNoteData>();
			for (int i = 0, size = paragraph.noteDataList.size(); i < size; i++) {
				this.noteDataList.add(paragraph.noteDataList.get(i));
			}
		} else {
			this.noteDataList = paragraph.noteDataList;
		}

		this.setting = paragraph.setting;

		this.lineCount = paragraph.lineCount;

		this.x = paragraph.x;

		this.titleParagraph = paragraph.titleParagraph;

		this.cachedLine = paragraph.cachedLine;
		this.touchTolerance = paragraph.touchTolerance;
		this.paragraphTop = paragraph.paragraphTop;
		
		// Every line and char is rebuilt with new TxtLineData and new TxtChar(txtChar), so the
		// copy has its own line list and char objects, which layoutLinesOnPage then moves and
		// hides.
		if (paragraph.layoutData != null) {
			TxtParagraphData layoutData = paragraph.layoutData;
			this.layoutData.setTitle(layoutData.isTitle());
			this.layoutData.setLineHeight(paragraph.layoutData.getLineHeight());
			ArrayList<TxtLineData> lines = paragraph.layoutData.getLines();
			for (TxtLineData txtLineData : lines) {
				TxtLineData newTxtLineData = new TxtLineData();
				newTxtLineData.setOriginString(txtLineData.getOriginString());
				this.layoutData.getLines().add(newTxtLineData);
				ArrayList<TxtChar> chars = txtLineData.getChars();
				for (TxtChar txtChar : chars) {
					TxtChar newTxtChar = new TxtChar(txtChar);
					newTxtLineData.getChars().add(newTxtChar);
				}
	        }
		}
		// 重建批注
		if (commentFragment != null) {
			// The comment fragment takes the source's state and is then pointed at this copy.
			commentFragment.copyFrom(paragraph.commentFragment);
			commentFragment.setParagraph(this);
		}

		if (this.setting == null) {
			this.setting = SettingContent.getInstance();
		}

		initSettings();
	}

	private StaticLayoutTXTParagraph() {
	}

	/** Size of the text, px: the paint size the page is drawn with. */
	private float getTextSize2() {
		return TXTParagraph.getFontScale();
	}

	/** Left edge of the text on the page, px. */
	private float getLeftMargin() {
		return TypesetConfig.paddingLeft;
	}

	/** Space right of the text on the page, px. */
	private float getRightMargin() {
		return TypesetConfig.paddingRight;
	}
}
