package com.tormelin.commonlib.taghandler;

import android.graphics.drawable.Drawable;

import org.xml.sax.Attributes;

/**
 * Gives the drawable of an {@code <img>} tag from its src and attributes.
 */
public interface MyImageGetter {
    Drawable getTagDrawable(String source, Attributes attributes);

    /** The attribute as a whole number, def when it is missing or no number. */
    default int getIntAttribute(Attributes attributes, String name, int def) {
        String value = attributes == null ? null : attributes.getValue(name);
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim().replace("px", ""));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
