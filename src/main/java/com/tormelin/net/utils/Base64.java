/*
 * Converts between bytes and Base64 text over the standard alphabet with '=' padding. Two lookup
 * tables filled once in the static block serve both directions: encode turns each 3 bytes into 4
 * characters and pads the last group, while decode strips whitespace, checks length and
 * characters, and turns each 4 characters back into 3 bytes, handling the padded last group on its
 * own. Malformed text makes decode return null rather than throw.
 */
package com.tormelin.net.utils;

public final class Base64 {
    private static final int ASCII_LIMIT = 128;
    private static final int SIX_BIT_LIMIT = 64;
    private static final int BITS_PER_GROUP = 24;
    private static final int BYTE_BITS = 8;
    private static final int HEX_HALF_BITS = 16;
    private static final int QUARTET_SIZE = 4;
    private static final int SIGNED_BYTE_MIN = -128;
    private static final char PAD_CHAR = '=';
    private static final boolean DEFAULT_FLAG = false;

    /**
     * Char code to 6-bit value, or -1 for anything outside the alphabet, '=' included; 128 entries
     * cover every ASCII char.
     */
    private static final byte[] DECODE_TABLE = new byte[ASCII_LIMIT];
    private static final char[] ENCODE_TABLE = new char[SIX_BIT_LIMIT];

