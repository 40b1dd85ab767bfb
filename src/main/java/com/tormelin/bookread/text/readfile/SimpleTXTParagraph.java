/*
 * Holds one paragraph of plain text after a typesetter has given it two arrays: lineStarts, the
 * first character index of each line, with -1 in spare slots, and charPositions, the x coordinate
 * of each character or a sentinel value. drawText paints lines onto a PageBitmap. It starts at
 * curLine and stops when the next line would pass the page height. drawnLine records where it
 * stopped, or -1 once the whole paragraph is drawn, so the next page can resume from that line.
 * The same drawing pass handles inline images, search keyword highlights and underlines, and it
 * records originY and contentHeight, which the note, height and offset methods read later.
 * paragraphData maps character indices to file locations, and drawText reads paragraphData.index,
 * so setData must be called before drawing.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.common.BitmapHelper;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.lib.readfile.ParagraghData;
import com.tormelin.bookread.lib.util.LanguageHelper;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.PageDrawHelper;
import com.tormelin.bookread.text.textpanel.TXTtypeset;
import com.tormelin.bookread.text.textpanel.TypesetConfig;
import com.tormelin.bookread.util.BookReadUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * lineStarts and charPositions are parallel views of the same layout: a line starts at
 * lineStarts[i], and a wrap shows up in charPositions where a character's x is not greater than
 * the previous character's x.
 */
public class SimpleTXTParagraph extends TXTParagraph implements ILayout, ILocation, CommonTXTParagraph {

	private boolean hasBitmap;//本段落中有无图片
	private boolean isLocked;
	private boolean isDirty;
	/**
	 * Top of the paragraph on the page; drawText sets it one text size above the first baseline.
	 */
	private float originY;
	/**
	 * Filled lazily by getLineCount from the used lineStarts slots, except in image paragraphs,
	 * where it is returned as stored.
	 */
	private int lineCount;
	/**
	 * Distance from originY to the last baseline reached by drawText; setViewHeight overwrites it
	 * with the full view height.
	 */
	private float contentHeight;
	/**
	 * Typesetter width captured at construction; getNoteRects uses it, less END_PADDING, as the
	 * right edge of a full highlighted line.
	 */
	private float layoutWidth;
	private SettingContent setting;
	/**
	 * Maximum distance in pixels, on each axis, between a tap and a note icon for getTextAt to
	 * report that note.
	 */
	private int noteTolerance;
	/**
	 * -1 means indexOfText has not run yet; after the first call it holds the image line count, or
	 * 0 when there is no image.
	 */
	private int cachedPageCount = -1;

	/**
	 * Slot i holds the first character index of line i; slots past the last line stay -1 from
	 * allocateLines.
	 */
	private int[] lineStarts = null;

	private float[] charPositions; // 每个字符的位置
	private ArrayList<ParagraphNoteData> noteList;// 笔记集合

	private String htmlPath;// 图片文件的父路径

	private String assistantPath;// 图片的具体路径

	/**
	 * -1 means the whole paragraph has been drawn; any other value is the last line that fitted on
	 * the page.
	 */
	private int drawnLine = -1;//本段已经绘制到第几行
	private long startOffset;//本段开始的文件偏移量
	private long endOffset;//本段结束的文件偏移量
	/**
	 * Start indices of up to 300 keyword matches, filled by setParagraphTag and read by isKeyword.
	 */
	private int[] keywordOffsets;//关键字偏移量
	private int keywordCount;
	private int keywordLength;
	private ParagraghData paragraphData;
	private boolean needsContinue;//本段图片是否绘制未完
	private static boolean debugEnabled;

	private boolean hasFooter = false;// 是否绘制行下划线

	private StringBuffer text = null;// 本段的文字信息

	public int lineSpacing;// 行间距

	private int curLine = 0;// 页面中显示的第一行在段落中的行索引

	/**
	 * When greater than 0, drawText also stops before a wrap reaches this line index, even if
	 * there is still vertical room.
	 */
	private int visibleLines2 = 0;// 页面中可显示的最后一行

	ParaCommentFragment commentFragment = new ParaCommentFragment();// 段评论

	public SimpleTXTParagraph(StringBuffer paragraphText, TXTtypeset sw, SettingContent setting, String htmlPath, String assistantPath, int paraEmptyLineState) {
		// Ideographic spaces become ASCII spaces before normalizing, so the typesetter sees the
		// text in its final form.
		this.text = new StringBuffer(TXTParagraph.normalizeText(paragraphText.toString().replace('　', ' ')));

		// Runs the language processing on the buffer before it is measured, so the layout arrays
		// match the processed text.
		this.onDetached();
		int wordsCount = this.text.length();
		// allocateLines sizes the array from this.text, which is why text has to be assigned
		// first.
		lineStarts = allocateLines(wordsCount, false);
		charPositions = sw.layoutParagraph(this.text, lineStarts, paraEmptyLineState, null);// 该段落中的每个字符的位置
		layoutWidth = sw.getWidth();
		// A null result means layout failed with the estimated array; the retry doubles lineStarts
		// once, and if it fails again charPositions stays null, which drawText and the width
		// methods treat as an empty paragraph.
		if (charPositions == null) {
			lineStarts = allocateLines(wordsCount, true);// 如果排版失败重新申请lineStarts内存空间
			charPositions = sw.layoutParagraph(this.text, lineStarts, paraEmptyLineState, null);// 重新排版
		}

		// curLine starts at the first used slot, or at 0 when every slot is -1.
		for (curLine = 0; curLine < lineStarts.length; curLine++) {// 查找第一行
			if (lineStarts[curLine] != -1) {
				break;
			}
		}
		if (curLine == lineStarts.length) {
			curLine = 0;
		}

		this.setting = setting;
		this.htmlPath = htmlPath;
		this.assistantPath = assistantPath;
		needsContinue = false;
		/** 段评论 */
		commentFragment.setParagraph(this);
		// loadSettings dereferences setting, so the shared instance is used whenever the caller
		// passed null.
		if (this.setting == null) {
			this.setting = SettingContent.getInstance();
		}

		loadSettings();
	}

