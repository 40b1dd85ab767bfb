/*
 * Builds styled copies of text with Android spans. Most methods find ranges with a regular
 * expression (integers, decimals or square-bracketed text) and add size, color, style, underline,
 * strikethrough or vertical-text spans over each match, or over one match picked by its zero-based
 * index. The bracket variant also deletes the bracket characters afterwards. Other methods turn
 * HTML img tags that name drawable resource ids into VerticalImageSpan images, or insert a
 * drawable as an image span at an offset. Most public overloads forward to applyPatternStyle,
 * applySpanStyle, applyBracketStyleFull or insertImageSpanAt with fixed defaults.
 */
package com.tormelin.commonlib.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

import com.tormelin.commonlib.taghandler.VerticalImageSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanHelper {
	/**
	 * An optional minus sign followed by digits: in "-12 and 7" it matches "-12" and "7", and
	 * "1.5" gives "1" and "5".
	 */
	public static final String INTEGER_PATTERN = "-?\\d+";
	/**
	 * Matches '[', then one or more characters other than ']', then ']', so "[]" never matches and
	 * "[a[b]" matches whole. The field is public and not final, so assigning it changes the
	 * pattern used by createBracketMatcher and applyBracketStyleFull.
	 */
	public static String BRACKET_PATTERN = "\\[([^\\]]+)\\]";
	/**
	 * A style bundle read by applySpanStyle. Each effect applies only when its field is set: a
	 * positive size, a non-zero color, a styleType of 0 or more, or a true flag. Because styleType
	 * starts at 0 (Typeface.NORMAL), a NORMAL StyleSpan is added unless it is set to a negative
	 * value.
	 */
	public static class SpanStyle {
		@ColorInt
		public int foregroundColor;
		public float relativeSize;// 相对比例,相对于原字符尺寸

		/**
		 * @see Typeface#NORMAL
		 * @see Typeface#BOLD
		 * @see Typeface#ITALIC
		 * @see Typeface#BOLD_ITALIC
		 */
		public int styleType;
		public boolean underline;
		public boolean strikethrough;
		public float verticalTextSize;// 纵向文字大小
	}

	/**
	 * Parses srcString as HTML. For each img tag whose source is an integer resource id, it lays a
	 * VerticalImageSpan over the same range, with the drawable sized to its intrinsic bounds.
	 */
	public static CharSequence resolveImageSpans(Context context, String srcString) {
		Spanned spanned = Html.fromHtml(srcString);

		ImageSpan[] imageSpans = spanned.getSpans(0, spanned.length(), ImageSpan.class);

		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
		for(ImageSpan imageSpan: imageSpans)
		{
			int startPos = spanned.getSpanStart(imageSpan);
			int endPos = spanned.getSpanEnd(imageSpan);

			// 包含ImageSpan,则尝试加载
			Drawable drawable = null;
			try
			{
				// A source that is not a number, or an id that cannot be loaded, throws and is
				// ignored; drawable stays null, so that tag gets no VerticalImageSpan.
				int resourceId = Integer.valueOf(imageSpan.getSource());
				Resources resources = context.getResources();
				drawable = resources.getDrawable(resourceId);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
			catch(Throwable e)
			{
			}

			if (null != drawable)
			{
				VerticalImageSpan verticalImageSpan = new VerticalImageSpan(drawable);
				spannableStringBuilder.setSpan(verticalImageSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return spannableStringBuilder;
	}

	/**
	 * 给字符串中的数字(可以是多个数字)加上大小、加粗及颜色效果
	 *
	 * @param numberStr
	 *            需要加效果的字符串
	 * @param color
	 *            数字需要添加颜色 (传 0 ,则表示不需变色)
	 * @param relativeSize
	 *            数字的字体大小 (传 <= 0，则表示不需改变大小)
	 * @param withSpaces
	 *            是否只匹配前后都有空白的数字
	 * @param bold
	 *            是否加粗
	 *
	 * @return context 为 null 或字符串为空时返回 null
	 */
	public static SpannableString applyNumberStyle(Context context, CharSequence numberStr, int color, float relativeSize,
                                                   boolean withSpaces, boolean bold) {
		if (null == context || TextUtils.isEmpty(numberStr))
		{
			return null;
		}
		SpannableString ss = new SpannableString(numberStr);

		// With withSpaces the pattern becomes \s+-?\d+\s+. The surrounding whitespace is then part
		// of each match and gets styled too, and a number at the very start or end of the text is
		// not matched; for example "a 12 b" styles " 12 ".
		Matcher m = Pattern.compile((withSpaces ? "\\s+" : "") +
				INTEGER_PATTERN +
				(withSpaces ? "\\s+" : "")).matcher(numberStr);

		while (m.find())
		{
			if (relativeSize > 0)
			{
				int start = m.start();
				int end = m.end();
				// Any AbsoluteSizeSpan that already overlaps the match is removed first, so only
				// the new size applies.
				AbsoluteSizeSpan[] oldSpans = ss.getSpans(start, end, AbsoluteSizeSpan.class);
				if (oldSpans != null)
				{
					for (AbsoluteSizeSpan oldSpan : oldSpans)
					{
						ss.removeSpan(oldSpan);
					}
				}

				// relativeSize is truncated to int and used as an absolute pixel size, not a
				// ratio: 18.7 becomes 18.
				AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) (relativeSize));
				ss.setSpan(sizeSpan, start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			if (bold)
			{
				ss.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			if (color != 0)
			{
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
				ss.setSpan(colorSpan, m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return ss;
	}

	/**
	 * Returns null for empty source or when compiling patternString throws, so callers must check
	 * the result before calling find().
	 */
	public static Matcher createMatcher(CharSequence source, String patternString) {
		if (TextUtils.isEmpty(source))
		{
			return null;
		}
		Matcher matcher = null;
		try {
			Pattern pattern = Pattern.compile(patternString);
			matcher = pattern.matcher(source);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return matcher;
	}

	public static Matcher createBracketMatcher(CharSequence source) {
		return createMatcher(source, BRACKET_PATTERN);
	}

	public static CharSequence applyBracketStyle(Context context, String srcStr, int color, boolean italic, boolean bold, int relativeSize) {
		return applyBracketStyleWithFlag(context, srcStr, color, italic, bold, relativeSize, false);
	}

	public static CharSequence applyBracketStyleWithFlag(Context context, String srcStr, int color, boolean italic, boolean bold, int relativeSize, boolean underline) {
		return applyBracketStyleFull(context, srcStr, color, italic, bold, relativeSize, underline, false);
	}

	/**
	 * Styles every bracketed group, then removes its brackets. Empty input gives "", and a null
	 * context returns the text unstyled with its brackets kept. relativeSize is an absolute size,
	 * passed to VerticalTextSpan when vertical is true.
	 */
	public static CharSequence applyBracketStyleFull(Context context, String srcStr, int color, boolean italic, boolean bold, int relativeSize, boolean underline, boolean vertical) {
		if (TextUtils.isEmpty(srcStr))
		{
			return "";
		}

		SpannableStringBuilder ssb = new SpannableStringBuilder(srcStr);

		if (context == null)
		{
			return ssb;
		}

		Matcher m = Pattern.compile(BRACKET_PATTERN).matcher(srcStr);
		List<Integer> indexs = new ArrayList<Integer>();
		while (m.find())
		{
			int start = m.start();
			int end = m.end();

			if (relativeSize > 0)
			{
				if (vertical)
				{
					ssb.setSpan(new VerticalTextSpan(relativeSize), start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				else
				{
					ssb.setSpan(new AbsoluteSizeSpan(relativeSize), start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

			// Bold and italic together use one BOLD_ITALIC span instead of two separate spans.
			if (bold && italic) {
				ssb.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (bold) {
				ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (italic) {
				ssb.setSpan(new StyleSpan(Typeface.ITALIC), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			if(underline) {
				ssb.setSpan(new UnderlineSpan(), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			if (color != 0)
			{
				ssb.setSpan(new ForegroundColorSpan(color), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 记录括号位置,之后从后往前删除
			indexs.add(start);
			// Stores the '[' at start and the ']' at end - 1; across matches the indexes are
			// appended in ascending order.
			indexs.add(end - 1);
		}

		// Deleting from the highest index down keeps the earlier stored indexes valid. For
		// "a[bc]d" the list is [1, 4]: deleting 4 gives "a[bcd", deleting 1 gives "abcd", and the
		// spans set on 1..5 shrink to 1..3, still covering "bc".
		for (int i = indexs.size() - 1; i >= 0; i--)
		{
			Integer value = indexs.get(i);
			ssb.delete(value, value + 1);
		}

		return ssb;
	}

	/**
	 * 使用正则匹配指定内容
	 *
	 * @param numberStr
	 *            需要设置样式的字符串
	 * @param patternStr
	 *            正则表达式
	 * @param whichIndex
	 *            设置第几个匹配到的内容,传 -1 则表示所有的都设置
	 */
	private static SpannableString applyPatternStyle(Context context, CharSequence numberStr,
                                                     String patternStr, float relativeSize, int color, int styleType, int whichIndex) {
		// Returns null for a null context or empty text; otherwise the spans go on a new
		// SpannableString built from the text.
		if (null == context || TextUtils.isEmpty(numberStr)) {
			return null;
		}
		SpannableString ss = new SpannableString(numberStr);

		Matcher m = Pattern.compile(patternStr).matcher(numberStr);
		// index starts at -1 and is raised before the check, so the first match is 0. With
		// whichIndex 1 on "3 apples, 5 pears" only "5" is styled. -1 styles every match, and an
		// index past the last match styles nothing.
		int index = -1;
		while (m.find())
		{
			index++;
			if (whichIndex != -1 && index != whichIndex) {
				continue;
			}

			// Here relativeSize is a ratio to the current text size, e.g. 1.5 makes the match half
			// again as large.
			if (relativeSize > 0)
			{
				RelativeSizeSpan sizeSpan = new RelativeSizeSpan(relativeSize);
				ss.setSpan(sizeSpan, m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (color != 0)
			{
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
				ss.setSpan(colorSpan, m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// A negative styleType skips the StyleSpan; 0 (Typeface.NORMAL) still adds one.
			if(styleType >= 0){
				ss.setSpan(new StyleSpan(styleType), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return ss;
	}

	/**
	 * 使用正则匹配指定内容,按 spanStyle 设置效果
	 */
	public static SpannableString applySpanStyle(CharSequence text, String patternStr, SpanStyle spanStyle, int whichIndex) {
		// spanStyle is read on every match, so it must be non-null whenever the text has a match;
		// empty text returns null before that point.
		if (TextUtils.isEmpty(text))
		{
			return null;
		}

		SpannableString ss = new SpannableString(text);

		Matcher m = Pattern.compile(patternStr).matcher(text);
		int index = -1;
		while (m.find()) {
			index++;
			if (whichIndex != -1 && index != whichIndex) {
				continue;
			}

			if (spanStyle.relativeSize > 0) {
				RelativeSizeSpan sizeSpan = new RelativeSizeSpan(spanStyle.relativeSize);
				ss.setSpan(sizeSpan, m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (spanStyle.foregroundColor != 0) {
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(spanStyle.foregroundColor);
				ss.setSpan(colorSpan, m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (spanStyle.styleType >= 0) {
				ss.setSpan(new StyleSpan(spanStyle.styleType), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (spanStyle.strikethrough) {
				ss.setSpan(new StrikethroughSpan(), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (spanStyle.underline) {
				ss.setSpan(new UnderlineSpan(), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// verticalTextSize is passed to VerticalTextSpan as given and is independent of
			// relativeSize, so both can apply to the same match.
			if (spanStyle.verticalTextSize > 0) {
				ss.setSpan(new VerticalTextSpan(spanStyle.verticalTextSize), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return ss;
	}

	/**
	 * 给字符串中的数字(整数或小数)设置大小效果
	 *
	 * @param numberStr  需要设置样式的字符串
	 */
	public static SpannableString applyDecimalSize(Context context, CharSequence numberStr, float relativeSize) {
		// Typeface.NORMAL is 0, so a NORMAL StyleSpan is added to each number;
		// applyDecimalSizeAndColor passes -1 instead and adds none.
		return applyDecimalStyle(context, numberStr, relativeSize, 0, Typeface.NORMAL);
	}

	/**
	 * 给字符串中的数字(整数或小数,可以是多个)加上大小效果和颜色效果，color为0，不改变颜色
	 *
	 * @param numberStr
	 *            需要设置样式的字符串
	 * @param indexColor
	 *            需要加的颜色，如果不需要该属性,这可以为0
	 */
	public static SpannableString applyDecimalSizeAndColor(Context context, CharSequence numberStr, float relativeSize, int indexColor) {
		return applyDecimalStyle(context, numberStr, relativeSize, indexColor, -1);
	}

	/**
	 * 给字符串中的数字(整数或小数)设置效果
	 *
	 * @param numberStr
	 *            需要设置样式的字符串
	 * @param relativeSize
	 *            改变大小的比例 (小于等于 0 表示不改变大小)
	 * @param color
	 *            加color的颜色，(color为0表示不加颜色)
	 * @param styleType
	 *            加效果字串的形式 (BOLD加粗...)
	 */
	public static SpannableString applyDecimalStyle(Context context, CharSequence numberStr, float relativeSize,
                                                    int color, int styleType) {
		return  applyDecimalStyleAt(context, numberStr,  relativeSize, color, styleType, -1);
	}

	/**
	 * 给字符串中的数字(整数或小数)设置效果
	 *
	 * @param numberStr
	 *            需要设置样式的字符串
	 * @param relativeSize
	 *            改变大小的比例 (小于等于 0 表示不改变大小)
	 * @param color
	 *            加color的颜色，(color为0表示不加颜色)
	 * @param styleType
	 *            加效果的形式 (BOLD加粗...)
	 * @param whichIndex
	 *            正则匹配到的第几个 (传-1，则匹配所有的)
	 */
	public static SpannableString applyDecimalStyleAt(Context context, CharSequence numberStr, float relativeSize, int color, int styleType, int whichIndex) {
		// An optional sign, optional integer digits, an optional dot, then at least one digit. It
		// matches "3.14", "-.5" and "+2"; in "3." only "3" matches.
		return applyPatternStyle(context, numberStr, "[-+]?[0-9]*\\.?[0-9]+", relativeSize, color, styleType, whichIndex);
	}

	/**
	 * 给字符串中的整数设置大小效果
	 *
	 * @param numberStr
	 *            需要设置样式的字符串
	 */
	public static SpannableString applyIntegerSize(Context context, CharSequence numberStr, float relativeSize) {
		return applyIntegerSizeAndColor(context, numberStr, relativeSize, 0);
	}

	/**
	 * 给字符串中的整数设置大小和颜色效果,颜色值为0，则不改变颜色
	 *
	 * @param numberStr
	 *            需要设置样式的字符串
	 * @param color
	 *            所要加的颜色 (color为0表示不加颜色)
	 */
	public static SpannableString applyIntegerSizeAndColor(Context context, CharSequence numberStr, float relativeSize, int color) {
		return applyIntegerStyle(context, numberStr, relativeSize, color, -1);
	}

	/**
	 * 给字符串中的整数设置效果
	 *
	 * @param numberStr
	 *            需要设置样式的字符串
	 * @param color
	 *            所要加的颜色 (color为0表示不加颜色)
	 * @param whichindex
	 *            正则匹配到的第几个 (传 -1，则匹配所有的)
	 * @param relativeSize
	 *            大小改变的比例 (传小于等于0 ，标识大小不动)
	 */
	public static SpannableString applyIntegerStyle(Context context, CharSequence numberStr,
                                                    float relativeSize, int color, int whichindex) {
		// The same pattern as INTEGER_PATTERN, with -1 as styleType, so only size and color are
		// applied.
		return applyPatternStyle(context, numberStr, "-?\\d+", relativeSize, color, -1, whichindex);
	}

	/**
	 * 给字符串中的整数设置颜色效果
	 *
	 * @param numberStr
	 *            需要设置样式的字符串
	 */
	public static SpannableString applyIntegerColor(Context context, CharSequence numberStr, int color) {
		return applyIntegerSizeAndColor(context, numberStr, 0, color);
	}

	/**
	 * 给字符串中的所有整数设置效果
	 *
	 * @param srcStr
	 *            需要设置样式的字符串
	 * @param spanStyle
	 *            格式数据
	 */
	public static SpannableString applySpanStyleToIntegers(CharSequence srcStr, SpanStyle spanStyle) {
		return applySpanStyleAt(srcStr, spanStyle, -1);
	}

	/**
	 * 给字符串中的指定整数项设置效果
	 *
	 * @param srcStr
	 *            需要设置样式的字符串
	 * @param spanStyle
	 *            格式数据
	 * @param whichIndex
	 *            传了 -1，则表示所有的都设置,传0 1 2 ...等都分别对应第几个
	 */
	public static SpannableString applySpanStyleAt(CharSequence srcStr, SpanStyle spanStyle, int whichIndex) {
		// Works like applySpanStyle with INTEGER_PATTERN, so whichIndex counts integers from 0 in
		// the order they appear.
		return applySpanStyle(srcStr, INTEGER_PATTERN, spanStyle, whichIndex);
	}


	/**
	 * 插入图片
	 * @param text  文本
	 * @param offset 插图偏移
	 * @param drawable 图片
	 * @param adjustBounds 是否调整边界
	 * @param prefixSpace 是否前补空白
	 * @param postfixSpace 是否后补空白
	 */
	public static CharSequence insertImageSpanAt(CharSequence text, @IntRange(from = 0) int offset, Drawable drawable, boolean adjustBounds, boolean prefixSpace, boolean postfixSpace) {
		// Null or empty text returns null instead of an image alone; after that, offset is clamped
		// into 0..length.
		if (text == null || text.length() == 0) {
			return null;
		}

		int length = text.length();
		if (offset > text.length()) {
			offset = text.length();
		}
		if (offset < 0) {
			offset = 0;
		}

		// head is null at offset 0 and tail is null at the end of the text. That is why the prefix
		// space follows only a head and the postfix space precedes only a tail.
		CharSequence head = offset > 0 ? text.subSequence(0, offset) : null;
		CharSequence tail = offset < text.length() ? text.subSequence(offset, length) : null;

		SpannableStringBuilder ssb = new SpannableStringBuilder();

		if (head != null) {
			ssb.append(head);
			if (prefixSpace) {
				ssb.append(" ");
			}
		}

		int start = ssb.length();

		// The "<img>" characters only hold the place for the image span, which covers exactly
		// them. For "abc" at offset 1 with both spaces, the result is "a <img> bc" with the span
		// on 2..7.
		ssb.append("<img>");

		int end = ssb.length();

		if (tail != null) {
			if (postfixSpace) {
				ssb.append(" ");
			}
			ssb.append(tail);
		}

		VerticalImageSpan span = new VerticalImageSpan(drawable);
		// Without adjustBounds the drawable's existing bounds are left unchanged.
		if (adjustBounds) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		// With INCLUSIVE_EXCLUSIVE, text inserted at the span's start joins the span, while text
		// inserted at its end does not.
		ssb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return ssb;
	}

	/**
	 * 插入图片
	 * @param text  文本
	 * @param offset 插图偏移
	 * @param drawable 图片
	 */
	public static CharSequence insertImageSpan(CharSequence text, @IntRange(from = 0) int offset, Drawable drawable) {
		return insertImageSpanAt(text, offset, drawable, true, true, true);
	}

	/**
	 * 添加图片
	 * @param text  文本
	 * @param drawable 图片
	 */
	public static CharSequence appendImageSpan(CharSequence text, Drawable drawable) {
		// text must be non-null because its length is read before insertImageSpanAt checks it. An
		// offset equal to the length leaves tail null, so only a leading space is added: "ab"
		// becomes "ab <img>".
		return insertImageSpan(text, text.length(), drawable);
	}

	/**
	 * 前补图片
	 * @param text  文本
	 * @param drawable 图片
	 */
	public static CharSequence prependImageSpan(CharSequence text, Drawable drawable) {
		// Offset 0 leaves head null, so only a trailing space is added: "ab" becomes "<img> ab".
		return insertImageSpan(text, 0, drawable);
	}
}
