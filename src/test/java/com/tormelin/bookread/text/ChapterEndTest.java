package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.ReadBookTest.openBook;
import static com.tormelin.bookread.text.ReadBookTest.pageText;
import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenberen.pay.PayTestSupport;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.readfile.ChapterEndChargeParagraph;
import com.tormelin.bookread.text.readfile.ChapterEndRecommendBookParagraph;
import com.tormelin.bookread.text.readfile.ScoreInfoParagraph;
import com.tormelin.bookread.text.readfile.ScoreInfoView;
import com.tormelin.bookread.text.readfile.TXTParagraph;
import com.tormelin.bookread.text.readfile.ViewParagraph;
import com.tormelin.bookread.text.scorechapter.TagChargeInfoDto;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.commonlib.common.UTCTimeExchange;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stub.server.StubServer;

/** A chapter shown (the one opened too) asks for its score card (9085), which follows its text; a score picked there is sent (9086); short of coins its end data offers a charge instead. */
public class ChapterEndTest extends AppTestCase {

    private static <T> T endItem(PageBitmap page, Class<T> type) {
        if (page != null && page.getParagraphs() != null) {
            for (TXTParagraph paragraph : page.getParagraphs()) {
                if (type.isInstance(paragraph)) {
                    return type.cast(paragraph);
                }
            }
        }
        return null;
    }

    private static ScoreInfoParagraph scoreCard(PageBitmap page) {
        return endItem(page, ScoreInfoParagraph.class);
    }