	@Override
	public float getPaddingTop() {
		return contentHeight;
	}

	@Override
	public ParagraghData getParagraphData() {
		return paragraphData;
	}

	@Override
	public StringBuffer getData() {
		return text;
	}

	@Override
	public void setParagraphTag(String keyword) {
		int start = this.text.indexOf(keyword, 0);
		keywordCount = 0;
		keywordLength = keyword.length();

		keywordOffsets = new int[300];
		while (keywordCount < 300 && start != -1) {
			keywordOffsets[keywordCount] = start;
			keywordCount++;
			start = this.text.indexOf(keyword, start + keyword.length());
		}
	}

	@Override
	public boolean hasLineAt(int lineIndex) {
		if (lineIndex < 0)
			lineIndex = 0;
		if (lineIndex >= lineStarts.length)
			lineIndex = lineStarts.length - 1;
		if (lineStarts[lineIndex] == -1) {
			for (int x = lineIndex - 1; x >= 0; x--) {
				if (lineStarts[x] != -1) {
					curLine = x;
					break;
				}
			}
			return false;
		}
		curLine = lineIndex;
		return true;
	}

	@Override
	public int lineIndexAt(int index, float x) {
		if (charPositions == null || charPositions.length == 0) {
			return 0;
		}
		int start = index;
		if (start >= charPositions.length) {
			start = charPositions.length - 1;
		}
		if (start < 0) {
			start = 0;
		}

		for (int i = start; i < charPositions.length; i++) {
			if (i + 1 > charPositions.length - 1) {
				return i;
			}
			if (i == 0 && charPositions[i] > TypesetConfig.START_X
					&& x <= charPositions[i]) {
				return i;
			}
			// check the beginning of the line
			if (charPositions[i] == TypesetConfig.START_X && x <= charPositions[i]
					|| charPositions[i] <= x && charPositions[i + 1] > x) {
				return i;
			}
			// check whole line is empty
			if (charPositions[i] <= x && charPositions[i + 1] <= x
					&& charPositions[i] >= charPositions[i + 1]) {
				return i;
			}
		}
		return index;
	}

	@Override
	public float lineWidthAt(int index, float x) {
		if (charPositions == null || charPositions.length == 0) {
			return 0;
		}
		int idx = this.lineIndexAt(index, x);
		return charPositions[idx];
	}

	@Override
	public float measureLine(int drawWidth, int index, float x, int textSize, boolean isRotate) {
		int start = lineIndexAt(index, x);
		if (start + 1 < charPositions.length
				&& charPositions[start + 1] != TXTtypeset.INVALID_POSITION) {
			if (charPositions[start] <= charPositions[start + 1]) {
				return charPositions[start + 1];
			} else {
				// In layout mode 1 the safe-area insets are subtracted, matching the narrower
				// width drawText uses.
				if (setting.getLayoutMode() == 1) {
					Rect ptr = PageTurnHelper.getSafeInsets();
					drawWidth -= ptr.left + ptr.right;
				}
				return (drawWidth - PageBitmap.getMarginLeft()) - TypesetConfig.END_PADDING;
			}
		} else {
			return charPositions[start] + textSize;
		}
	}

	@Override
	public float findCharPosition(int index) {
		for (; index >= 0 && index < charPositions.length; index++) {
			if (charPositions[index] != TXTtypeset.INVALID_POSITION) {
				return charPositions[index];
			}
		}
		return -1;
	}

	@Override
	public void setFirstLine(int index) {
		if (text.toString().isEmpty()) {
			curLine = 0;
			return;
		}
		for (int i = 0; i < lineStarts.length; i++) {
			if (index == lineStarts[i]) {
				curLine = i;
				return;
			}
			if (lineStarts[i] == -1 || index < lineStarts[i]) {
				curLine = i - 1;
				return;
			}
		}
	}

	@Override
	public int indexOfText(int textSize, String filePath) {
		if (cachedPageCount == -1) {
			for (int i = 0; i < charPositions.length; i++) {
				if (charPositions[i] == TXTtypeset.IMAGE_FLAG) {// 段落中含有图片时，按图片高度计算行数
					StringBuilder sb = new StringBuilder(text.length());
					while (charPositions[++i] == TXTtypeset.IMAGE_CONTENT) {
						sb.append(text.charAt(i));
					}
					if (charPositions[i] == TXTtypeset.IMAGE_FLAG) {
						hasBitmap = true;
						int imageHeight = BitmapHelper.getImageHeight(sb.toString(), filePath, assistantPath) + textSize;
						// Rounds the image height up to whole lines plus one. Example: image 300 +
						// textSize 30 = 330 and lineSpacing 10 give (330 + 9) / 40 = 8, so the
						// result is 9.
						cachedPageCount = (int) ((imageHeight + lineSpacing - 1.0F) / (lineSpacing + textSize)) + 1;
					}
				}
			}
		}
		if (cachedPageCount == -1) {
			cachedPageCount = 0;
		}
		return cachedPageCount;
	}

	@Override
	public String getText() {
		if (hasBitmap) {
			String temp = this.text.toString();
			int begin = 0;
			int end = 0;
			while (begin < temp.length() && temp.charAt(begin) != '\u001e')
				begin++;
			while (end < temp.length() && temp.charAt(end) != '\u0017')
				end++;
			try {
				String path = BitmapHelper.getImageDir(htmlPath, assistantPath);
				String img = path + "/"
						+ temp.substring(begin + 1, end);
				return img;
			} catch (Exception e) {
				com.tormelin.commonlib.utils.Log.printStackTrace(e);
			}
		}
		return "";
	}

