/*
 * Collects the optional blocks shown after a chapter's text as ReadItem entries and hands them to
 * the reader in a fixed order. The blocks are a pay prompt, a praise tip, the author's note,
 * chapter links, a charge or score card, a push item or text link, an ad and a remove-ad offer.
 * Setters only replace their own fields, and nothing reaches the reader until buildItems runs, so
 * call it after every change. setScoreData reads the praise, ad and remove-ad state when it
 * records the push's tracking type, so set those first if it should reflect them.
 */
package com.tormelin.bookread.text.readfile;

import com.alibaba.fastjson.JSON;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.lib.readfile.g.AuthorWord;
import com.tormelin.bookread.lib.readfile.g.ChapterLink;
import com.tormelin.bookread.lib.readfile.j.ReadItem;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.commonlib.common.TimeUtil;
import com.tormelin.content.response.DelAdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterEndItems {
    private ReadFileReader reader;

    private ReadItem chapterEndItem;
    private ReadItem authorWordItem;
    /**
     * One entry per chapter link, each labelled with the link's title. The list is emptied rather
     * than nulled when setAuthorWord gets null links.
     */
    private List<ReadItem> chapterLinkItems = new ArrayList<ReadItem>();

    private ReadItem payItem;
    private ReadItem promoItem;
    private ReadItem adItem;
    private ReadItem praiseTip;
    private ReadItem scoreItem;
    private ReadItem pushItem;
    private ReadItem removeAdItem;
    private ReadItem textLinkItem;
    private ReadItem chargeItem;

    private boolean showPraise;
    /**
     * Reused list that each buildItems call clears and refills. The same instance is passed to the
     * reader on every build.
     */
    List<ReadItem> items = new ArrayList<ReadItem>();

    public ChapterEndItems(ReadFileReader reader) {
        this.reader = reader;
        // Marker placed just before the ad when neither a text link nor a charge card sits above
        // it. It is created once and reused.
        chapterEndItem = new ReadItem(10, ReadFileTags.CHAPTER_END_TAG, null);
    }

    public boolean setAuthorWord(AuthorWord authorWord, List<ChapterLink> chapterLinks) {
        // A null author word clears the previous one, and links are replaced the same way. The
        // method always returns true.
        authorWordItem = (authorWord == null ? null : new ReadItem(0, ReadFileTags.AUTHOR_WORD_TAG, authorWord));
        chapterLinkItems.clear();
        if (chapterLinks != null) {
            for (ChapterLink link : chapterLinks) {
                ReadItem item = new ReadItem(1, link.title, link);
                chapterLinkItems.add(item);
            }
        }

        return true;
    }

    public void setShowPraise(boolean show) {
        showPraise = show;
        // Created once and kept. setShowPraise(false) only hides it, and setScoreData then treats
        // it as absent.
        if (praiseTip == null) {
            praiseTip = new ReadItem(3, ReadFileTags.CHAPTER_SEPARATOR, null);
        }
    }

    public void setAdvertise(AdvertiseParagraph.AdData itemData) {
        adItem = null;
        if (itemData != null) {
            adItem = new ReadItem(7, ReadFileTags.ADVERTISE_TAG, itemData);
        }
    }

    public void buildItems() {
        items.clear();

        if (payItem != null) {
            items.add(payItem);
        }

        if (showPraise && praiseTip != null) {
            items.add(praiseTip);
        }

        if (authorWordItem != null) {
            items.add(authorWordItem);
        }

        if (chapterLinkItems != null) {
            items.addAll(chapterLinkItems);
        }

        if (promoItem != null && !PageTurnHelper.shouldHidePromo()) {
            items.add(promoItem);
        }

        if (textLinkItem != null) {
            items.add(textLinkItem);
        }

        if (chargeItem != null) {
            items.add(chargeItem);
        }

        // The ad takes precedence over the push item, so a push is left out while an ad is set.
        // Example: with an ad and a push set and no text link or charge, the list gets the
        // chapter-end marker, then the ad, then the score card if one exists.
        if (adItem != null) {
            if (textLinkItem == null && chargeItem == null) {
                items.add(chapterEndItem);
            }
            items.add(adItem);
        } else if (pushItem != null && textLinkItem == null) {
            items.add(pushItem);
        }

        // The score card is added only when neither the push item nor the text link made it into
        // the list, so a push suppressed by an ad still lets the score show. contains(null) is
        // false here because no null is ever added.
        if (!items.contains(pushItem) && !items.contains(textLinkItem) && scoreItem != null) {
            items.add(scoreItem);
        }

        if (removeAdItem != null) {
            items.add(removeAdItem);
        }

        reader.setChapterEndItems(items);
    }

    /**
     * All four score-derived items are cleared first, so a null response removes them all.
     */
    public void setScoreData(Response9085Data scoreItem) {
        this.scoreItem = null;
        this.chargeItem = null;
        this.pushItem = null;
        this.textLinkItem = null;

        if (scoreItem == null) {
            return;
        }

        // A charge card needs tagChargeInfo with at least one of its three offers and an unexpired
        // timestamp. Otherwise the response becomes a score card, so the two are never both set.
        boolean validCharge = scoreItem.tagChargeInfo != null
                && (scoreItem.tagChargeInfo.chargeItem != null ||
                scoreItem.tagChargeInfo.cardInfo != null ||
                scoreItem.tagChargeInfo.svipItem != null);

        if (validCharge) {
            validCharge = TimeUtil.isNotExpired(scoreItem.tagChargeInfo.utcDateTimeStamp);
        }

        if (validCharge) {
            chargeItem = new ReadItem(13, ReadFileTags.CHARGE_TAG, scoreItem.tagChargeInfo);
        } else {
            this.scoreItem = new ReadItem(8, ReadFileTags.SCORE_TAG, scoreItem);
        }

        if (scoreItem.endChapterPush != null) {
            boolean showAd = adItem != null;
            boolean showPraise = this.showPraise && praiseTip != null;
            boolean showRemoveAd = removeAdItem != null;

            // 显示样式 0-默认 1-带赞文案 2-带广告文案 3-带去广告文案
            int showWording = (showPraise ? 1 : (showAd ? 2 : (showRemoveAd ? 3 : 0)));

            // "type" holds the wording style just computed. Example: praise hidden, ad set and
            // remove-ad set gives 2, because praise is checked before the ad and the ad before
            // remove-ad.
            Map<String, Number> map = new HashMap<>();
            map.put("type", showWording);
            // A positive bookId makes this a push item, otherwise a text link, so at most one of
            // the two exists after this call.
            if (scoreItem.endChapterPush.bookId > 0) {
                pushItem = new ReadItem(12, "recommendbook", scoreItem.endChapterPush);
                map.put("position", 50700100L);
            } else {
                textLinkItem = new ReadItem(11, "textLink", scoreItem.endChapterPush);
                map.put("position", 50700200L);
            }

            // The type and position are stored as a JSON object on the push data itself.
            scoreItem.endChapterPush.localTrackPosition = JSON.toJSONString(map);
        }
    }

    /**
     * fileData must be non-null. The pay prompt exists only while the chapter has a preview.
     */
    public void setPreview(BookChapterInfo fileData) {
        payItem = null;
        if (fileData.hasPreview()) {
            payItem = new ReadItem(4, ReadFileTags.PAY_TAG, null);
        }
    }

    public void setRemoveAd(DelAdInfo adInfo) {
        removeAdItem = null;
        // Missing info, or isShowDelAd set to false, leaves the remove-ad item cleared.
        if(adInfo == null || !adInfo.isShowDelAd)
            return;

        removeAdItem = new ReadItem(9, ReadFileTags.REMOVE_AD_TAG, adInfo);
    }

}
