/*
 * Builds spannables from text in two ways. One group styles every run of digits, with an optional
 * leading minus, by size and colour. Another parses HTML and swaps each URLSpan for a LinkSpan
 * tied to a click listener, with optional colour and underline. The TextView setters put that
 * result on a view, passing it through Smileyhelper.convertSmileys in some cases, and can install
 * a movement method. A colour of 0 means no colour span, and null or empty input gives null or
 * leaves the view untouched.
 */
package com.tormelin.commonlib.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.tormelin.commonlib.ResourceIds;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.smiley.Smileyhelper;
import com.tormelin.commonlib.utils.LogUtils;
import movement.LinkMovementWrapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlLinkHelper {
    public static SpannableString colorizeNumbers(Context context, CharSequence html) {
        // The colour comes from the main colour resource through AppContext.context, not from the
        // passed context.
        return colorizeNumbers(context, html, AppContext.context.getResources().getColor(ResourceIds.color.main_color));
    }

    public static SpannableString scaleNumbers(Context context, CharSequence html, float fontSize) {
        return styleNumbers(context, html, fontSize, 0);
    }

    /**
     * fontSize is a RelativeSizeSpan multiplier, used only when above 0; foness is used only when
     * non-zero, so colour value 0 cannot be applied. Returns null for a null context or empty
     * text.
     */
    public static SpannableString styleNumbers(Context context, CharSequence html, float fontSize, int foness) {
        if (context == null || TextUtils.isEmpty(html)) {
            return null;
        }
        SpannableString string = new SpannableString(html);
        // 正则匹配数字 包含负号
        Pattern pattern = Pattern.compile("-?\\d+");
        Matcher matcher = pattern.matcher(html);
        // Each match gets its own spans: in "a-12b3", "-12" covers 1 to 4 and "3" covers 5 to 6;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the style from spreading to text inserted at either edge.
        while (matcher.find()) {
            if (fontSize > 0) {
                string.setSpan(new RelativeSizeSpan(fontSize), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (0 != foness) {
                string.setSpan(new ForegroundColorSpan(foness), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return string;
    }

    /**
     * 数字设置颜色
     */
    public static SpannableString colorizeNumbers(Context context, CharSequence text, int foness) {
        return styleNumbers(context, text, 0, foness);
    }

    /**
     * 数字设置颜色且字号到指定字号
     */
    public static SpannableString sizeAndColorNumbers(Context context, CharSequence html, int textSize, int foness) {
        // Matches the same way as styleNumbers, but textSize goes into AbsoluteSizeSpan, which
        // takes pixels, so each digit run gets a set size rather than a multiple of the
        // surrounding one.
        if (context == null || TextUtils.isEmpty(html)) {
            return null;
        }
        SpannableString string = new SpannableString(html);
        // 正则匹配数字 包含负号
        Pattern pattern = Pattern.compile("-?\\d+");
        Matcher matcher = pattern.matcher(html);
        while (matcher.find()) {
            if (textSize > 0) {
                string.setSpan(new AbsoluteSizeSpan(textSize), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (0 != foness) {
                string.setSpan(new ForegroundColorSpan(foness), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return string;
    }

    public static SpannableStringBuilder fromHtmlWithLinks(Context context, String html, LinkSpan.OnLinkClickListener listener) {
        return fromHtmlWithLinkColor(context, html, listener, 0);
    }
    /**
     * 解析字符串
     * @param context 可能为null
     * @param html 富文本
     * @param listener link点击事件
     * @param foness 前景色
     */
    public static SpannableStringBuilder fromHtmlWithLinkColor(Context context, String html, LinkSpan.OnLinkClickListener listener, int foness) {
        return buildHtmlLinks(context,html,listener,foness,true);
    }

    public static SpannableStringBuilder buildHtmlLinks(Context context, String html, LinkSpan.OnLinkClickListener listener, int foness, boolean hasLine) {
        try {
            // Real newlines and the escaped backslash sequences become <br>, since HTML parsing
            // treats plain newlines as spaces; the escaped \r\n pair is replaced before \n so no
            // literal \r is left behind. A null html throws here and is only logged; the empty
            // check below then returns null.
            html = html.replace("\n", "<br>");
            html = html.replace("\\r\\n", "<br>");
            html = html.replace("\\n", "<br>");
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
        SpannableStringBuilder spannableStringBuilder = null;
        if (context != null && !TextUtils.isEmpty(html)) {
            Spanned spanned = Html.fromHtml(html, null, null);
            spannableStringBuilder = new SpannableStringBuilder(spanned);
            int length = spanned.length();
            URLSpan[] urlSpans = spanned.getSpans(0, length, URLSpan.class);
            for (URLSpan span : urlSpans) {
                int startPosition = spanned.getSpanStart(span); //获取开始截止位置
                int endPosition = spanned.getSpanEnd(span); //获取结尾截取位置

                // Each URLSpan is replaced by a LinkSpan over the same range that carries the URL,
                // the range and the listener, and the URLSpan is removed from the builder so only
                // the LinkSpan remains on that text.
                LinkSpan linkSpan = new LinkSpan(context,span.getURL(), hasLine);
                linkSpan.setRange(startPosition, endPosition);
                linkSpan.setOnLinkClickListener(listener);

                spannableStringBuilder.removeSpan(span);
                spannableStringBuilder.setSpan(linkSpan, startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Colour and underline are separate spans on the link range, added only when
                // foness is non-zero and hasLine is true.
                if (0 != foness) {
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(foness), startPosition, endPosition,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (hasLine) {
                    spannableStringBuilder.setSpan(new UnderlineSpan(),startPosition,endPosition,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Null when context is null or html is null or empty.
        return spannableStringBuilder;
    }

    /**
     * 解析 html 中 link 标签 并设置linkMovementMethod
     */
    public static void setHtmlLinks(Context context, TextView tv, String html, LinkSpan.OnLinkClickListener listener, int foness) {
       setHtmlLinksWithUnderline(context, tv, html, listener, foness, true);
    }

    public static void setHtmlLinksWithUnderline(Context context, TextView tv, String html, LinkSpan.OnLinkClickListener listener, int foness, boolean hasLine) {
        // When any input is missing, nothing happens and the view keeps its current text.
        if (context != null && tv != null && !TextUtils.isEmpty(html)) {
            tv.setText(buildHtmlLinks(context, html, listener, foness, hasLine));
            // Installed so that taps on the text view are passed to the link spans.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    /**
     * 支持 link 超链接处理 并解析表情
     */
    public static void setLinkText(final Context context, final TextView textView, final String text, LinkSpan.OnLinkClickListener listener) {
         // Passes 1, so the movement method is always installed.
         setSmileyLinkText(context, textView, text, listener, 1);
    }


    public static void setSmileyLinkText(final Context context, final TextView textView, final String text, LinkSpan.OnLinkClickListener listener, final int canSeHyperLink) {
        if (context != null && textView != null && !TextUtils.isEmpty(text)) {
            final SpannableStringBuilder spannableStringBuilder = fromHtmlWithLinks(context, text,listener);
            // Smiley conversion runs on the already parsed text, after links are in place.
            final CharSequence spannable = Smileyhelper.getInstance().convertSmileys(spannableStringBuilder);
            textView.setText(spannable);
            // 设置textview可以超链接
            if(canSeHyperLink > 0){
                // Only a positive canSeHyperLink installs the movement method; otherwise the view
                // keeps the one it had.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    public static void setLinkTextWithColor(Context context, TextView tv, String html, LinkSpan.OnLinkClickListener listener, int linkMovementMethod, int foness) {
        // Passes a null callback, so the plain platform link movement method is used.
        setLinkTextWithMovement(context, tv, html, listener, linkMovementMethod, foness, null);
    }

    public static void setLinkTextWithMovement(Context context, TextView textView, String text, LinkSpan.OnLinkClickListener listener, int canSeHyperLink,int linkcolor, LinkMovementWrapper.LinkTouchCallback linkMovementMethod) {
        if (context != null && textView != null && !TextUtils.isEmpty(text)) {
            final SpannableStringBuilder spannableStringBuilder = fromHtmlWithLinkColor(context, text, listener, linkcolor);
            final CharSequence spannable = Smileyhelper.getInstance().convertSmileys(spannableStringBuilder);
            textView.setText(spannable);
            // 设置textview可以超链接
            if(canSeHyperLink > 0){
                // With a touch callback, the view gets a LinkMovementWrapper built on it; without
                // one, it gets the shared platform instance.
                if(linkMovementMethod != null){
                    textView.setMovementMethod(new LinkMovementWrapper(linkMovementMethod));
                } else {
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }
}
