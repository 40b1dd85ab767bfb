/*
 * Computes screen positions for the characters of lineBuffer, starting at the line head chosen by
 * lineStartLineNo[0]. It writes x,y pairs into charPositions and returns the y it reached.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.text.textpanel.ExtraChapterPayParagraph;

public class TextPositionCalculator {
    public static float computeCharPositions(float startX, float startY, float baseY, StringBuffer lineBuffer, float[] chPos,
                                              int[] lineHeads, float lineHeight, float lineSpacing,
                                              float[] charPositions, int[] lineStartLineNo) {
        // lineStartLineNo is both input and output: [0] picks the line head, and [1] holds the
        // line number, rewritten only when the area fills.
        int charPositionsIndex = 0;
        int curLineHeadIndex = lineStartLineNo[0];
        int curLineNo = lineStartLineNo[1];
        int curLineHead = lineHeads[curLineHeadIndex];
        // y is a baseline: the first line sits one lineHeight below startY, and each later line
        // lineHeight + lineSpacing lower. With startY 0, height 20 and spacing 5, the lines sit at
        // 20, 45 and 70.
        startY += lineHeight;
        int len = lineBuffer.length();
        for (int i = curLineHead; i < len; i++) {
            if ((int) chPos[i] == ExtraChapterPayParagraph.POS_SKIP) {
                continue;
            }
            char ch = lineBuffer.charAt(i);
            // A new line starts when a character's x does not move past the previous one, unless
            // it is marked POS_NO_WRAP; POS_SKIP characters get no slot in charPositions.
            if (i != curLineHead && chPos[i] < chPos[i - 1] + 0.001f &&
                    (int) chPos[i] != ExtraChapterPayParagraph.POS_NO_WRAP) {
                startY += lineHeight + lineSpacing;
                if (startY >= baseY) {
                    // only record the line reached when the drawing area is full
                    lineStartLineNo[1] = curLineNo;
                    return startY;
                }
                ++curLineNo;
            }

            charPositions[charPositionsIndex] = startX + chPos[i];
            charPositions[charPositionsIndex + 1] = startY;
            charPositionsIndex += 2;
        }
        return startY;
    }
}