	@Override
	public String getNoteText(long noteBeginLocation, long noteEndLocation) {
		if (text == null || text.length() == 0)
			return null;

		if (noteBeginLocation < endOffset && noteEndLocation >= startOffset) {
			noteBeginLocation = Math.max(noteBeginLocation, startOffset);
			noteEndLocation = Math.min(endOffset, noteEndLocation);
			return this.text
					.substring(
							Math.max(0, (int) (noteBeginLocation - startOffset)),
							Math.min(this.text.length(),
									(int) (noteEndLocation - startOffset)));
		}
		return null;
	}

	@Override
	public String getTextFromLine(int lineIndex) {
		if (lineStarts[lineIndex] == -1) {
			return "";
		}
		return text.substring(lineStarts[lineIndex], text.length());
	}

	@Override
	public int lineStartOffset(int beginIndex) {
		if (curLine >= 0 && lineStarts != null && lineStarts.length > curLine) {
			if (curLine != 0 && beginIndex < lineStarts[curLine]) {
				return 0;
			}
			return (drawnLine == -1 ? text.length() : lineStarts[drawnLine]) - beginIndex;
		}
		return 0;
	}

	@Override
	public int lineEndOffset(int lineIndex) {
		if (lineStarts[lineIndex] == -1)
			return 0;
		if (lineIndex == getFirstLineIndex()) {
			int start = lineStarts[lineIndex];
			while (start < text.length() && start < charPositions.length
					&& (start + 1 < charPositions.length)
					&& charPositions[start] <= charPositions[start + 1]) {
				if (charPositions[start] < TypesetConfig.START_X + 0.0001 && start + 1 < text.length()
						&& charPositions[start + 1] > TypesetConfig.START_X + 1
						|| charPositions[start] > TypesetConfig.START_X + 1) {
					return start;
				}
				start++;
			}
		}
		return lineStarts[lineIndex];
	}

	@Override
	public void setNightMode(boolean hasBitmap) {
		this.hasBitmap = hasBitmap;
	}

	@Override
	public float getTopOffset() {
		return originY;
	}

	@Override
	public long getStart() {
		return startOffset;
	}

	@Override
	public long getEnd() {
		return endOffset;
	}

	/** 返回index之后下一行的起始字符索引减一 */
	protected final int findLineEnd(int index) {
		int end;
		while (true) {
			index++;
			if (index >= lineStarts.length) {
				end = text.length();
				break;
			}
			if (lineStarts[index] != -1 && lineStarts[index] != 0) {
				end = lineStarts[index];
				break;
			}
		}
		return end - 1;
	}

	@Override
	public float getWidth() {
		if (charPositions == null) {
			return 0;
		}
		if (charPositions.length == 0) {
			return 0;
		}
		if (curLine > 0) {
			return (charPositions[lineStarts[curLine]]);
		}
		return (charPositions[0]);
	}

	protected void loadSettings() {
		this.lineSpacing = setting.getLineSpacing();
		// Underlines are drawn whenever any underline setting exists.
		hasFooter = setting.getUnderline() != null;
	}

	@Override
	public float drawLines(PageBitmap pageBitmap, Paint mPaint, float yOffset, int drawHeight, boolean isRotate) {
		float currentY = drawContent(pageBitmap, mPaint, yOffset, false, drawHeight, isRotate);
		if (drawnLine == -1) {// 画完该段落
			currentY += SettingContent.getInstance().getParagraphSpacing();
		}
		return currentY;
	}

	@Override
	public float drawContent(PageBitmap pageBitmap, Paint mPaint, float yOffset, boolean isForce, int drawHeight, boolean isRotate) {
		float currentY = drawText(pageBitmap, mPaint, yOffset, isForce, drawHeight, isRotate);
		if (drawnLine != -1 && drawnLine != lineCount - 1) {
			updateLastLine(0, 0);
		}
		return currentY;
	}

	/**
	 * 返回第一行的索引
	 */
	@Override
	public int getFirstLineIndex() {
		for (int i = 0; i < lineStarts.length; i++) {
			if (lineStarts[i] != -1) {
				return i;
			}
		}
		return 0;
	}

	/** 本段是否已绘制完 */
	@Override
	public boolean isFirstLine() {
		return drawnLine == -1 || drawnLine >= (lineCount - 1);
	}

	/** 图片是否未绘制完 */
	@Override
	public boolean isLastPage() {
		return needsContinue;
	}

	/** 本段是否含有图片 */
	@Override
	public boolean isTwoColumn() {
		return hasBitmap;
	}

	/** 记录笔记图标的位置，笔记不存在时增加 */
	protected void updateNotePosition(int noteId, int posX, int posY) {
		if (noteList != null) {
			int size = noteList.size();
			boolean hasID = false;
			for (int i = 0; i < size; i++) {
				if (noteList.get(i).getId() == noteId) {
					noteList.get(i).setPosition(posX, posY);
					hasID = true;
					break;
				}
			}
			if (!hasID) {
				ParagraphNoteData noteData = new ParagraphNoteData();
				noteData.setId(noteId);
				noteData.setPosition(posX, posY);
				noteList.add(noteData);
			}
		}
	}

	/** 分配行起始位置数组，初始值为-1 */
	protected int[] allocateLines(int contentLength, boolean typeSetError) {
		int size;
		if (lineStarts != null && typeSetError) {
			size = lineStarts.length * 2;
		} else {
			if (SettingContent.getInstance().getTextSize() > 30)
				size = text.length() / 3 + 5;
			else
				size = text.length() / 5;

			if (80 - (SettingContent.getInstance().getLeftMargin() + SettingContent.getInstance()
					.getRightMargin()) > 30)
				size += text.length() / 4;
			size += 2; // for 2 lines extra.

			if (size > text.length()) {
				size = text.length();
			}
		}
		size = Math.max(1, size);
		lineStarts = new int[size];
		for (int i = 0; i < size; i++) {
			lineStarts[i] = -1;
		}

		return lineStarts;
	}

