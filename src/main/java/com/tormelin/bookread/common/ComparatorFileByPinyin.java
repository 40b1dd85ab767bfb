/*
 * Orders ZipEntry names, File names, or the string form of any other pair, ranking characters from
 * U+4E00 to U+9FA5 by a table of short weights read from a raw resource. The constructor fills the
 * table once; compare extracts the two names and comparePinyin walks them character by character.
 * Characters outside that range sort before those inside it. Two characters inside it compare by
 * weight, then by code point; other pairs compare by code point, with a case fold when one is an
 * upper-case and the other a lower-case ASCII letter. If the table cannot be loaded, every pair
 * compares equal.
 */
package com.tormelin.bookread.common;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.utils.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.util.zip.ZipEntry;

/**
 * 按文件名（拼音）排序
 */
public class ComparatorFileByPinyin implements FileComparator<Object> {

    private static final String TAG = BookReadUtils.getTag(ComparatorFileByPinyin.class);
    private short pinyinWeights[] = null;
    /**
     * Equals 0x9FA5 − 0x4E00 + 1, one entry for each character in the range that comparePinyin
     * indexes.
     */
    private static final int PINYIN_COUNT = 20902;

    public ComparatorFileByPinyin() {
        pinyinWeights = new short[PINYIN_COUNT];
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(
                    new BufferedInputStream(BookReadConst.getContext()
                            .getResources().openRawResource(R.raw.pinyin)));
            // Reads big-endian shorts in character order, so entry i belongs to the character
            // 0x4E00 + i.
            for (int i = 0; i < PINYIN_COUNT; i++)
                pinyinWeights[i] = dis.readShort();
        } catch (Exception e) {
            // A short or unreadable resource leaves the table null, and compare then returns 0 for
            // every pair.
            pinyinWeights = null;
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception e) {
                    Log.printStackTrace(e);
                }
            }
        }
    }

    /**
     * 排序说明：
     * <p>
     * 1：非中文的字符, 根据ASCII码排序；
     * <p>
     * 2：中文排在非中文后；
     * <p>
     * 3：中文部分根据拼音排序。
     *
     * @param object
     * @param otherObj
     * @return
     */
    @Override
    public int compare(Object object, Object otherObj) {
        if (pinyinWeights == null)
            return 0;
        String fileName = "";
        String fileOther = "";
        // The names are taken only when both objects are of the same kind; a mixed pair, such as a
        // File and a ZipEntry, falls back to String.valueOf.
        if (object instanceof ZipEntry && otherObj instanceof ZipEntry) {
            fileName = ((ZipEntry) object).getName();
            fileOther = ((ZipEntry) otherObj).getName();
        } else if (object instanceof File && otherObj instanceof File) {
            fileName = ((File) object).getName();
            fileOther = ((File) otherObj).getName();
        } else {
            fileName = String.valueOf(object);
            fileOther = String.valueOf(otherObj);
        }
        return comparePinyin(fileName, fileOther);
    }

    @Override
    public void sort() {
    }

    /**
     * Description:比较两个字符串的大小，中文按拼音排序
     *
     * @param str1
     * @param str2
     * @return
     */
    private int comparePinyin(String str1, String str2) {
        int strlen1 = str1.length();
        int strlen2 = str2.length();
        char word_char1, word_char2;
        // Stops at the first differing position; if one name is a prefix of the other, the length
        // difference at the end decides.
        for (int i = 0; i < strlen1 && i < strlen2; i++) {
            word_char1 = str1.charAt(i);
            word_char2 = str2.charAt(i);
            if (word_char1 == word_char2) {
                continue;
            } else if ((word_char1 < 0x4e00 || word_char1 > 0x9fa5)
                    && (word_char2 >= 0x4e00 && word_char2 <= 0x9fa5)) {
                return -1;
            } else if ((word_char1 >= 0x4e00 && word_char1 <= 0x9fa5)
                    && (word_char2 < 0x4e00 || word_char2 > 0x9fa5)) {
                return 1;
            } else if ((word_char1 >= 0x4e00 && word_char1 <= 0x9fa5)
                    && (word_char2 >= 0x4e00 && word_char2 <= 0x9fa5)) {
                // Subtracting 19968 (0x4E00) turns the character into an index from 0 to 20901.
                int c1 = pinyinWeights[word_char1 - 19968];// （base = 19968 = 0x4e00）;
                int c2 = pinyinWeights[word_char2 - 19968];
                if (c1 > c2) {
                    return 1;
                } else if (c1 < c2) {
                    return -1;
                } else {
                    // Characters with equal weight fall back to code-point order, so only
                    // identical characters compare as 0.
                    return word_char1 - word_char2;
                }
            } else {
                // The upper-case letter is lowered only when the two differ as letters: 'B' vs 'a'
                // becomes 'b' − 'a' = 1, while 'A' vs 'a' stays 'A' − 'a' = −32, so the upper-case
                // form sorts first.
                if (word_char1 >= 65 && word_char1 <= 90
                        && word_char2 >= 97 && word_char2 <= 122) {
                    if (word_char1 + 32 != word_char2) {
                        word_char1 = (char) (word_char1 + 32);
                    }
                }
                if (word_char2 >= 65 && word_char2 <= 90
                        && word_char1 >= 97 && word_char1 <= 122) {
                    if (word_char2 + 32 != word_char1) {
                        word_char2 = (char) (word_char2 + 32);
                    }
                }
                return word_char1 - word_char2;
            }
        }
        // Equal prefixes: the shorter name sorts first, for example "ab" before "abc".
        return strlen1 - strlen2;

    }
}
