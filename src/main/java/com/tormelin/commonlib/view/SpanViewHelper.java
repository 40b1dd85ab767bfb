/*
 * Builds styled text for TextViews in two ways. The first marks every signed integer in a string
 * with a size span, a color span or both. The second parses HTML, swaps each parsed URLSpan for a
 * SimpleUrlSpan wired to a click listener, optionally colors and underlines it, and can then run
 * the result through Smileyhelper. The setters call down through buildLinkSpannable and
 * buildColoredLinkSpannable into buildHtmlLinkSpannable, and the color and relative-size shortcuts
 * all end in applyRelativeSizeToNumbers. Builders return null for a null context or empty text,
 * and setters then do nothing.
 */
package com.tormelin.commonlib.view;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.html.ClickLinkMovementMethod;
import com.tormelin.commonlib.smiley.Smileyhelper;
import com.tormelin.commonlib.utils.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no state; every method is static and builds a fresh span object per call.
 */
public class SpanViewHelper {
    /**
     * 为数字设置字体
     *
     * @param text         设置的字符串
     * @param relativeSize 数字文字大小和其他文字大小比例配置
     * @param originalColor 富文本中所有数字的颜色
     */
    public static SpannableString applyRelativeSizeToNumbers(Context context, CharSequence text, float relativeSize, @ColorInt int originalColor) {
        // A null context or empty text gives null, not an empty span.
        if (context == null || TextUtils.isEmpty(text)) {
            return null;
        }

        SpannableString stringSpan = new SpannableString(text);

        // Matches runs of digits with an optional leading minus, so decimals split in two:
        // "-12.50" gives the matches "-12" and "50", each styled on its own.
        String num_regex = "-?\\d+";
        Pattern pattern = Pattern.compile(num_regex);
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {

            // A size of zero or less skips the size span, which lets createColorSpan pass 0 to get
            // color only; with 1.5, the "42" in "Total 42" is drawn at 150% of the surrounding
            // size.
            if (relativeSize > 0) {
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(relativeSize);
                stringSpan.setSpan(sizeSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Color 0 means no color span, so fully transparent black can't be requested;
            // createRelativeSizeSpan relies on this to apply size only.
            if (originalColor != 0) {
                stringSpan.setSpan(new ForegroundColorSpan(originalColor), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return stringSpan;
    }

    /**
     * 为数字设置同样的大小
     *
     * @param absoluteSize 数字文字大小
     * @param originalColor 富文本中所有数字的颜色
     */
    public static SpannableString applyAbsoluteSizeToNumbers(Context context, CharSequence text, int absoluteSize, @ColorInt int originalColor) {
        if (context == null || TextUtils.isEmpty(text)) {
            return null;
        }

        SpannableString stringSpan = new SpannableString(text);

        String num_regex = "-?\\d+";
        Pattern pattern = Pattern.compile(num_regex);
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {

            // AbsoluteSizeSpan's single-argument constructor takes the size in pixels, not dp;
            // zero or less skips sizing.
            if (absoluteSize > 0) {
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(absoluteSize);
                stringSpan.setSpan(sizeSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (originalColor != 0) {
                stringSpan.setSpan(new ForegroundColorSpan(originalColor), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return stringSpan;
    }


    public static SpannableString createDefaultColorSpan(Context context, CharSequence text) {
        // The color is read through FrameLibConst.appContext's resources rather than the passed
        // context, which is only checked for null further down.
        return createColorSpan(context, text, FrameLibConst.appContext.getResources().getColor(R.color.main_color));
    }

    /**
     * 解析 html 文本中的链接，不设置链接颜色，带下划线
     */
    public static SpannableStringBuilder buildLinkSpannable(Context context, String htmlText, SimpleUrlSpan.OnUrlClickListener onUrlClickListener) {
        // Color 0 means this helper adds no color to link text; underlining stays on.
        return buildColoredLinkSpannable(context, htmlText, onUrlClickListener, 0);
    }


    /**
     * 解析 html 文本中的链接，带下划线
     *
     * @param flagForeground 链接文字颜色，为 0 时不设置
     */
    public static SpannableStringBuilder buildColoredLinkSpannable(Context context, String htmlText, SimpleUrlSpan.OnUrlClickListener onUrlClickListener, @ColorInt int flagForeground) {
        return buildHtmlLinkSpannable(context, htmlText, onUrlClickListener, flagForeground, true);
    }

    /**
     * 将 html 文本中的换行替换为 &lt;br&gt; 后解析，并把其中的 URLSpan 替换为 SimpleUrlSpan
     *
     * @param flagForeground 链接文字颜色，为 0 时不设置
     * @param bFlagUrlSpan   是否显示下划线
     */
    public static SpannableStringBuilder buildHtmlLinkSpannable(Context context, String htmlText,
                                                                SimpleUrlSpan.OnUrlClickListener onUrlClickListener,
                                                                @ColorInt int flagForeground, boolean bFlagUrlSpan) {
        try {
            // If htmlText is null, replace throws, the Throwable is logged and the null check
            // below returns null. Real newlines become <br> because Html.fromHtml treats plain
            // line breaks as spaces.
            htmlText = htmlText.replace("\n", "<br>");
            // These match escape text written as backslash-letter pairs, not control characters.
            // The backslash-r-backslash-n pair is replaced before the lone backslash-n form, so it
            // becomes one <br> with no backslash-r left in front.
            htmlText = htmlText.replace("\\r\\n", "<br>");
            htmlText = htmlText.replace("\\n", "<br>");
        } catch (Throwable throwable) {
            Log.printStackTrace(throwable);
        }

        if (context == null || TextUtils.isEmpty(htmlText)) {
            return null;
        }

        // No image getter or tag handler is passed, so <img> and unknown tags get no custom
        // handling.
        Spanned spanned = Html.fromHtml(htmlText, null, null);
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);

        // Spans are read from the unmodified spanned while all edits go to ssb, so removing and
        // adding spans in the loop can't shift the positions being iterated.
        URLSpan[] subUrlSpans = spanned.getSpans(0, spanned.length(), URLSpan.class);

        for (URLSpan urlSpan : subUrlSpans) {
            int start = spanned.getSpanStart(urlSpan);
            int end = spanned.getSpanEnd(urlSpan);

            SimpleUrlSpan myURLSpan = new SimpleUrlSpan(context, urlSpan.getURL(), bFlagUrlSpan);
            // The link's own text range is stored on the span; for <a>here</a> at the very start
            // of the text, start is 0 and end is 4.
            myURLSpan.setRange(start, end);
            myURLSpan.setOnUrlClickListener(onUrlClickListener);

            // ssb was copied from spanned and carries the same URLSpan object, so removing it
            // leaves the SimpleUrlSpan as the only URL span over that range.
            ssb.removeSpan(urlSpan);

            ssb.setSpan(myURLSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (flagForeground != 0) {
                ssb.setSpan(new ForegroundColorSpan(flagForeground), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // bFlagUrlSpan is also passed to the SimpleUrlSpan; when it is false, this method adds
            // no UnderlineSpan.
            if (bFlagUrlSpan) {
                UnderlineSpan underlineSpan = new UnderlineSpan();//设置下划线文字
                ssb.setSpan(underlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return ssb;
    }

    /**
     * 设置带链接的 html 文本，并启用链接点击
     *
     * @param flagForeground 链接文字颜色，为 0 时不设置
     * @param bFlagUrlSpan   是否显示下划线
     */
    public static void setHtmlLinkText(Context context, TextView textView, String content, SimpleUrlSpan.OnUrlClickListener onUrlClickListener,
                                       @ColorInt int flagForeground, boolean bFlagUrlSpan) {
        if (context != null && textView != null && !TextUtils.isEmpty(content)) {
            SpannableStringBuilder spannable = buildHtmlLinkSpannable(context, content, onUrlClickListener, flagForeground, bFlagUrlSpan);
            textView.setText(spannable);

            // Without a movement method the TextView does not pass touches to link spans, so links
            // would show but not react to taps.
            MovementMethod movementMethod = LinkMovementMethod.getInstance();
            textView.setMovementMethod(movementMethod);
        }
    }

    /**
     * 设置带链接的 html 文本，带下划线
     *
     * @param flagForeground 链接文字颜色，为 0 时不设置
     */
    public static void setColoredLinkText(Context context, TextView textView, String content, SimpleUrlSpan.OnUrlClickListener onUrlClickListener,
                                          @ColorInt int flagForeground) {
        setHtmlLinkText(context, textView, content, onUrlClickListener, flagForeground, true);
    }

    /**
     * 设置带表情和链接的文本，并启用链接点击
     */
    public static void setSmileyLinkText(Context context, TextView textView, String content, SimpleUrlSpan.OnUrlClickListener onUrlClickListener) {
        // Only whether 0x0001 is greater than 0 is tested, so this always enables link clicks.
        setSmileyTextWithFlag(context, textView, content, onUrlClickListener, 0x0001);
    }

    /**
     * 设置带表情和链接的文本
     *
     * @param flagEmoj       大于 0 时启用链接点击
     * @param flagForeground 链接文字颜色，为 0 时不设置
     */
    public static void setSmileyTextWithColor(Context context, TextView textView, String content, SimpleUrlSpan.OnUrlClickListener onUrlClickListener,
                                              int flagEmoj, @ColorInt int flagForeground) {
        setSmileyTextWithClickListener(context, textView, content, onUrlClickListener, flagEmoj, flagForeground, null);
    }

    /**
     * 设置带表情和链接的文本
     *
     * @param flagForeground 大于 0 时启用链接点击
     */
    public static void setSmileyTextWithFlag(Context context, TextView textView, String content,
                                             SimpleUrlSpan.OnUrlClickListener onUrlClickListener, int flagForeground) {
        if (context != null && textView != null && !TextUtils.isEmpty(content)) {
            // Links here get no extra color and always an underline; flagForeground only decides
            // whether a movement method is installed.
            SpannableStringBuilder builder = buildLinkSpannable(context, content, onUrlClickListener);
            // Smileys are applied over the builder after its link spans already exist.
            textView.setText(Smileyhelper.getInstance().applySmileys(builder));

            // At 0 or below, the TextView keeps whatever movement method it had.
            if (flagForeground > 0) {
                MovementMethod movementMethod = LinkMovementMethod.getInstance();
                textView.setMovementMethod(movementMethod);
            }
        }
    }

    /**
     *
     * @param flagForeground 大于 0 时启用链接点击
     * @param linkColor 链接文字颜色，为 0 时不设置
     * @param linkClickListener 不为 null 时使用 ClickLinkMovementMethod
     */
    public static void setSmileyTextWithClickListener(Context context, TextView textView, String content,
                                                      SimpleUrlSpan.OnUrlClickListener onUrlClickListener,
                                                      int flagForeground, @ColorInt int linkColor, ClickLinkMovementMethod.LinkClickListener linkClickListener) {
        if (context != null && textView != null && !TextUtils.isEmpty(content)) {
            SpannableStringBuilder builder = buildColoredLinkSpannable(context, content, onUrlClickListener, linkColor);
            textView.setText(Smileyhelper.getInstance().applySmileys(builder));

            if (flagForeground > 0) {
                // A non-null linkClickListener gets a new ClickLinkMovementMethod on each call;
                // otherwise the shared LinkMovementMethod instance is used.
                if (linkClickListener != null) {
                    textView.setMovementMethod(new ClickLinkMovementMethod(linkClickListener));
                } else {
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }

    /**
     * 为文本中的数字设置颜色
     *
     * @param originalColor 富文本中所有数字的颜色
     */
    public static SpannableString createColorSpan(Context context, CharSequence text, @ColorInt int originalColor) {
        // Relative size 0 turns sizing off, so only the color is applied.
        return applyRelativeSizeToNumbers(context, text, 0, originalColor);
    }

    /**
     * 为文本中的数字设置相对大小
     *
     * @param relativeSize 需要设置的大小
     */
    public static SpannableString createRelativeSizeSpan(Context context, CharSequence text, float relativeSize) {
        // Color 0 turns coloring off, so only the size is applied.
        return applyRelativeSizeToNumbers(context, text, relativeSize, 0);
    }
}