	/** 绘制本段文字 */
	public float drawText(PageBitmap pageBitmap, Paint mPaint, float yOffset, boolean isForce, int drawHeight, boolean isRotate) {
		// The draw helper keeps per-paragraph buffers keyed by paragraphData.index. locationCtrl
		// holds an x,y pair per buffered character, so writing starts at twice the characters
		// already buffered.
		PageDrawHelper bt = pageBitmap.getDrawHelper();
		StringBuffer textCtrl = bt.getText(paragraphData.index);
		float[] locationCtrl = bt.getPositions(paragraphData.index);
		int textIndex = textCtrl.length() * 2;

		if (charPositions == null || charPositions.length <= 0) {
			return yOffset;
		}

		float size = mPaint.getTextSize();

		isLocked = false;
		isDirty = false;

		// Note icon positions are rebuilt on every draw.
		if (noteList == null) {
			noteList = new ArrayList<ParagraphNoteData>();
		} else {// 笔记已经存在，清除list数据
			noteList.clear();
		}

		int marginLeft = PageBitmap.getMarginLeft();
		// The right edge is the page width less the left margin; in layout mode 1 with the safe
		// area enabled the insets are removed as well.
		int marginRight = pageBitmap.getWidth() - marginLeft;
		if (setting.getLayoutMode() == 1 && setting.isSafeAreaEnabled()) {
			Rect ptr = PageTurnHelper.getSafeInsets();
			marginRight -= ptr.left + ptr.right;
		}
		this.originY = yOffset - size;// 先向上偏移一个字体大小

		if (curLine == -1) {
			curLine = 0;
		}

		// Drawing resumes at curLine; drawnLine then advances once per wrap.
		drawnLine = curLine;// 从上次画的地方开始画
		int start = lineStarts[drawnLine];

		if (start == -1) {
			return yOffset;
		}
		boolean isFirstLine = true;
		drawLoop:
		for (int i = start; i < text.length(); i++) {
			int pos = (int) charPositions[i];
			// Counts up to three following characters with the same x; the run is drawn as one
			// code point and i skips the rest. Example: two characters both at x 40 give space 1,
			// one drawString call, and i advances by one extra.
			int space = 0; // 与当前字符位置相同的后续字符个数
			for (int c = 1; c < 4; c++) {
				if (i + c >= text.length()) {
					break;
				}
				if (charPositions[i + c] != charPositions[i]) {
					break;
				}
				space++;
			}
			if (space > 0) {
				if (i != start) {
					// A position not to the right of the previous one marks a wrap. When the new
					// baseline would pass drawHeight, or would reach line visibleLines2, drawnLine
					// steps back to the last line that fitted. The buffers are saved and the
					// caller gets the overflowing y.
					if (charPositions[i] < charPositions[i - 1] + 0.001f && pos != TXTtypeset.INVALID_POSITION) {
						int line = ++drawnLine;
						yOffset += lineSpacing + size;
						if (yOffset >= drawHeight || (yOffset - drawHeight < 10.0F && visibleLines2 > 0 && line == visibleLines2)) {
							drawnLine--;
							bt.setPositions(paragraphData.index, locationCtrl);
							contentHeight = yOffset - this.originY;
							return yOffset;
						}
					}
				}
				String s = String.valueOf(Character.toChars(
						text.codePointAt(i)));
				bt.drawString(s, charPositions[i], yOffset);
				i += space;
			} else if (pos != TXTtypeset.SKIP_POSITION) {
				// Underlines are drawn once per line, at its first character: either the start of
				// drawing or a wrap. On a wrap yOffset has not advanced yet, so lineY adds one
				// line height.
				if (charPositions[i] < TXTtypeset.INVALID_POSITION
						&& (isFirstLine || charPositions[i] < charPositions[i - 1] + 0.001f)) {
					float lineY;
					if (isFirstLine) {
						lineY = yOffset;
					} else {
						lineY = yOffset + size + lineSpacing;
					}
					if (lineY < drawHeight) {
						int columnIndex = getLineForOffset(i);
						if (this.hasFooter) {
							float right = marginRight - TypesetConfig.END_PADDING;
							// 最后一行的下划线只画到最后一个文字
							if (columnIndex == getLineCount() - 1) {
								int index = charPositions.length - 1;
								while (index >= i) {
									//若字符超出右边界，则认为该字符不在此处排版
									if (charPositions[index] > TXTtypeset.INVALID_POSITION - 0.1) {
										index--;
									} else {
										break;
									}
								}
								right = charPositions[index] + size;
								if (right > marginRight - TypesetConfig.END_PADDING) {
									right = marginRight - TypesetConfig.END_PADDING;
								}
							}
							// The underline sits 3 dp below the baseline of its line.
							bt.drawLine(charPositions[lineEndOffset(columnIndex)], BookReadUtils.dipToPx(3.0F) + lineY, right, lineY + BookReadUtils.dipToPx(3.0F));
						}
						isFirstLine = false;
					}
				}
				if (pos != TXTtypeset.INVALID_POSITION) {
					char ch = text.charAt(i);
					// The hundredths digit of the line's starting x works as a flag: when x * 100
					// is odd the character is passed through convertChar. BigDecimal via
					// Float.toString keeps 10.01 as 1001, so the flag is read as odd.
					if (drawnLine < lineStarts.length && drawnLine >= 0 && lineStarts[drawnLine] < charPositions.length && lineStarts[drawnLine] >= 0) {
						float number = new BigDecimal(
								Float.toString(charPositions[lineStarts[drawnLine]])).
								multiply(new BigDecimal(100)).
								floatValue();
						if (lineStarts[drawnLine] != -1 && (int) number % 2 == 1) {
							ch = TXTtypeset.convertChar(ch);
						}
					}
					int charIndex = i;
					// The loop below collects the image name from the IMAGE_CONTENT characters up
					// to the closing IMAGE_FLAG. Without a closing flag it breaks out, and the
					// marker is handled as an ordinary character.
					if (pos == TXTtypeset.IMAGE_FLAG) {
						/** 图片标识 */
						StringBuilder sb = new StringBuilder(text.length());
						while (true) {
							int next = charIndex + 1;
							if (next < charPositions.length) {
								// 图片内容标记，记录下来
								if (charPositions[next] == TXTtypeset.IMAGE_CONTENT) {
									sb.append(text.charAt(next));
									charIndex = next;
									continue;
								}
								charIndex = next;
							}
							if (charPositions[charIndex] == TXTtypeset.IMAGE_FLAG) {
								// 符合绘制条件，进行图片的绘制
								BitmapHelper.setMaxHeight(drawHeight);
								yOffset += BitmapHelper.drawImage(pageBitmap,
										bt.new ImgDrawInfo(sb.toString(), htmlPath,
												assistantPath), mPaint, yOffset,
										isForce);
								// An image that overflows the page (unless forced) sets
								// needsContinue and resets drawnLine to 0, so the next page
								// redraws the image from the start of this paragraph.
								if (yOffset > drawHeight && !isForce) {
									this.needsContinue = true;
									setNightMode(false);
									contentHeight = yOffset - this.originY;
									drawnLine = 0;
									return yOffset;
								}
								needsContinue = false;
								// The image consumed charIndex - i characters, and drawnLine is
								// advanced by the same amount before the loop continues after the
								// closing flag.
								drawnLine += charIndex - i;// 记录画到哪一行
								setNightMode(true);
								i = charIndex;// 将偏移的字节数后移
								start = charIndex;
								continue drawLoop;
							}
							break;
						}
					}
					// Same wrap test as for repeated positions above; the debug strings are only
					// built, not printed.
					if (charIndex != start) {
						if (charPositions[charIndex] < charPositions[charIndex - 1] + 0.001f
								&& pos != TXTtypeset.INVALID_POSITION) {
							int line = ++drawnLine;
							yOffset += lineSpacing + size;
							if (yOffset >= drawHeight || (yOffset - drawHeight < 10.0F && visibleLines2 > 0 && line == visibleLines2)) {
								if (debugEnabled) {
									new StringBuilder().append("charDraw = ").append(ch);
									new StringBuilder().append("yOffset:").append(yOffset).append("drawHeight:")
											.append(drawHeight).append(":").append(text.toString());
								}
								drawnLine--;// 页面不能完全容纳本段落，重置索引位置到上一行
								bt.setPositions(paragraphData.index, locationCtrl);
								contentHeight = yOffset - this.originY;
								return yOffset;
							}
						}
					}

					i = charIndex;
					// U+FFFD and NUL characters take up their position but are never drawn.
					if (ch != '\ufffd' && ch != '\0') {
						// Keyword characters are drawn at once over a highlight box from 1 px left
						// to 1 px right of the glyph and from textSize - 4 above the baseline to 4
						// below. The text colour is the keyword colour with its RGB bits inverted
						// and alpha forced opaque.
						if (keywordLength != 0 && isKeyword(i)) {
							float left = charPositions[i] - 1.0F;
							float top = yOffset - mPaint.getTextSize() + 4.0F;
							float right = 1.0F + (charPositions[i] + mPaint.measureText("" + text.charAt(i)));
							int color = setting.getKeywordColor();
							bt.drawRect(left, top, right, yOffset + 4.0F, color);
							bt.setTextColor(~(setting.getKeywordColor() << 2) >> 2 | 0xff000000);
							bt.drawChar(ch, charPositions[i], yOffset);
						} else {
							// All other characters go to the shared buffers with their x,y pair;
							// ensureCapacity grows locationCtrl so that index textIndex + 1 fits.
							textCtrl.append(ch);
							locationCtrl = BookReadUtils.ensureCapacity(locationCtrl, textIndex + 1);
							locationCtrl[textIndex] = charPositions[i];
							locationCtrl[textIndex + 1] = yOffset;
							textIndex += 2;
						}
					}
				}
			}
		}

		bt.setPositions(paragraphData.index, locationCtrl);
		// Reaching the end of the text means the whole paragraph fit on the page.
		drawnLine = -1;// draw complete.
		contentHeight = yOffset - this.originY;

		// The last buffered pair anchors the paragraph-comment tag. If nothing is buffered the
		// index is -2, and the catch falls back to (0, 0).
		try {
			updateLastLine(locationCtrl[textIndex - 2], locationCtrl[textIndex - 1]);
		} catch (Throwable e) {
			Log.error(e);
			updateLastLine(0, 0);
		}

		// The caller's next paragraph starts one text size below the last baseline.
		float currentY = yOffset + size;// 新的绘制起始位置
		return currentY;
	}

