/*
 * Measures character widths and classifies characters for text layout, and post-processes the
 * result by dropping blank lines and truncating text with an ellipsis. The per-character width
 * table, its text size and typeface key, and the shared CJK width are static, so every instance
 * with caching enabled reads and clears the same table. A constructor with caching enabled must
 * allocate the table before refreshCache or cached measuring runs. Line and paragraph layout calls
 * are passed to TypesetLayout along with this instance, which supplies the widths and helpers.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.textpanel.staticlayout.TxtParagraphData;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.LanguageUtils;

import java.text.BreakIterator;

/**
 * Measures character widths and lays out text content into lines.
 */
public abstract class TXTtypeset implements ITypeset {
	public final static int MODE_NONE = 0;
	public final static int MODE_ONE = 1;
	public final static int MODE_TWO = 2;
	public final static int MODE_THREE = 3;
	public final static int DEFAULT_ALIGN = 12;
	protected int alignment = DEFAULT_ALIGN;
	/**distance between lines*/
	protected int lineSpacing;
	protected int width;

	public final static int ZERO_OFFSET = 0x00;
	public static final float SCALE_EPSILON = 0.01F;
	public final static char SPACE_CHAR = ' ';
	public final static char SINGLE_QUOTE_CHAR = '\'';
	public final static char DOUBLE_QUOTE_CHAR = '\"';
	public final static int NO_LINE_HEAD = -1;

	public final static int INDENT_UNIT = 4;
	public final static int INDENT_WIDTH_SMALL = 8;
	protected Paint paint;
	public static int cachedCjkWidth;
	protected static float cachedTextSize;
	protected static int cachedTypefaceHash = -1;
	protected static byte[] charWidthCache = null;

	public static int RANGE_START_A = 9853;
	public static int RANGE_START_B = 9955;
	public static int RANGE_START_C = 9900;
	public static int SKIP_WIDTH_MARK = 0x26B5;
	private boolean disableMeasureCache;

	/**为true时每次都重新测量字宽，不使用缓存中的值*/
	protected boolean measureDirect = false;
	/**是否启用段首缩进，由资源配置决定*/
	protected boolean indentFirstLine;

	/**
	 * Zeroes every entry so each character is measured again on next use. It then sets index 0 and
	 * 0xFEFF to width 1, so those two are not measured unless measureDirect forces it.
	 */
	public static void clearCache() {
		NewTypeSet.clearCache();// 清理NewTypeSet中的缓存
		if (charWidthCache != null) {
			Log.debug("clearTypeset()...");
			for (int i = 0; i < charWidthCache.length; i++) {
				charWidthCache[i] = 0;
			}

			charWidthCache[0] = 1;
			charWidthCache[0xFEFF] = 1;
		}
	}

	final static private char[] latinLetters = ("àâäèéêëîïôœùûüÿçÀÂÄÈÉÊËÎÏÔŒÙÛÜŸÇ’").toCharArray();
	final static private char[] cyrillicLetters = ("АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдеёжзийклмнопрстуфхцчшщъыьэюя")
			.toCharArray();

