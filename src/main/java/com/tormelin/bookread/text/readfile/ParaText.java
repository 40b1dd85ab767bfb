/*
 * String constants for the Chinese full stop and for the markers that name special paragraph types
 * such as the pay panel, ads, score and chapter end. All markers except AUTHOR_WORD are wrapped in
 * double dashes.
 */
package com.tormelin.bookread.text.readfile;

/**
 * 特殊段落类型
 */
public final class ParaText {
    /**
     * 中文句号
     */
    public static final String CHINESE_PERIOD = "。";

    /**
     * 作者的话
     */
    public static final String AUTHOR_WORD = "AUTHOR_WORD";
    /**
     * 支付面板
     */
    public static final String PAY = "--PAY--";

    public static final String SHOP = "--SHOP--";

    /**
     * 弹窗广告
     */
    public static final String ADVERTISE = "--ADVERTISE--";

    /**
     * 评分大法
     */
    public static final String SCORE = "--SCORE--";

    /**
     * 去广告
     */
    public static final String REMOVE_AD = "--REMOVE_AD--";

    /**
     * 到底了
     */
    public static final String CHAPTER_END = "--CHAPTER_END--";

    /**
     * 充值中心
     */
    public static final String CHARGE = "--CHARGE--";
}