	private int getLineSpacingHeight() {
		// Example: lineSpacing 10 and text size 30 give 10 + 42 / 3 = 24.
		int lineSpacingHeight = this.lineSpacing + (12 + SettingContent.getInstance().getTextSize()) / 3;
		return lineSpacingHeight;
	}

	@Override
	public float getHeight() {
		return originY + contentHeight;
	}

	/**
	 * Counts the characters shown from curLine: up to the paragraph end when drawing finished,
	 * else up to the start of the line after drawnLine. Example: lineStarts [0, 12, 25], curLine
	 * 0, drawnLine 1 gives 25.
	 */
	public int getCurrentLineLength() {
		if (drawnLine == -1) {
			return text.length() - lineStarts[curLine];
		}
		return lineStarts[drawnLine + 1] - lineStarts[curLine];
	}

	@Override
	public boolean isHit(float eventX, float eventY, int action) {
		if (commentFragment != null && setting.isParagraphCommentEnabled()) { // 判断段评论
			return commentFragment.onTouch(eventX, eventY, action);
		}
		return false;
	}

	@Override
	public void drawNote(PageBitmap pageBitmap, Canvas canvas, Paint paint, BookNoteBean bookNoteBean) {
		if (hasBitmap) {
			return;
		}
		if (bookNoteBean == null) {
			return;
		}
		if (text != null && text.length() != 0) {
			List<Rect> rects = getNoteRects(pageBitmap, bookNoteBean);
			if (rects != null && rects.size() > 0) {
				for (Rect rect : rects) {
					canvas.drawRect(rect, paint);
				}
			}
		}
	}

