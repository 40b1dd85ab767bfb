package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

import com.tormelin.bookread.setting.SettingContent;

/**
 * Makes the typesetter a page lays its paragraphs out with.
 */
public final class TypesetFactory {

    private TypesetFactory() {
    }

    /** A typesetter for lines of the given width; the type is the setting's typeset type. */
    public static TXTtypeset create(Paint paint, int width, int type) {
        return new LineTypeset(paint, width, SettingContent.getInstance().getLineSpacing(), false);
    }

    /** A typesetter with the given line spacing, measuring each character anew when asked. */
    public static TXTtypeset create(Paint paint, int width, int lineSpace, boolean measureDirect) {
        return new LineTypeset(paint, width, lineSpace, measureDirect);
    }

    private static final class LineTypeset extends TXTtypeset {
        LineTypeset(Paint paint, int width, int lineSpace, boolean disableMeasureCache) {
            super(paint, width, lineSpace, disableMeasureCache);
        }

        @Override
        public float[] layoutParagraphLine(StringBuffer content, int[] rangePoints, int start, boolean indented,
                int alignMode, com.tormelin.bookread.text.textpanel.staticlayout.TxtParagraphData data) {
            return layoutParagraphBreak(content, rangePoints, start, indented, data);
        }
    }
}
