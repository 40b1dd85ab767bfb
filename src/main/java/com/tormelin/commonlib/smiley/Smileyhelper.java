package com.tormelin.commonlib.smiley;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.ImageView;

import com.tormelin.commonlib.FrameLibConst;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The smileys of comments and messages: a code "[name]" in a text stands for the drawable of that
 * name (SmileyValueArray). Codes whose drawable the app lacks stay text.
 */
public class Smileyhelper {
    private static final Smileyhelper instance = new Smileyhelper();
    private static final Pattern CODE = Pattern.compile("\\[(expression_\\d+_2x)\\]");

    private final List<Smiley> smileys = new ArrayList<>();

    public static Smileyhelper getInstance() {
        return instance;
    }

    private Smileyhelper() {
        String[] names = SmileyValueArray.EXPRESSION_NAMES;
        for (int i = 0; i < names.length; i++) {
            Smiley smiley = new Smiley();
            smiley.id = i + 1;
            smiley.resName = names[i];
            smiley.meaning = Smiley.getLeftBracket() + names[i] + Smiley.getRightBracket();
            smileys.add(smiley);
        }
    }

    /** The smileys of the picker (every type shows the same set). */
    public List<Smiley> getSmileys(int type) {
        return smileys;
    }

    public void loadSmileyImage(Context context, ImageView view, String resName, String fileName) {
        int id = drawableId(context, resName);
        if (id != 0) {
            view.setImageResource(id);
        }
    }

    public SpannableString parse(String text) {
        return new SpannableString(convertSmileys(text == null ? "" : text));
    }

    public CharSequence toSmileyText(String text) {
        return convertSmileys(text == null ? "" : text);
    }

    public CharSequence applySmileys(SpannableStringBuilder builder) {
        return convertSmileys(builder);
    }

    public CharSequence replaceSmileys(SpannableStringBuilder builder) {
        return convertSmileys(builder);
    }

    /** The text with each known code shown as its picture, a line high. */
    public CharSequence convertSmileys(CharSequence text) {
        Context context = FrameLibConst.getContext();
        SpannableStringBuilder result = text instanceof SpannableStringBuilder
                ? (SpannableStringBuilder) text : new SpannableStringBuilder(text);
        if (context == null) {
            return result;
        }
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Smiley.LARGE_SIZE,
                context.getResources().getDisplayMetrics());
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            int id = drawableId(context, matcher.group(1));
            if (id == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(id, null);
            drawable.setBounds(0, 0, size, size);
            result.setSpan(new SmileyImageSpan(drawable, matcher.group(), ImageSpan.ALIGN_BOTTOM),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    private static int drawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
