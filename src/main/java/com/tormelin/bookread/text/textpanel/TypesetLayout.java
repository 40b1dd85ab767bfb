package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

import com.tormelin.bookread.text.textpanel.staticlayout.TxtChar;
import com.tormelin.bookread.text.textpanel.staticlayout.TxtLineData;
import com.tormelin.bookread.text.textpanel.staticlayout.TxtParagraphData;

import java.util.ArrayList;

/**
 * Breaks a paragraph into lines for a {@link TXTtypeset}: a line ends before the character that
 * would pass the right edge, and inside a word (with the marks joined to it) it ends at the last
 * space before it. The result is the x of each character (with one more entry, the end of the
 * text); the line heads array receives the index each line starts at, the unused entries -1.
 */
final class TypesetLayout {

    private TypesetLayout() {
    }

    /** Lays out a paragraph; returns null when the line heads array is too short. */
    static float[] layoutParagraph(TXTtypeset ts, StringBuffer text, int[] lineHeads, int state, boolean indent,
            TxtParagraphData data) {
        float indentWidth = indent ? ts.getIndentMode() * ts.getPaint().getTextSize() : 0f;
        float[] xs = breakLines(ts, text, lineHeads, TypesetConfig.paddingLeft, indentWidth);
        if (xs == null) {
            return null;
        }
        ts.adjustEmptyLines(text, xs, lineHeads, state);
        if (data != null) {
            fillLines(ts, text, lineHeads, xs, data);
        }
        return xs;
    }

    /** Lays out text whose first line starts firstLineOffset px further right. */
    static float[] layoutLine(TXTtypeset ts, StringBuffer text, int[] lineHeads, int start, boolean isLast,
            int firstLineOffset) {
        return breakLines(ts, text, lineHeads, TypesetConfig.paddingLeft, firstLineOffset);
    }

    private static float[] breakLines(TXTtypeset ts, StringBuffer text, int[] lineHeads, float left,
            float firstLineOffset) {
        int len = text.length();
        float right = ts.getWidth() - TypesetConfig.paddingRight;
        float[] xs = new float[len + 1];
        for (int i = 0; i < lineHeads.length; i++) {
            lineHeads[i] = -1;
        }
        if (len == 0) {
            if (lineHeads.length > 0) {
                lineHeads[0] = 0;
            }
            xs[0] = left;
            return xs;
        }
        Paint paint = ts.getPaint();
        int line = 0;
        lineHeads[0] = 0;
        float x = left + firstLineOffset;
        int lastSpace = -1;
        int i = 0;
        while (i < len) {
            char c = text.charAt(i);
            int count = Character.isHighSurrogate(c) && i + 1 < len ? 2 : 1;
            float w = count == 2 ? paint.measureText(text, i, i + 2) : ts.measureCharWidth(c);
            boolean lineHasText = i > lineHeads[line];
            if (x + w > right && lineHasText && !ts.isWhitespace(c)) {
                int breakAt = i;
                // inside a word, or at a mark joined to it: go back to the space before it, when the line holds one
                if (joined(ts, c) && lastSpace > lineHeads[line] && joined(ts, text.charAt(i - 1))) {
                    breakAt = lastSpace + 1;
                }
                if (++line >= lineHeads.length) {
                    return null;
                }
                lineHeads[line] = breakAt;
                x = left;
                for (int k = breakAt; k < i; k++) {
                    xs[k] = x;
                    if (Character.isHighSurrogate(text.charAt(k)) && k + 1 < i) {
                        xs[k + 1] = x;
                        x += paint.measureText(text, k, k + 2);
                        k++;
                    } else {
                        x += ts.measureCharWidth(text.charAt(k));
                    }
                }
                lastSpace = -1;
            }
            xs[i] = x;
            if (count == 2) {
                xs[i + 1] = x;
            }
            if (ts.isWhitespace(c)) {
                lastSpace = i;
            }
            x += w;
            i += count;
        }
        xs[len] = x;
        return xs;
    }

    /** A word's character or a mark (not a letter that breaks alone, as in text without spaces). */
    private static boolean joined(TXTtypeset ts, char c) {
        return ts.canWrapAt(c) || !Character.isLetter(c) && !ts.isWhitespace(c);
    }

    private static void fillLines(TXTtypeset ts, StringBuffer text, int[] lineHeads, float[] xs,
            TxtParagraphData data) {
        Paint paint = ts.getPaint();
        float lineHeight = paint.getTextSize() + ts.getLineHeight();
        ArrayList<TxtLineData> lines = new ArrayList<>();
        int len = text.length();
        int row = 0;
        for (int l = 0; l < lineHeads.length; l++) {
            int start = lineHeads[l];
            if (start < 0 || start >= len) {
                continue;
            }
            int end = len;
            for (int n = l + 1; n < lineHeads.length; n++) {
                if (lineHeads[n] >= 0) {
                    end = lineHeads[n];
                    break;
                }
            }
            TxtLineData lineData = new TxtLineData();
            lineData.setOriginString(text.substring(start, end));
            for (int k = start; k < end; k++) {
                char c = text.charAt(k);
                if (Character.isLowSurrogate(c) && k > start) {
                    continue;
                }
                int count = Character.isHighSurrogate(c) && k + 1 < end ? 2 : 1;
                TxtChar txtChar = new TxtChar();
                txtChar.setText(text.substring(k, k + count));
                txtChar.setX(xs[k]);
                txtChar.setWidth(xs[Math.min(k + count, len)] - xs[k] > 0 ? xs[Math.min(k + count, len)] - xs[k]
                        : paint.measureText(txtChar.getText()));
                txtChar.setOriginY(row * lineHeight);
                lineData.getChars().add(txtChar);
            }
            lines.add(lineData);
            row++;
        }
        data.setLines(lines);
        data.setLineHeight(lineHeight);
        data.setParagraphHeight(row * lineHeight);
    }
}
