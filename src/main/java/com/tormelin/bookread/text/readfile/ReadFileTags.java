/*
 * Constant labels that ChapterEndItems gives its ReadItem entries as their text.
 */
package com.tormelin.bookread.text.readfile;

public final class ReadFileTags {

    public static final String SHOP_TAG = "--SHOP--";

    /**
     * A full-width full stop, used as the praise tip's text.
     */
    public static final String CHAPTER_SEPARATOR = "。";

    public static final String AUTHOR_WORD_TAG = "AUTHOR_WORD";

    public static final String PAY_TAG = "--PAY--";

    public static final String ADVERTISE_TAG = "--ADVERTISE--";

    public static final String SCORE_TAG = "--SCORE--";

    public static final String REMOVE_AD_TAG = "--REMOVE_AD--";

    public static final String CHAPTER_END_TAG = "--CHAPTER_END--";

    public static final String CHARGE_TAG = "--CHARGE--";
}