	/** 计算笔记在本段中覆盖的每一行的矩形区域 */
	@Override
	public List<Rect> getNoteRects(PageBitmap pageBitmap, BookNoteBean bookNoteBean) {
		List<Rect> bounds = null;
		// 笔记与本段没有交集
		if (bookNoteBean.getNoteEndLocation() <= startOffset
				|| bookNoteBean.getNoteBeginLocation() >= endOffset) {
			return bounds;
		}

		int maxRight = (int) (layoutWidth - TypesetConfig.END_PADDING);//一行的右边界

		/* 寻找笔记跨度首尾所在的行 */
		long noteBegin = startOffset > bookNoteBean.getNoteBeginLocation() ? startOffset : bookNoteBean.getNoteBeginLocation();

		// noteStart is the character just before the first one whose file location exceeds
		// noteBegin. Example: locations 1000, 1001, ... and begin 1003 stop at index 4, so
		// noteStart is 3.
		int noteStart = text.length() - 1;
		for (int i = 0; i < text.length(); i++) {
			if (paragraphData.getLocation(i) > noteBegin) {
				noteStart = i - 1;
				break;
			}
		}

		int firstLine = 0;
		// firstLine is the last used line that starts at or before noteStart.
		for (int i = lineStarts.length - 1; i >= 0; i--) {
			if (lineStarts[i] != -1 && noteStart >= lineStarts[i]) {
				firstLine = i;
				break;
			}
		}

		long noteEndLocation = endOffset < bookNoteBean.getNoteEndLocation() ? endOffset : bookNoteBean.getNoteEndLocation();

		// noteEnd is the character before the first one at or past the clamped end. Example: end
		// 1010 with location 1010 at index 10 gives 9.
		int noteEnd = text.length() - 1;
		for (int i = 0; i < text.length(); i++) {
			if (paragraphData.getLocation(i) >= noteEndLocation) {
				noteEnd = i - 1;
				break;
			}
		}

		// lastLine is the line before the first used line that starts after noteEnd, or the
		// paragraph's last line.
		int lastLine = lineCount - 1;
		for (int i = 0; i < lineStarts.length; i++) {
			if (lineStarts[i] != -1 && noteEnd < lineStarts[i]) {
				lastLine = i - 1;
				break;
			}
		}

		/* 计算笔记高亮中左上右下的四个坐标 */
		float lineHeight = getTextSize2();
		float spacing = SettingContent.getInstance().getTextSpacing();
		float linePadding = SettingContent.getInstance().getLinePadding();
		float dpAdapt = BookReadUtils.dipToPxFloat(1.0F);
		// Only the lines on this page, from curLine to drawnLine or to the last line once
		// finished, can get a rectangle; i counts rows from the page's first line.
		int endLine = drawnLine <= -1 ? lineCount - 1 : drawnLine;

		for (int i = 0; i <= endLine - curLine; i++) {
			if (i + curLine < firstLine || i + curLine > lastLine) {
				continue;
			}

			// Example: originY 100, row 2, lineSpacing 10, lineHeight 30, padding 0 and 1 dp = 1
			// give top 179 and bottom 211.
			float top = originY + (lineSpacing + lineHeight) * i + linePadding - dpAdapt;
			float bottom = top + lineHeight + dpAdapt * 2.0F;

			float left;
			if (i + curLine == firstLine) {// 笔记开始的一行
				left = charPositions[noteStart];
			} else {
				left = charPositions[lineStarts[i + curLine]];
			}

			float right;
			if (i + curLine == lastLine) {// 最后一行画到最后一个文字
				// The last line ends at the last note character plus one line height. A following
				// character placed further right gives its x less the spacing, and one placed in
				// between gives its x; the result is capped at maxRight.
				float originRight = charPositions[noteEnd] + lineHeight;

				float nr = noteEnd + 1 < charPositions.length ? charPositions[noteEnd + 1] : 0;
				if (nr > originRight) {
					originRight = nr - spacing;
				} else if (nr > charPositions[noteEnd]) {
					originRight = nr;
				}
				right = Math.min(originRight, maxRight);
			} else {
				right = maxRight;
			}

			if (bounds == null) {
				bounds = new ArrayList<Rect>();
			}
			// Each rectangle is widened by half the spacing on the left and the full spacing on
			// the right.
			bounds.add(new Rect((int) (left - spacing / 2), (int) top, (int) (right + spacing), (int) bottom));
		}

		return bounds;
	}

	/** 返回index之后下一个有效字符位置，遇到行首返回-1 */
	protected float nextCharPosition(float[] typeset, int index) {
		while (++index >= 0 && index < typeset.length) {
			// Positions equal to START_X, or START_X plus the 0.01 flag, mark a line start and end
			// the search.
			if (typeset[index] == TypesetConfig.START_X || typeset[index] == TypesetConfig.START_X + 0.01f) {
				break;
			}
			if (typeset[index] != TXTtypeset.INVALID_POSITION) {
				return typeset[index];
			}
		}
		return -1;
	}

	/** 返回字符索引所在的行 */
	protected int findLineForIndex(int index) {

		for (int i = 0; i < lineStarts.length; i++) {
			if (lineStarts[i] == -1) {
				continue;
			}

			if (i + 1 < lineStarts.length) {
				if (lineStarts[i + 1] != -1) {
					if (lineStarts[i] <= index
							&& lineStarts[i + 1] > index) {// 在该行
						return i;
					}
				} else {
					if (lineStarts[i] <= index) {
						return i;
					}
				}
			} else {
				if (lineStarts[i] <= index) {
					return i;
				}
			}

		}

		return -1;
	}

