package com.tormelin.commonlib.taghandler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;

import org.xml.sax.Attributes;

/**
 * An {@code <img src=...>} tag shown as the getter's drawable, centred on the line.
 */
public class ImgTag extends HtmlTagHandler.Tag {
    private final MyImageGetter imageGetter;

    public ImgTag(Context context, MyImageGetter imageGetter) {
        this.imageGetter = imageGetter;
    }

    @Override
    public void handleTag(boolean opening, Editable output, Attributes attributes) {
        if (!opening || attributes == null) {
            return;
        }
        Drawable drawable = imageGetter.getTagDrawable(attributes.getValue("src"), attributes);
        if (drawable == null) {
            return;
        }
        int start = output.length();
        output.append('\uFFFC');
        output.setSpan(new VerticalImageSpan(drawable), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
