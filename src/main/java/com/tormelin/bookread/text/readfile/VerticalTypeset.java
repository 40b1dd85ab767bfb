package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.text.textpanel.TXTtypeset;

public class VerticalTypeset {

    /**
     * Fills charPos with x,y pairs, starting at row drawPointer[0]. charW holds each character's x
     * offset. drawPointer[1] is rewritten only when the height runs out. Returns the last baseline
     * y.
     */
    public static float layoutVertical(float startX, float startY, float maxHeight,
                                       StringBuffer srcBuf,
                                       float[] charW, int[] row, float charSize,
                                       float adjustLineSpace,
                                       float[] charPos, int[] drawPointer) {
        int posIndex = 0;
        float posX = 0;
        float posY = 0;
        int firstRowIndex = drawPointer[0];
        int actualDrawRows = drawPointer[1];
        int charIndex = row[firstRowIndex];
        posY = startY;
        // The first baseline lies one charSize below startY.
        posY += charSize;
        while (charIndex < srcBuf.length()) {
            boolean needJump = false;
            if ((int) charW[charIndex] == TXTtypeset.SKIP_WIDTH_MARK) {
                // skipped characters get no position
            } else {
                posX = charW[charIndex];
                char chr = srcBuf.charAt(charIndex);
                // A row break is detected when x fails to advance past the previous character by
                // 0.001. RANGE_START_A marks are exempt.
                if (charIndex != row[firstRowIndex]
                        && charW[charIndex] < charW[charIndex - 1]
                        + 0.001f
                        && (int) charW[charIndex] != TXTtypeset.RANGE_START_A
                ) {
                    // new row
                    needJump = true;
                }
                if (needJump) {
                    posY += charSize;
                    posY += adjustLineSpace;
                    // Stops before placing a row whose baseline reaches maxHeight. The rows
                    // counted so far are written back.
                    if (posY >= maxHeight) {
                        drawPointer[1] = actualDrawRows;
                        return posY;
                    }
                    actualDrawRows++;
                }
                // Skipped characters take no slot, so the pair index does not track charIndex.
                charPos[posIndex] = startX + posX;
                charPos[posIndex + 1] = posY;
                posIndex += 2;
            }
            charIndex++;
        }
        return posY;
    }
}