	/** 根据字符索引得到所在的行 */
	@Override
	public int getLineForOffset(int charIndex) {
		if (charIndex < lineStarts[curLine]) {
			return 0;
		}
		for (int i = curLine; i <= getLineCount(); i++) {
			if (lineStarts[i] == -1) {
				continue;
			}
			if (i == getStartLine()
					|| (charIndex >= lineStarts[i] && i + 1 < lineStarts.length && charIndex < lineStarts[i + 1])) {
				return i;
			}
		}
		return 0;
	}

	/** 根据文件位置得到所在的行 */
	@Override
	public int getLineForLocation(long offset) {
		if (offset < startOffset) {
			return -1;
		} else if (offset > endOffset) {
			return -1;
		} else {
			int lineCount = lineStarts == null ? 0 : lineStarts.length;

			for (int i = 1; i <= lineCount; i++) {
				if (i == lineCount || lineStarts[i] == -1 || getLocationForLine(i) > offset)
					return i - 1;
			}
		}
		return -1;
	}

	@Override
	public String getTextAt(float x, float y) {
		if (noteList == null) {
			return null;
		}
		// 画笔记的坐标是否被点击
		int noteSize = noteList.size();
		for (int i = 0; i < noteSize; i++) {
			ParagraphNoteData note = noteList.get(i);
			if (Math.abs(note.getX() - x) <= noteTolerance
					&& Math.abs(note.getY() - y) <= noteTolerance) {// 方便点击笔记

				return note.getId() + "";
			}
		}
		return null;
	}

	@Override
	public long getLocationAt(int index, boolean needNextIndex) {
		if (paragraphData == null || paragraphData.getLength() == 0) {
			return -1;
		}

		int temp = (index >= paragraphData.getLength()) ? paragraphData.getLength() - 1 : index;

		char ch = paragraphData.getText().charAt(temp);

		if (ch == '\n' || ch == '\r' || ch == 0) {
			if (needNextIndex) {
				for (int i = temp - 1; i >= 0; i--) {
					ch = paragraphData.getText().charAt(i);
					if (ch == '\n' || ch == '\r' || ch == '\0')
						continue;
					else
						return paragraphData.getLocation(i + 1);
				}// 离偏移量最近的文字偏移量
			}
			return -1;
		}

		// Index equal to the length returns the last character's location negated, marking the
		// paragraph end. Example: length 10 and index 10 give -getLocation(9).
		return (index == paragraphData.getLength()) ? -1
				* paragraphData.getLocation(temp) : paragraphData
				.getLocation(temp);
	}

	/** 记录段末文字的坐标，供段评论使用 */
	public float updateLastLine(float lastX, float lastY) {
		if (drawnLine != -1
				&& !(lineCount > 0 && drawnLine == lineCount - 1)) {
			commentFragment.setLastPosition(0, 0);
			return 0;// 如果段落没有画完
		}
		commentFragment.setLastPosition(lastX, lastY);

		return 0;
	}

	@Override
	public float getBottomOffset() {
		if (charPositions == null) {
			return 0;
		}
		if (charPositions.length == 0) {
			return 0;
		}
		float rs;
		if (drawnLine < 0) {
			int last = charPositions.length - 1;
			while (last >= 0 && charPositions[last] <= 0) {
				last--;
			}
			if (last == -1) {
				return 0;
			}
			rs = charPositions[last];
		} else if (drawnLine == lineCount - 1) {// the last line

			rs = charPositions[charPositions.length - 1];
		} else {

			rs = charPositions[lineStarts[drawnLine + 1] - 1];
		}
		return rs;
	}

	@Override
	public void draw2(Canvas canvas, Paint paint) {
		// 画段评论标签
		if (commentFragment != null && setting.isParagraphCommentEnabled()) {
			commentFragment.draw(canvas, paint);
		}
	}

	@Override
	public int getLineIndexAt(int index) {
		if (index < 0 || index >= lineStarts.length) {
			return 0;
		}

		return lineStarts[index];
	}

	/** 根据传进来的行索引得到文件位置 */
	@Override
	public long getLocationForLine(int index) {

		if (hasBitmap && paragraphData.getLength() > 0) {
			return paragraphData.getLocation(0);
		}
		if (index >= 0 && index < lineStarts.length) {
			if (lineStarts[index] <= 0) {
				return paragraphData.getLocation(0);
			} else {
				return paragraphData.getLocation(lineStarts[index]);
			}
		}
		return 0;
	}

	/** 段评论 */
	@Override
	public boolean isNoteLine(int lineIndex) {
		// The last line and any image paragraph count as lines that carry the comment tag.
		return lineIndex == lineCount - 1 || hasBitmap;
	}

	@Override
	public float getLineTop(int lineIndex) {
		if (lineIndex < 0 || lineIndex >= lineCount) {
			return 0;
		}
		int charIndex = lineEndOffset(lineIndex);
		if (charIndex < 0 || charIndex >= charPositions.length) {
			return 0;
		}
		return charPositions[charIndex];
	}

	@Override
	public float getLastCharPosition(int lineIndex) {
		if (lineIndex == lineCount - 1) {
			int last = charPositions.length - 1;
			while (last >= 0 && charPositions[last] == TXTtypeset.INVALID_POSITION) {
				last--;
			}
			if (last >= 0) {
				return charPositions[last];
			}
		}
		return 0;
	}

	@Override
	protected boolean hasStartNote() {
		if (lineStarts.length <= 0) {
			return false;
		}

		for (int line = 0; line < lineStarts.length; line++) {
			if (lineStarts[line] >= 0) {
				int start = lineStarts[line];
				boolean findEnd = false;

				while (start < text.length()) {
					if (text.charAt(start) != '　'
							&& text.charAt(start) != '\t'
							&& text.charAt(start) != ' '
							&& text.charAt(start) != 0
							&& text.charAt(start) != '\r'
							&& text.charAt(start) != '\n') {
						findEnd = true;
						break;
					}
					start++;
				}

				return !findEnd;
			}
		}

		return false;
	}