    static {
        for (int i = 0; i < ASCII_LIMIT; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            // Letters A–Z take 0–25, a–z take 26–51 and digits take 52–61; for example 'T' (84)
            // gives 84 − 65 = 19.
            DECODE_TABLE[i] = (byte) (i - 65);
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 97 + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - 48 + 52);
        }
        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;

        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) (65 + i);
        }
        int i = 0;
        for (int j = 26; j <= 51; j++, i++) {
            ENCODE_TABLE[j] = (char) (97 + i);
        }
        i = 0;
        for (int j = 52; j <= 61; j++, i++) {
            ENCODE_TABLE[j] = (char) (48 + i);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * Compacts the array in place and returns the kept count; chars past that count are leftovers
     * and must be ignored.
     */
    private static int removeWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }

        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }

    private static boolean isValidChar(char c) {
        // The range check comes first so chars of 128 and up never index past the table.
        return c < ASCII_LIMIT && DECODE_TABLE[c] != -1;
    }

    private static boolean isPadding(char c) {
        return c == PAD_CHAR;
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    /**
     * Returns null for null input, a length not divisible by 4 after whitespace removal, a char
     * outside the alphabet, a misplaced '=' or nonzero bits under padding; empty or
     * whitespace-only text gives an empty array.
     */
    public static byte[] decode(String encodedData) {
        if (encodedData == null) {
            return null;
        }

        char[] base64Data = encodedData.toCharArray();
        int len = removeWhitespace(base64Data);

        if (len % QUARTET_SIZE != 0) {
            return null;
        }

        int numberQuadruple = len / QUARTET_SIZE;

        if (numberQuadruple == 0) {
            return new byte[0];
        }

        byte[] decodedData;
        byte b1, b2, b3, b4;
        char d1, d2, d3, d4;

        int i = 0;
        int lastDataIndex = 0;
        decodedData = new byte[numberQuadruple * 3];

        // Stops one group early because only the last group may carry padding; an '=' in any
        // earlier group fails isValidChar.
        for (int quadruple = 0; quadruple < numberQuadruple - 1; quadruple++) {
            d1 = base64Data[i++];
            d2 = base64Data[i++];
            d3 = base64Data[i++];
            d4 = base64Data[i++];
            if (!isValidChar(d1) || !isValidChar(d2) || !isValidChar(d3) || !isValidChar(d4)) {
                return null;
            }

            b1 = DECODE_TABLE[d1];
            b2 = DECODE_TABLE[d2];
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];

            // Four 6-bit values make 24 bits: b1 joins b2's top 2 bits, b2's low 4 bits join b3's
            // top 4, and b3's low 2 bits join b4; the byte cast keeps the low 8 bits.
            decodedData[lastDataIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[lastDataIndex++] = (byte) ((b2 & 0xf) << 4 | (b3 >> 2) & 0xf);
            decodedData[lastDataIndex++] = (byte) (b3 << 6 | b4 & 0xff);
        }

        d1 = base64Data[i++];
        d2 = base64Data[i++];

        if (!isValidChar(d1) || !isValidChar(d2)) {
            return null;
        }

        b1 = DECODE_TABLE[d1];
        b2 = DECODE_TABLE[d2];

        d3 = base64Data[i++];
        d4 = base64Data[i++];

        if (!isValidChar(d3) || !isValidChar(d4)) {
            // last quadruple ends with "=="
            if (isPadding(d3) && isPadding(d4)) {
                // With "==" only one byte is encoded, so the 4 low bits of the second char must be
                // zero.
                if ((b2 & 15) != 0) {
                    return null;
                }
                byte[] tmp = new byte[lastDataIndex + 1];
                System.arraycopy(decodedData, 0, tmp, 0, lastDataIndex);
                tmp[lastDataIndex] = (byte) (b1 << 2 | b2 >> 4);
                return tmp;
            }

            // last quadruple ends with a single "="
            if (isValidChar(d3) && isPadding(d4)) {
                b3 = DECODE_TABLE[d3];
                // One '=' leaves two bytes, and the 2 low bits of the third char must be zero;
                // "TWE=" (19, 22, 4) gives (19<<2)|(22>>4) = 77 and (6<<4)|1 = 97.
                if ((b3 & 3) != 0) {
                    return null;
                }
                byte[] tmp = new byte[lastDataIndex + 2];
                System.arraycopy(decodedData, 0, tmp, 0, lastDataIndex);
                tmp[lastDataIndex] = (byte) (b1 << 2 | b2 >> 4);
                tmp[lastDataIndex + 1] = (byte) ((b2 & 0xf) << 4 | (b3 >> 2) & 0xf);
                return tmp;
            }
            // The remaining cases are '=' followed by a non-padding char, or a char outside the alphabet.
            return null;
        } else {
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];
            decodedData[lastDataIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[lastDataIndex++] = (byte) ((b2 & 0xf) << 4 | (b3 >> 2) & 0xf);
            decodedData[lastDataIndex++] = (byte) (b3 << 6 | b4 & 0xff);
        }
        return decodedData;
    }

    /**
     * Returns null for null input and "" for an empty array; otherwise it writes 4 chars for each
     * started group of 3 bytes.
     */
    public static String encode(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }
        int dataBitLen = binaryData.length * BYTE_BITS;
        if (dataBitLen == 0) {
            return "";
        }

        // The remainder is 0, 8 or 16 bits, meaning zero, one or two leftover bytes.
        int dataBitRemainder = dataBitLen % BITS_PER_GROUP;
        int chunkCount = dataBitLen / BITS_PER_GROUP;
        char[] encodedData = new char[dataBitRemainder == 0 ? chunkCount * 4 : (chunkCount + 1) * 4];

        byte k, l, b1, b2, b3;
        int encodedIndex = 0;
        int dataIndex = 0;

        for (int i = 0; i < chunkCount; i++) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];

            l = (byte) (b2 & 0xf);
            k = (byte) (b1 & 3);

            // >> sign-extends a negative byte, and the XOR clears those copied bits: for 0xFF, -1
            // >> 2 is -1 and (-1 ^ 0xc0) as a byte is 63.
            byte val1 = (b1 & -128) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xc0);
            byte val2 = (b2 & -128) == 0 ? (byte) (b2 >> 4) : (byte) (b2 >> 4 ^ 0xf0);
            byte val3 = (b3 & -128) == 0 ? (byte) (b3 >> 6) : (byte) (b3 >> 6 ^ 0xfc);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            // k is b1's low 2 bits and l is b2's low 4 bits; b3 & 0x3f is b3's low 6 bits.
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4 | val2 & 0xff];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2 | val3 & 0xff];
            encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];
        }

        // One leftover byte gives two chars and "=="; the low bits of the second char are zero.
        if (dataBitRemainder == 8) {
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 3);
            byte val1 = (b1 & -128) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xc0);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
            encodedData[encodedIndex++] = PAD_CHAR;
            encodedData[encodedIndex++] = PAD_CHAR;
        } else if (dataBitRemainder == 16) {
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte) (b2 & 0xf);
            k = (byte) (b1 & 3);

            byte val1 = (b1 & -128) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xc0);
            byte val2 = (b2 & -128) == 0 ? (byte) (b2 >> 4) : (byte) (b2 >> 4 ^ 0xf0);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4 | val2 & 0xff];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
            encodedData[encodedIndex++] = PAD_CHAR;
        }

        return new String(encodedData);
    }
}
