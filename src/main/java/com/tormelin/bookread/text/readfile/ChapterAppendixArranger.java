/*
 * Collects the optional end-of-chapter appendix paragraphs as TXTReader.ParagraphStyle entries,
 * each built by its own setter with a type code, a marker string and its data. arrange puts the
 * present entries into one ordered list and hands it to the PageTxtReader. Setters only replace
 * their stored styles, so arrange has to run again before a change reaches the reader.
 * setScoreAndCharge reads the praise, ad and remove-ad state, so the setters for those must run
 * before it to be counted.
 */
package com.tormelin.bookread.text.readfile;

import com.alibaba.fastjson.JSON;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.lib.readfile.ParagraghData;
import com.tormelin.bookread.lib.readfile.TXTReader;
import com.tormelin.bookread.text.scorechapter.EndChapterPushDto;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.bookread.text.scorechapter.TagChargeInfoDto;
import com.tormelin.commonlib.common.UTCTimeExchange;
import com.tormelin.content.response.DelAdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterAppendixArranger {
    private TXTReader.ParagraphStyle payStyle;
    private TXTReader.ParagraphStyle praiseStyle;
    private TXTReader.ParagraphStyle authorWordStyle;
    private List<TXTReader.ParagraphStyle> chapterLinkStyles = new ArrayList<TXTReader.ParagraphStyle>();
    private TXTReader.ParagraphStyle pageTurnStyle;
    private TXTReader.ParagraphStyle advertiseStyle;
    private TXTReader.ParagraphStyle scoreStyle;
    private TXTReader.ParagraphStyle chargeStyle;
    private TXTReader.ParagraphStyle chapterEndStyle;
    private TXTReader.ParagraphStyle recommendStyle;
    private TXTReader.ParagraphStyle textLinkStyle;
    private TXTReader.ParagraphStyle removeAdStyle;
    private boolean showPraise;
    private PageTxtReader reader;

    /**
     * The same list instance is cleared on every arrange and passed to the reader each time.
     */
    List<TXTReader.ParagraphStyle> appendixStyles = new ArrayList<TXTReader.ParagraphStyle>();

    public ChapterAppendixArranger(PageTxtReader reader) {
        this.reader = reader;
        // Built once here. arrange adds this end marker only in front of an ad, and only when
        // there is no text link or charge entry.
        chapterEndStyle = new TXTReader.ParagraphStyle(10, "--CHAPTER_END--", null);
    }

    public boolean setAuthorWordAndLinks(ParagraghData.AuthorWord aw, List<ParagraghData.ChapterLink> chapterLinks) {
        // A null author word clears the entry. Chapter links keep their given order, and the
        // method returns true in every case.
        authorWordStyle = (aw == null) ? null : new TXTReader.ParagraphStyle(0, "AUTHOR_WORD", aw);
        chapterLinkStyles.clear();
        if (chapterLinks != null) {
            for (ParagraghData.ChapterLink cl : chapterLinks) {
                TXTReader.ParagraphStyle chapterLinkStyle = new TXTReader.ParagraphStyle(1, cl.title, cl);
                chapterLinkStyles.add(chapterLinkStyle);
            }
        }
        return true;
    }

    public void setShowPraise(boolean showPraise) {
        this.showPraise = showPraise;
        // The praise style is created once and kept. Turning praise off only makes arrange skip
        // it.
        if (praiseStyle == null) {
            praiseStyle = new TXTReader.ParagraphStyle(3, "\u3002", null);
        }
    }


    public void setAdvertise(AdvertiseParagraph.AdvertiseParaData advertiseParaData) {
        advertiseStyle = null;
        if (advertiseParaData != null) {
            advertiseStyle = new TXTReader.ParagraphStyle(7, "--ADVERTISE--", advertiseParaData);
        }
    }

    /**
     * The fixed order is: pay, praise, author word, chapter links, page turn, text link, charge,
     * then either the end marker and ad or the recommended book, then score, then remove-ad.
     */
    public void arrange() {
        appendixStyles.clear();

        // 发“付费”信息
        if (payStyle != null) {
            appendixStyles.add(payStyle);
        }

        // 发“求赞”信息
        if (showPraise && (praiseStyle != null)) {
            appendixStyles.add(praiseStyle);
        }

        if (authorWordStyle != null) {
            appendixStyles.add(authorWordStyle);
        }
        if (chapterLinkStyles != null) {
            appendixStyles.addAll(chapterLinkStyles);
        }

        if (pageTurnStyle != null) {
            if (!PageTurnHelper.isHidePageTurn())
                appendixStyles.add(pageTurnStyle);
        }

        if (textLinkStyle != null) {
            appendixStyles.add(textLinkStyle);
        }

        if (chargeStyle != null) {
            appendixStyles.add(chargeStyle);
        }

        if (advertiseStyle != null) {
            // The end marker goes right before the ad only when neither a text link nor a charge
            // entry comes earlier.
            if (textLinkStyle == null && chargeStyle == null) {
                appendixStyles.add(chapterEndStyle);
            }
            appendixStyles.add(advertiseStyle);
        } else {
            // 如果返回的最终书展内容不为空、显示在结尾页；换言之文本链接或结尾推荐书展仍旧只显示其中一种
            if (recommendStyle != null && textLinkStyle == null) {
                appendixStyles.add(recommendStyle);
            }
        }

        // 没有显示推荐书和文本链接时才显示评分
        if (!appendixStyles.contains(recommendStyle) && !appendixStyles.contains(textLinkStyle)) {
            if (scoreStyle != null) {
                appendixStyles.add(scoreStyle);
            }
        }

        if (removeAdStyle != null) {
            appendixStyles.add(removeAdStyle);
        }

        reader.setAppendixStyles(appendixStyles);
    }

    /**
     * Clears all four styles first. Charge and score are mutually exclusive: charge only when
     * there is charge data with a future timestamp, otherwise score.
     */
    public void setScoreAndCharge(Response9085Data data) {
        scoreStyle = null;
        chargeStyle = null;
        recommendStyle = null;
        textLinkStyle = null;
        if (data != null) {
            boolean hasData = false;
            TagChargeInfoDto chargeInfo = data.tagChargeInfo;
            if (chargeInfo != null) {
                hasData = (chargeInfo.chargeItem != null || chargeInfo.cardInfo != null || chargeInfo.svipItem != null);
            }
            // hasData is false when chargeInfo is null, so the short-circuit keeps the timestamp
            // read from running on null.
            boolean showCharge = hasData && UTCTimeExchange.isFutureTimestamp(chargeInfo.utcDateTimeStamp);
            if (showCharge) {
                chargeStyle = new TXTReader.ParagraphStyle(13, "--CHARGE--", data.tagChargeInfo);
            } else {
                scoreStyle = new TXTReader.ParagraphStyle(8, "--SCORE--", data);
            }

            EndChapterPushDto endChapterPush = data.endChapterPush;
            if (endChapterPush != null) {
                // The type takes the first match in this order: praise, ad, remove ad, else 0.
                // Praise counts only while setShowPraise has it shown. This reads the current ad
                // and remove-ad styles, so those setters must run first to be counted.
                int contentType = 0;
                boolean hasAdvertise = advertiseStyle != null;
                boolean hasPraise = showPraise && praiseStyle != null;
                boolean hasRemoveAd = removeAdStyle != null;

                if (hasPraise) {
                    contentType = 1;
                } else if (hasAdvertise) {
                    contentType = 2;
                } else if (hasRemoveAd) {
                    contentType = 3;
                }


                Map<String, Object> jsonMap = new HashMap<>();
                jsonMap.put("type", contentType);

                // A positive bookId makes it a recommended-book entry. Otherwise it is a text
                // link. Each case stores its own fixed position value.
                if (endChapterPush.bookId > 0) {
                    recommendStyle = new TXTReader.ParagraphStyle(12, "recommendbook", endChapterPush);
                    jsonMap.put("position", 50700100L);
                } else {
                    textLinkStyle = new TXTReader.ParagraphStyle(11, "textLink", endChapterPush);
                    jsonMap.put("position", 50700200L);
                }

                // The type and position are stored as a JSON string on the push data itself.
                endChapterPush.localTrackPosition = JSON.toJSONString(jsonMap);
            }
        }
    }

    public void setPreview(BookChapterInfo bookChapterInfo) {
        payStyle = null;
        // bookChapterInfo must not be null, because it is read without a check.
        if (bookChapterInfo.hasPreview()) {
            payStyle = new TXTReader.ParagraphStyle(4, "--PAY--", null);
        }
    }


    public void setRemoveAd(DelAdInfo delAdInfo) {
        removeAdStyle=null;
        // The remove-ad entry is built only when the info is present and isShowDelAd is set.
        if (delAdInfo != null && delAdInfo.isShowDelAd) {
            removeAdStyle = new TXTReader.ParagraphStyle(9, "--REMOVE_AD--", delAdInfo);
        }
    }
}