	@Override
	protected boolean hasEndNote() {
		if (lineStarts.length <= 0) {
			return false;
		}

		for (int line = lineStarts.length - 1; line >= 0; line--) {
			if (lineStarts[line] >= 0) {
				int start = lineStarts[line];
				boolean findEnd = false;

				while (start < text.length()) {
					if (text.charAt(start) != '　'
							&& text.charAt(start) != '\t'
							&& text.charAt(start) != ' '
							&& text.charAt(start) != 0
							&& text.charAt(start) != '\r'
							&& text.charAt(start) != '\n') {
						findEnd = true;
						break;
					}
					start++;
				}

				return !findEnd;
			}
		}

		return false;
	}

	private SimpleTXTParagraph() {

	}

	/**
	 * The layout arrays are copied element by element, so layout changes stay separate. The text
	 * buffer, paragraphData and the note objects are shared with the source. Keyword matches and
	 * visibleLines2 are not carried over, and needsContinue starts false.
	 */
	public SimpleTXTParagraph(final SimpleTXTParagraph source) {
		super(source);
		int arrayIdx;
		needsContinue = false;

		text = source.text;
		lineStarts = new int[source.lineStarts.length];
		for (arrayIdx = 0; arrayIdx < source.lineStarts.length; arrayIdx++) {
			lineStarts[arrayIdx] = source.lineStarts[arrayIdx];
		}
		charPositions = new float[source.charPositions.length];
		for (arrayIdx = 0; arrayIdx < charPositions.length; arrayIdx++) {
			charPositions[arrayIdx] = source.charPositions[arrayIdx];
		}
		curLine = source.curLine;
		drawnLine = source.drawnLine;
		startOffset = source.startOffset;
		endOffset = source.endOffset;
		paragraphData = source.paragraphData;

		if (source.noteList != null) {
			noteList = new ArrayList<ParagraphNoteData>();
			int totalLength = source.noteList.size();
			for (arrayIdx = 0; arrayIdx < totalLength; arrayIdx++) {
				noteList.add(source.noteList.get(arrayIdx));
			}
		} else {
			noteList = source.noteList;
		}

		setting = source.setting;
		htmlPath = source.htmlPath;
		assistantPath = source.assistantPath;
		this.hasBitmap = source.hasBitmap;

		this.lineCount = source.lineCount;

		this.contentHeight = source.contentHeight;
		this.layoutWidth = source.layoutWidth;
		cachedPageCount = source.cachedPageCount;

		this.isLocked = source.isLocked;
		this.isDirty = source.isDirty;
		this.noteTolerance = source.noteTolerance;

		this.originY = source.originY;

		/** 段评论 */
		if (commentFragment != null) {
			commentFragment.copyFrom(source.commentFragment);
			commentFragment.setParagraph(this);
		}

		if (setting == null) {
			setting = SettingContent.getInstance();
		}
		loadSettings();
	}

	@Override
	public float getHeight2() {
		return originY;
	}

	@Override
	public void prepareLayout() {

	}

	@Override
	public void setViewHeight(float height) {
		// Example: height 600, text size 30 and spacing 10 give 600/(30 + 10) = 15.
		visibleLines2 = (int) (height / (getTextSize2() + lineSpacing));
		drawnLine = curLine + visibleLines2;
		contentHeight = height;
	}

	@Override
	public void setEndLocation(long end) {
		endOffset = end;
	}

	@Override
	public void recycle() {
		keywordOffsets = null;
		keywordLength = 0;
		keywordCount = 0;
	}

	@Override
	public int getPageCount() {
		return getLineIndexAt(curLine);
	}

	@Override
	public void setLastLine(int lastLineNum) {
		visibleLines2 = lastLineNum;
	}

	@Override
	public int[] getLineHeads(int index) {
		return TXTParagraph.findSentenceBounds(index, text, false);
	}

	@Override
	public void setStartLocation(long start) {
		startOffset = start;
	}

	@Override
	public int getLineCount2() {
		return curLine;
	}

	@Override
	public void setFontSize(int lineindex) {
		drawnLine = lineindex;
	}

	@Override
	public void setData(ParagraghData paragraghData) {
		this.paragraphData = paragraghData;
	}

	@Override
	public void onDetached() {
		LanguageHelper.processBuffer(text);
	}

	protected int getCurLineStartIndex() {
		return lineStarts[curLine];
	}

	protected int getTextLength() {
		return text.length();
	}

	@Override
	public int getDrawnLine() {
		return drawnLine;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public boolean isDirty() {
		return isDirty;
	}

	/** 判断字符是否位于搜索关键字内 */
	protected final boolean isKeyword(int position) {
		for (int i = 0; i < keywordCount; i++) {
			if (position >= keywordOffsets[i] && position < keywordOffsets[i] + keywordLength) {
				return true;
			}
		}
		return false;
	}

	@Override
	public float getTopOffset2(float xOffset, float yOffset, int maxYForContent) {
		return 0;
	}

	@Override
	public int getStartLine() {
		for (int i = lineStarts.length - 1; i >= 0; i--) {
			if (lineStarts[i] != -1) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getLineCount() {
		if (hasBitmap) {
			return lineCount;
		}
		if (lineCount == 0) {
			for (int i = 0; i < lineStarts.length; i++) {
				if (lineStarts[i] != -1) {
					lineCount++;
				}
			}
		}
		return lineCount;
	}

	@Override
	public int getOffsetForLine(int lineCountIndex) {
		int lineCount = getLineCount();
		if (lineCount <= 0 || lineCount > lineStarts.length) {
			return 0;
		}
		if (lineCountIndex >= lineCount) {
			lineCountIndex = lineCount - 1;
		}
		int start = curLine;
		int counter = 0;
		while (start < lineStarts.length && counter < lineCountIndex) {
			if (lineStarts[start] != -1) {
				counter++;
			}
			start++;
		}

		if (start != lineStarts.length && lineStarts[start] != -1) {
			return start;
		}
		if (start >= lineCount) {
			int last = lineCount - 1;
			if (lineStarts[last] != -1) {
				return last;
			}
		}
		return curLine;
	}
}