    /** Waits for the shown chapter's 9085 and turns to the page where the chapter ends, with the given end item. */
    private static <T extends ViewParagraph<?>> T turnToEndItem(TextViewerActivity reader, Class<T> type) throws InterruptedException {
        waitFor(() -> reader.getCurrentChapter().response9085Data != null); // its 9085 came
        // the page where the chapter ends is laid out again with its end items: they come after its text
        for (int i = 0; i < 4 && endItem(reader.textDraw.getCurrentPage(), type) == null; i++) {
            for (int k = 0; k < 30; k++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            if (endItem(reader.textDraw.getCurrentPage(), type) == null) {
                reader.textDraw.nextPage(false);
            }
        }
        T item = endItem(reader.textDraw.getCurrentPage(), type);
        assertNotNull(item);
        // its view is in the window, so the page draws it
        waitFor(() -> item.getView() != null && item.getView().isAttachedToWindow() && item.getView().getHeight() > 0);
        return item;
    }

    private static void turnToScoreCard(TextViewerActivity reader) throws InterruptedException {
        turnToEndItem(reader, ScoreInfoParagraph.class);
    }

    /** Short of coins for the book's locked chapters, the chapter's end data (9085) carries the charge offer (ChapterAppendixArranger puts it in the score card's place). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi") // a phone's page: the offer (coin pack, card, SVIP) fits one, after the text it does not
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void shortOfCoinsTheChapterEndOffersACharge() throws Exception {
        // the reader gave 550 of the 600 coins to a book's reward: 50 left, the two locked chapters cost 60
        PayTestSupport.fetch(StubServer.url() + "/?actionid=40006&BookId=101001&RewardNum=550");
        TextViewerActivity reader = openBook().get();
        ReadBookTest.turnToNextChapter(reader);
        waitFor(() -> reader.getCurrentChapter().response9085Data != null);
        TagChargeInfoDto charge = reader.getCurrentChapter().response9085Data.tagChargeInfo;
        assertNotNull(charge.chargeItem);
        assertTrue(UTCTimeExchange.isFutureTimestamp(charge.utcDateTimeStamp));
        // the offer is laid out where the chapter ends with its card, SVIP item and pay ways, and the reader turns on past it
        View offer = turnToEndItem(reader, ChapterEndChargeParagraph.class).getView();
        waitFor(() -> offer.findViewById(R.id.all_num_tv).getHeight() > 0 && offer.findViewById(R.id.sub_title).getHeight() > 0
                && offer.findViewById(R.id.pay_channels).getHeight() > 0);
        ReadBookTest.turnUntil(reader, () -> reader.textDraw.getCurrentPage().getChapterInfo().chapterIndex == 2);
    }

    /** A chapter end that recommends a book (9085 endChapterPush) shows it after the charge offer; the reader turns on past it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void aChapterEndRecommendsABookAndTheReaderTurnsOn() throws Exception {
        TextViewerActivity reader = ReadBookTest.openFromLink("ndaction:readonline(bookid=103001)");
        waitFor(() -> reader.textDraw != null && pageText(reader).startsWith("Gears\n"));
        View push = turnToEndItem(reader, ChapterEndRecommendBookParagraph.class).getView();
        assertEquals("Readers of this book also read Salt and Ember", ((TextView) push.findViewById(R.id.message)).getText().toString());
        assertNotNull(endItem(reader.textDraw.getCurrentPage(), ChapterEndChargeParagraph.class));
        ReadBookTest.turnUntil(reader, () -> reader.textDraw.getCurrentPage().getChapterInfo().chapterIndex == 1);
    }

    /** The chapter the book opens on is entered by no turn: it asks for its card (9085) too. */
    @Test
    public void theChapterTheBookOpensOnEndsWithItsScoreCard() throws Exception {
        TextViewerActivity reader = openBook().get();
        turnToScoreCard(reader);
        assertEquals(0, reader.textDraw.getCurrentPage().getChapterInfo().chapterIndex);
    }

    @Test
    public void theChapterEndsWithItsScoreCardAndAPickedScoreIsSent() throws Exception {
        TextViewerActivity reader = openBook().get();
        ReadBookTest.turnToNextChapter(reader);
        waitFor(() -> pageText(reader).startsWith("Salt on the Glass\n"));
        turnToScoreCard(reader);
        assertEquals("the card follows the chapter's text, in its chapter", 1, reader.textDraw.getCurrentPage().getChapterInfo().chapterIndex);
        ScoreInfoParagraph card = scoreCard(reader.textDraw.getCurrentPage());

        ScoreInfoView view = ReflectionHelpers.getField(card, "view");
        view.findViewById(R.id.score_4).performClick(); // the card grows: the page is laid out again, the old one sends the score
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the page is laid out again with a new card
        Thread.sleep(500); // before the reply comes (as on a slow network)
        waitFor(() -> StubServer.hits(9086) == 1);
        waitFor(() -> { // the reply reaches the card on the page: the picked stars are kept, as sent
            ScoreInfoParagraph shown = scoreCard(reader.textDraw.getCurrentPage());
            return shown != null && shown.getView() != null && shown.getView().hasComment() && shown.getView().findViewById(R.id.score_4).isSelected();
        });
        for (int pill : new int[] {R.id.desc_1, R.id.desc_2, R.id.desc_3, R.id.desc_4}) { // the score's tags fill the grown card
            assertTrue(((TextView) scoreCard(reader.textDraw.getCurrentPage()).getView().findViewById(pill)).getText().length() > 0);
        }
    }

    /** The card takes a tap on its stars from the page; a touch on it starts no note (notes are for text). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi") // chapter 2's card is alone on its page
    public void aTapOnTheCardsStarsPicksTheScore() throws Exception {
        TextViewerActivity reader = openBook().get();
        ReadBookTest.turnToNextChapter(reader);
        turnToScoreCard(reader);
        ScoreInfoParagraph card = scoreCard(reader.textDraw.getCurrentPage());
        View star = card.getView().findViewById(R.id.score_3);
        float[] at = ReadBookTest.centreOnPage(reader, star);
        float x = at[0];
        float y = at[1];
        long t = SystemClock.uptimeMillis();
        reader.textDraw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.textDraw.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(star.isSelected());
    }
}