	/**
	 * The range '0' to 'z' covers digits, both letter cases and the ASCII symbols between them.
	 * The listed accented and Cyrillic letters are checked before the general Character test.
	 */
	public static boolean isWordChar(char c) {
		if ((c >= '0') && (c <= 'z')) {
			return true;
		}
		for (char c1 : latinLetters) {
			if (c1 == c) {
				return true;
			}
		}
		for (char c1 : cyrillicLetters) {
			if (c1 == c) {
				return true;
			}
		}
		if (Character.isLetterOrDigit(c)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断指定位置是否为单词的边界
	 * <p/>
	 * 取出该位置所在的以空格分隔的片段，按当前语言的分词规则判断
	 *
	 * @param data      String 文本流
	 * @param pageIndex int 中间位置
	 * @return boolean  是否是单词的边界
	 */
	public static boolean isWordBoundary(String data, int pageIndex) {
		// Cuts out the segment between the nearest spaces around the position and runs the
		// locale's word BreakIterator on it. The leading space is kept, so the offset is relative
		// to it. For "ab cd" at 4: lastIndex 5, firstIndex 2, word " cd", offset 2, which falls
		// between 'c' and 'd', so the result is false.
		int lastIndex = data.indexOf(SPACE_CHAR, pageIndex);
		if (lastIndex < 0) {
			lastIndex = data.length();
		}
		int firstIndex = data.lastIndexOf(SPACE_CHAR, pageIndex);
		if (firstIndex < 0) {
			firstIndex = 0;
		}

		String word = data.substring(firstIndex, lastIndex);
		BreakIterator boundary = BreakIterator.getWordInstance(LanguageUtils.getLocale(FrameLibConst.getLanguage()));
		boundary.setText(word);

		return boundary.isBoundary(pageIndex - firstIndex);
	}

	/**
	 * Takes out the listed book-title brackets and curly quotes. Full-width parentheses are
	 * removed only if the trimmed text starts with one. Anything one character or shorter is
	 * padded with two spaces, so "《A》" becomes "A  ".
	 */
	public static StringBuffer stripBookMarks(StringBuffer s) {
		// strip book marks
		String content = s.toString().trim().replace("《", "").replace("》", "").replace("【", "").replace("】", "").replace("“", "").replace("”", "");// 当标题的括号为（）时
		if (content.startsWith("（")) {
			content = content.replace("（", "").replace("）", "");
		}
		if (content.length() <= 1) {
			content += "  ";
		}
		return new StringBuffer(content);
	}

	public void refreshCache() {
		// Rebuilds the shared cache only when this paint's size or typeface differs from the
		// cached key. A null typeface counts as hash 0. Two typesets with different paints
		// therefore clear the table for each other.
		if (cachedTextSize != paint.getTextSize() || cachedTypefaceHash != (paint.getTypeface() == null ? 0 : paint.getTypeface().hashCode())) {
			cachedTextSize = paint.getTextSize();
			cachedTypefaceHash = paint.getTypeface() == null ? 0 : paint.getTypeface().hashCode();
			clearCache();
			// Tab (char 9) gets a fixed width from twice the text size plus twice the line
			// spacing. The CJK width is reset so it is measured again with the new paint.
			charWidthCache[9] = (byte) (paint.getTextSize() * 2 + lineSpacing * 2);
			cachedCjkWidth = 0;
		}
	}

    public TXTtypeset(Paint textPaint, int lineWidth, int lineSpace) {
        this(textPaint, lineWidth, lineSpace, false);
    }

	/**
	 * With caching disabled, the shared table is neither allocated nor refreshed, and
	 * measureCharWidth measures with the paint every time.
	 */
	public TXTtypeset(Paint textPaint, int lineWidth, int lineSpace, boolean disableMeasureCache) {
		this.lineSpacing = lineSpace;
		this.width = lineWidth;
		this.paint = textPaint;
		this.disableMeasureCache = disableMeasureCache;
		if (!disableMeasureCache) {
			if (charWidthCache == null) {
				// One byte per UTF-16 code unit, so any char can index the table directly.
				charWidthCache = new byte[1024 * 64];
			}

			refreshCache();
		}
		indentFirstLine = ResourceExtractor.getBoolean(R.bool.should_indent_first_line);
	}

    public static char toHalfWidthPunct(char c) {
		switch (c) {
			case '！':
				return '!';
			case '，':
				return ',';
			case '：':
				return ':';
			case '？':
				return '?';
			case '、':
				return '、';
		}
		return c;
	}

	@Override
	public Paint getPaint() {
		return paint;
	}

	@Override
	public float[] layoutLine(StringBuffer data, int[] linehead, int i, boolean isLast, int Justify) {
		return TypesetLayout.layoutLine(this, data, linehead, i, isLast, Justify);
	}

	@Override
	public float[] measureChars(StringBuffer data, int[] linehead, int i) {
		return layoutParagraphBreak(data, linehead, i, indentFirstLine, null);
	}
	
	@Override
	public float[] layoutParagraph(StringBuffer buffer, int[] pageState, int state, TxtParagraphData paginationLoader) {
		return layoutParagraphBreak(buffer, pageState, state, indentFirstLine, paginationLoader);
	}
	
	@Override
    public int getLineHeight() {
		return lineSpacing;
	}

	/**
	 * 对一段文字内容进行重新分行放置
	 * 
	 * @param buffer
	 *            -要处理的文字段
	 * @param lineHeads
	 *            -内容放置的行页头数组
	 * @param state
	 *            -段落空行状态
	 * @param isFirstLine
	 *            -是否进行段首缩进
	 * @return array of widths for each character
	 */
	@Override
	public float[] layoutParagraphBreak(StringBuffer buffer, int[] lineHeads, int state, boolean isFirstLine, TxtParagraphData paginationLoader) {
		return TypesetLayout.layoutParagraph(this, buffer, lineHeads, state, isFirstLine, paginationLoader);
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public void setJustified(boolean useDirectly) {
		measureDirect = useDirectly;
	}

	/**
	 * 根据段首缩进设置返回缩进模式
	 * 
	 * @return 设置为1时返回MODE_ONE，为2时返回MODE_TWO，否则返回MODE_NONE
	 */
	protected int getIndentMode() {
		// Settings 1 and 2 map to MODE_ONE and MODE_TWO. Any other value, including 3, gives
		// MODE_NONE.
		int indentMode = MODE_NONE;
		int indentSetting = SettingContent.getInstance().getParagraphIndent();
		if (indentSetting == 1) {
			indentMode = MODE_ONE;
		} else if (indentSetting == 2) {
			indentMode = MODE_TWO;
		}
		return indentMode;
	}

	protected int measureStringWidth(String c) {
		return (int) paint.measureText(c);
	}

	/**
	 * Returns the width of given character in this typeset.
	 * <p>
	 * This method applies an internal cache policy and may NOT BE thread-safe.
	 */
	protected int measureCharWidth(char c) {
		if (disableMeasureCache) {
			return (int) paint.measureText(c + "");
		}

		// Characters strictly between U+4E00 and U+9FBF share one width, taken from a string
		// resource. It stays cached until refreshCache zeroes it.
		if (c > '\u4e00' && c < '\u9fbf') {
			if (cachedCjkWidth < 1) {
				cachedCjkWidth = (int) paint.measureText(BookReadConst.getContext().getString(R.string.and_string));
			}
			return cachedCjkWidth;
		}
		// A zero entry means not yet measured. The width is stored as a byte and read back
		// unsigned.
		if (charWidthCache[c] == 0 || measureDirect) {
			charWidthCache[c] = (byte) (int) paint.measureText(c + "");
		}
		return charWidthCache[c] & 0xff;
	}

	protected final boolean isWhitespace(char c) {
		return c == '\u00A0' || c == ' ' || c == '\t' || c >= '\u2002' && c <= '\u200D' || c == '\u3000' || c == '\u202F';
	}

	/**
	 * 判断是否为前置类符号
	 **/
	protected final boolean isOpeningBracket(char c) {
		switch (c) {
			case '(':
			case ':':
			case '[':
			case '{':
			case '’':
			case '“':
			case '、':
			case '《':
			case '（':
			case '：':
				return true;
			default:
				return false;
		}
	}

	/**
	 * 判断是否为后置类标点符号
	 **/
	protected final boolean isClosingPunct(char ch) {
		switch (ch) {
			case '、':
			case '。':
			case '，':
			case '!':
			case '?':
			case ':':
			case ';':
			case ',':
			case '？':
			case '！':
			case '；':
			case '：':
			case ')':
			case ']':
			case '}':
			case '‘':
			case '”':
			case '》':
			case '）':
			case '%':
			case ' ':
				return true;
			default:
				return false;
		}
	}

	/**
	 * The first switch pairs each listed full-width mark with a char code. The ideographic comma
	 * and full stop then give a third of their own width. The other listed marks give their width
	 * minus the paired character's width. Unlisted characters give 0.
	 */
	protected final int punctuationAdjust(char c) {
		int half = 0;
		switch (c) {
			case '，':
				half = 44;
				break;
			case '、':
				half = 12289;
				break;
			case '。':
				half = 12290;
				break;
			case '：':
				half = 58;
				break;
			case '！':
				half = 33;
				break;
			case '？':
				half = 63;
				break;
		}

		if (half == 12290 || half == 12289) {
			return (measureCharWidth(c) / 3);
		}

		if (half != 0) {
			return (measureCharWidth(c) - measureCharWidth((char) half));
		}
		return 0;
	}

	/**
	 * 调整一段文字内容中的空段，即去除中间无效的空段
	 *
	 * @param data
	 *            -要处理的文字段
	 * @param widths
	 *            -段落内容字符宽度数组
	 * @param lineHeads
	 *            -内容放置的行页头数组
	 * @param state
	 *            -段落空行状态
	 *
	 */
	protected void adjustEmptyLines(StringBuffer data, float[] widths, int[] lineHeads, int state) {
		// Keeps trailing state from the previous paragraph: state 1 means the paragraph starts
		// inside a run of blank lines.
		boolean inEmptyBlock = (state == 1);
		int pos;
		int begin;
		boolean allspace;
		int posspace = -1;// 记录空格(回车)的位置
		int len = data.length();
		for (int j = 0; j < lineHeads.length; j++) {
			// Line heads already cleared (-1) or past the text are skipped. A line ends at the
			// next valid head or at the end of the text.
			if (lineHeads[j] == -1 || lineHeads[j] >= len) {
				continue;
			}
			begin = lineHeads[j];
			if (j + 1 < lineHeads.length && lineHeads[j + 1] != -1 && lineHeads[j + 1] < len) {
				pos = lineHeads[j + 1];
			} else {
				pos = data.length();
			}
			allspace = true;
			if (data.charAt(lineHeads[j]) != '\u001e') {
				for (int i = lineHeads[j]; i < pos; i++) {
					char c = data.charAt(i);
					if (!(c == ' ' || c == '\r' || c == '\n' || c == '　' || c == '\t' || c == 0)) {
						allspace = false;
						break;
					}
				}
			} else {
				allspace = false;
			}
			if (!allspace) {
				inEmptyBlock = false; // empty block ends
				posspace = -1;
			} else if (inEmptyBlock && SettingContent.getInstance().getEmptyLineMode() == 1 || SettingContent.getInstance().getEmptyLineMode() == 2) {
				for (int k = lineHeads[j]; k < pos; k++) {
					widths[k] = SKIP_WIDTH_MARK;
				}
				lineHeads[j] = -1;
			} else {
				// The first blank line of a run is kept and remembered. Any non-blank line resets
				// the run and forgets it.
				inEmptyBlock = true;
				posspace = j;
			}
		}
		// In mode 1 with state -1, the first blank line of the trailing run is removed as well.
		// Only this loop bounds its writes by the width array length.
		if (SettingContent.getInstance().getEmptyLineMode() == 1 && posspace != -1 && state == -1) {// 传入数值小于0且要删除空白段落
			if (posspace + 1 < lineHeads.length && lineHeads[posspace + 1] != -1) {
				pos = lineHeads[posspace + 1];
			} else {
				pos = data.length();
			}
			int vLength = widths.length;
			for (int i = lineHeads[posspace]; i < pos; i++) {
				if (i < vLength) {
					widths[i] = SKIP_WIDTH_MARK;
				}
			}
			lineHeads[posspace] = -1;
		}
	}

	/**
	 * 判断字符是否属于单词的一部分
	 * @return 是单词字符时返回true
	 */
    public boolean canWrapAt(char c){
        return isWordChar(c);
    }
    
    public void setAlignment(int align) {
        this.alignment = align;
    }

	/**
	 * 返回段首开头空格的数量
	 * @param contentBuffer
	 * @return 段首开头空格的数量
	 */
	protected int countLeadingSpaces(StringBuffer contentBuffer) {
		// An indent setting of 0 disables the count, so a paragraph's leading whitespace is then
		// reported as 0.
		if (SettingContent.getInstance().getParagraphIndent() == 0) {
			return 0;
		}
		int leadingLength = 0;
		while (leadingLength < contentBuffer.length() && isWhitespace(contentBuffer.charAt(leadingLength))) {
			leadingLength++;
		}
		return leadingLength;
	}

	/**
	 * Treats widths as running positions and needs endPosition of at least 2. The last three
	 * characters become dots and the rest of the buffer is deleted. If a third dot would pass
	 * width minus right padding, the end moves back one. With width 300, padding 10,
	 * widths[endPosition-2] 280 and a 5-pixel dot, 280 + 15 = 295 > 290, so it moves back.
	 */
	protected StringBuffer appendEllipsis(StringBuffer buffer, float[] widths, int endPosition) {
		float ellipsisBaseWidth = paint.measureText(".");
		float ellispisAllWidth = ellipsisBaseWidth * 3;
		if (widths[endPosition - 2] + ellispisAllWidth > (width - TypesetConfig.paddingRight)) {
			endPosition--;
		}
		widths[endPosition - 1] = widths[endPosition - 2] + ellipsisBaseWidth;
		widths[endPosition] = widths[endPosition - 1] + ellipsisBaseWidth;
		buffer.setCharAt(endPosition - 2, '.');
		buffer.setCharAt(endPosition - 1, '.');
		buffer.setCharAt(endPosition, '.');
		buffer = buffer.delete(endPosition + 1, buffer.length());
		return buffer;
	}
}
