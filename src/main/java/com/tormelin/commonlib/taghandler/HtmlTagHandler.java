package com.tormelin.commonlib.taghandler;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Html.TagHandler for the app's own tags. {@code <fontc id='1' color='#FF2122' clickable='true'>}
 * colours its text and, when clickable, reports a tap with its id to the listener. Other tags can
 * be handled by registering a {@link Tag} for them.
 */
public class HtmlTagHandler implements Html.TagHandler {
    public static final String TAG_FONTC = "fontc";

    private TagClickListener listener;
    private final Map<String, Tag> tags = new HashMap<>();
    private final Deque<Object[]> openFontc = new ArrayDeque<>();

    public interface TagClickListener {
        void onTagClick(View widget, int id);
    }

    /** Handles one custom tag: called at its start (with its attributes) and at its end. */
    public abstract static class Tag {
        public abstract void handleTag(boolean opening, Editable output, Attributes attributes);
    }

    public HtmlTagHandler() {
    }

    public HtmlTagHandler(TagClickListener listener) {
        this.listener = listener;
    }

    public void registerTag(String name, Tag tag) {
        tags.put(name.toLowerCase(Locale.ROOT), tag);
    }

    /** Lets go of the listener and the registered tags. */
    public void clear() {
        listener = null;
        tags.clear();
    }

    @Override
    public void handleTag(boolean opening, String name, Editable output, XMLReader xmlReader) {
        String key = name.toLowerCase(Locale.ROOT);
        Tag tag = tags.get(key);
        if (tag != null) {
            tag.handleTag(opening, output, opening ? attributesOf(xmlReader) : null);
            return;
        }
        if (!TAG_FONTC.equals(key)) {
            return;
        }
        if (opening) {
            openFontc.push(new Object[]{output.length(), attributesOf(xmlReader)});
            return;
        }
        if (openFontc.isEmpty()) {
            return;
        }
        Object[] open = openFontc.pop();
        int start = (Integer) open[0];
        int end = output.length();
        Attributes attrs = (Attributes) open[1];
        String color = attrs == null ? null : attrs.getValue("color");
        if (color != null) {
            try {
                output.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IllegalArgumentException ignored) {
                // not a colour
            }
        }
        if (attrs != null && "true".equalsIgnoreCase(attrs.getValue("clickable"))) {
            final int id = parseInt(attrs.getValue("id"));
            output.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    onSpanClick(widget, id);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // keeps the tag's colour, without underline
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    protected void onSpanClick(View widget, int id) {
        if (listener != null) {
            listener.onTagClick(widget, id);
        }
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The attributes of the element the HTML parser has just opened. */
    static Attributes attributesOf(XMLReader xmlReader) {
        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            if (element == null) {
                return null;
            }
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            return (Attributes) attsField.get(element);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
