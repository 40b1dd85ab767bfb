package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

/**
 * Lays out short texts drawn in boxes of their own (author's word, chapter links, the locked
 * chapter notice): breaks them into lines between the param's paddings and gives the x of each
 * character. The line heads array receives the index each line starts at, -1 for unused entries.
 */
public class NewTypeSet {

    /** Where and how a text is laid out; sizes in px. */
    public static class TypesetParam {
        public float width;
        public float paddingLeft;
        public float paddingRight;
        /** Space kept on both sides, added to the paddings. */
        public float padding;
        public float leftIndent;
        public float rightIndent;
        /** Indent of the first line, in characters. */
        public int indent;
        public float lineSpace;
        public float lineSpacing;
        public float letterSpacing;
        public int mode;
        public int typesetMode;
    }

    private Paint paint;
    private TypesetParam param;

    public NewTypeSet(Paint paint, TypesetParam param) {
        reset(paint, param);
    }

    /** The layouts keep no measurements between texts, so there is nothing to drop. */
    public static void clearCache() {
    }

    public void reset(Paint paint, TypesetParam param) {
        this.paint = paint;
        this.param = param == null ? new TypesetParam() : param;
    }

    public Paint getPaint() {
        return paint;
    }

    public TypesetParam getTypesetParam() {
        return param;
    }

    public float[] computeCharXs(StringBuffer text, int[] lineHeads, int mode) {
        return layout(text, lineHeads);
    }

    public float[] computeCharOffsets(StringBuffer text, int[] lineHeads, int mode) {
        return layout(text, lineHeads);
    }

    public float[] measureWidths(StringBuffer text, int[] lineHeads, int mode) {
        return layout(text, lineHeads);
    }

    /** The x of each character, and of the end of the text in the last entry. */
    private float[] layout(StringBuffer text, int[] lineHeads) {
        int len = text.length();
        float[] xs = new float[len + 1];
        for (int i = 0; i < lineHeads.length; i++) {
            lineHeads[i] = -1;
        }
        float left = param.paddingLeft + param.padding + param.leftIndent;
        float right = param.width - param.paddingRight - param.padding - param.rightIndent;
        if (right <= left) {
            right = left + paint.getTextSize();
        }
        float x = left + param.indent * paint.getTextSize();
        int line = 0;
        if (lineHeads.length > 0) {
            lineHeads[0] = 0;
        }
        int lastSpace = -1;
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            float w = paint.measureText(text, i, i + 1) + param.letterSpacing * paint.getTextSize();
            if (x + w > right && line + 1 < lineHeads.length && i > lineHeads[line] && c != ' ') {
                int breakAt = lastSpace > lineHeads[line] && Character.isLetterOrDigit(c) ? lastSpace + 1 : i;
                lineHeads[++line] = breakAt;
                x = left;
                for (int k = breakAt; k < i; k++) {
                    xs[k] = x;
                    x += paint.measureText(text, k, k + 1) + param.letterSpacing * paint.getTextSize();
                }
                lastSpace = -1;
            }
            xs[i] = x;
            if (c == ' ') {
                lastSpace = i;
            }
            x += w;
        }
        xs[len] = x;
        return xs;
    }
}
