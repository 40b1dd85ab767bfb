package com.tormelin.commonlib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.regex.Matcher;

/**
 * Styled text for the pay panels, built with {@link SpanHelper}: numbers sized or coloured,
 * "[bracketed]" parts highlighted (brackets dropped), whole texts struck through.
 */
public class SpanFactory {

    /** How the numbers of a text are styled: a Typeface style, -1 for none. */
    public static class Config {
        public int style = -1;
    }

    /** How a whole text is styled. */
    public static class SpanOptions {
        public boolean strikeThrough;
    }

    public static CharSequence format(CharSequence text, Config config) {
        SpanHelper.SpanStyle style = new SpanHelper.SpanStyle();
        style.styleType = config.style;
        return SpanHelper.applySpanStyleToIntegers(text, style);
    }

    public static CharSequence buildSpannable(CharSequence text, SpanOptions options) {
        SpanHelper.SpanStyle style = new SpanHelper.SpanStyle();
        style.styleType = -1;
        style.strikethrough = options.strikeThrough;
        return SpanHelper.applySpanStyle(text, "(?s).+", style, -1);
    }

    /** The [bracketed] parts in color (italic, bold, absolute size when given). */
    public static CharSequence buildHighlightText(Context context, String text, int color, boolean italic, boolean bold, int size) {
        return SpanHelper.applyBracketStyle(context, text, color, italic, bold, size);
    }

    public static CharSequence buildSpannableWithColor(Context context, String text, int color, boolean italic, boolean bold, int size) {
        return buildHighlightText(context, text, color, italic, bold, size);
    }

    /** The numbers relativeSize times larger, in color (0: unchanged). */
    public static CharSequence createCoinText(Context context, CharSequence text, float relativeSize, int color) {
        return SpanHelper.applyDecimalSizeAndColor(context, text, relativeSize, color);
    }

    public static CharSequence createSizedText(Context context, CharSequence text, float relativeSize, int color) {
        return createCoinText(context, text, relativeSize, color);
    }

    public static CharSequence createColoredText(Context context, CharSequence text, int color) {
        return SpanHelper.applyIntegerColor(context, text, color);
    }

    /** The whichIndex-th integer (-1: all) sized and coloured. */
    public static android.text.SpannableString createSpan(Context context, CharSequence text, float relativeSize, int color, int whichIndex) {
        return SpanHelper.applyIntegerStyle(context, text, relativeSize, color, whichIndex);
    }

    public static android.text.SpannableString createStyledText(Context context, CharSequence text, float relativeSize, int color, int whichIndex) {
        return createSpan(context, text, relativeSize, color, whichIndex);
    }

    /** Finds the "[bracketed]" parts of the text. */
    public static Matcher createMatcher(CharSequence text) {
        return SpanHelper.createBracketMatcher(text);
    }

    public static CharSequence insertImageSpan(CharSequence text, int offset, Drawable drawable, boolean adjustBounds, boolean prefixSpace, boolean postfixSpace) {
        return SpanHelper.insertImageSpanAt(text, offset, drawable, adjustBounds, prefixSpace, postfixSpace);
    }
}
