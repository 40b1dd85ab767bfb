package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.ReadBookTest.openBook;
import static com.tormelin.bookread.text.ReadBookTest.pageText;
import static com.tormelin.bookread.text.ReadBookTest.startFromLink;
import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAdsStandIn;
import com.tormelin.advertise.AdvertiseService;
import com.tormelin.advertise.app.AdRequestTimes;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.readfile.PayInfoParagraph;
import com.tormelin.bookread.text.readfile.PayParaView;
import com.tormelin.bookread.text.readfile.TXTParagraph;
import com.tormelin.bookread.text.readfile.WatchAdsPayHolder;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.common.ChapterUtils;
import com.tormelin.testing.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** A priced chapter opens as its preview with the pay panel; unlocking buys it and its text appears. */
public class ChapterPayTest extends AppTestCase {

    static PayParaView payPanel(TextViewerActivity reader) {
        return payPanel(reader.textDraw.getCurrentPage());
    }

    static PayParaView payPanel(PageBitmap page) {
        if (page == null || page.getParagraphs() == null) {
            return null;
        }
        for (TXTParagraph paragraph : page.getParagraphs()) {
            if (paragraph instanceof PayInfoParagraph) {
                return ((PayInfoParagraph) paragraph).getView();
            }
        }
        return null;
    }

    static String panelText(PayParaView panel) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ((android.view.ViewGroup) panel.getChildAt(0)).getChildCount(); i++) {
            android.view.View child = ((android.view.ViewGroup) panel.getChildAt(0)).getChildAt(i);
            if (child instanceof TextView) {
                text.append(((TextView) child).getText()).append('\n');
            }
        }
        return text.toString();
    }

    static boolean offerShown(PayParaView panel) {
        View offer = panel == null ? null : panel.findViewById(R.id.message);
        return offer != null && ((View) offer.getParent()).getVisibility() == View.VISIBLE;
    }

    /** Turns the page until the chapter shows (a turn before the next chapter is laid out stays put). */
    static void turnTo(TextViewerActivity reader, int chapterIndex) throws InterruptedException {
        waitFor(() -> {
            if (reader.getCurrentChapter().chapterIndex < chapterIndex) {
                reader.textDraw.nextPage(false);
            }
            return reader.getCurrentChapter().chapterIndex == chapterIndex;
        });
    }

    @After
    public void noFill() {
        MobileAdsStandIn.fill = false;
        AdRequestTimes.lastRequestTime = Long.MIN_VALUE / 2; // the next test's clock starts again: no watch before it
    }

    /** The offered ad (20018 admobAdNew) is watched through the ad process: its reward unlocks the chapter. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the page's pixels
    public void watchingTheOfferedAdUnlocksTheChapter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdvertiseService service = Robolectric.setupService(AdvertiseService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AdvertiseService.class), service.onBind(null));
        MobileAdsStandIn.fill = true;
        // frames come one vsync apart, as on a device (unpaused, each frame moves the clock on at once,
        // so one idle of the main looper would run the 60 s cool-down animation to its end)
        ShadowChoreographer.setPaused(true);
        TextViewerActivity reader = startFromLink("ndaction:readonline(bookid=102001)").get();
        waitFor(() -> reader.textDraw != null && pageText(reader).startsWith("The Forge\n"));
        turnTo(reader, 1);
        waitFor(() -> payPanel(reader) != null && payPanel(reader).findViewById(R.id.message) != null);
        TextView offer = payPanel(reader).findViewById(R.id.message);
        assertEquals("Watch a video to unlock this chapter  (0/3)", offer.getText().toString());

        ((android.view.View) offer.getParent()).performClick();
        waitFor(() -> payPanel(reader) == null && pageText(reader).startsWith("Ashfall\n"));
        assertFalse(reader.getCurrentChapter().hasPreview());
        turnTo(reader, 2); // the next locked chapter counts the watched ad
        waitFor(() -> payPanel(reader) != null && payPanel(reader).findViewById(R.id.message) != null
                && ((TextView) payPanel(reader).findViewById(R.id.message)).getText().toString().endsWith("(1/3)")
                && ((WatchAdsPayHolder) ReflectionHelpers.getField(payPanel(reader), "adPanel")).getData() != null);
        // the book's ads cool down between two watches (its showType 1, which the offer's countdown reads)
        WatchAdsPayHolder offerPanel = ReflectionHelpers.getField(payPanel(reader), "adPanel");
        assertEquals(1, offerPanel.getData().showType);
        // the cool-down since the watch shows over the offer; a tap on it plays no ad but says why
        waitFor(() -> payPanel(reader) != null && payPanel(reader).findViewById(R.id.bg_view).getVisibility() == android.view.View.VISIBLE);
        // the page draws the panel from its hidden view: the cool-down bar (#e8e8e8 by day) comes on it, growing from the right past where it first showed
        float reach = Math.min(0.9f, 0.1f + payPanel(reader).findViewById(R.id.bg_view).getBackground().getLevel() / 10000f);
        reader.requestRelayout(); // (a size step) the page laid out again in the cool-down keeps its panel
        waitFor(() -> {
            android.view.View bar = payPanel(reader) == null ? null : payPanel(reader).findViewById(R.id.bg_view);
            if (bar == null) {
                return false;
            }
            int[] at = new int[2];
            int[] page = new int[2];
            bar.getLocationInWindow(at);
            reader.textDraw.getLocationInWindow(page);
            Bitmap screen = Bitmap.createBitmap(reader.textDraw.getWidth(), reader.textDraw.getHeight(), Bitmap.Config.ARGB_8888);
            reader.textDraw.draw(new Canvas(screen));
            int c = screen.getPixel(at[0] - page[0] + (int) (bar.getWidth() * (1 - reach)), at[1] - page[1] + 3);
            return Math.abs(Color.red(c) - 0xe8) < 4 && Math.abs(Color.green(c) - 0xe8) < 4 && Math.abs(Color.blue(c) - 0xe8) < 4;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // (the pool may hand the same panel: a tap within 1 s of the last is a repeat)
        waitFor(() -> payPanel(reader) != null && payPanel(reader).findViewById(R.id.bg_view).getVisibility() == android.view.View.VISIBLE); // (not while a relayout has the page out)
        ((android.view.View) payPanel(reader).findViewById(R.id.message).getParent()).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() instanceof TextView
                && reader.getString(R.string.watch_freezing_toast).equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
    }

    /** Whether the page (drawn into a bitmap) shows the box's green tick where the box is. */
    static boolean tickOnPage(TextViewerActivity reader, CheckBox box) {
        Bitmap screen = Bitmap.createBitmap(reader.textDraw.getWidth(), reader.textDraw.getHeight(), Bitmap.Config.ARGB_8888);
        reader.textDraw.draw(new Canvas(screen));
        float[] at = ReadBookTest.centreOnPage(reader, box);
        for (int x = (int) at[0] - box.getWidth() / 2; x < at[0] - box.getWidth() / 2 + box.getButtonDrawable().getIntrinsicWidth(); x++) {
            if (Color.green(screen.getPixel(x, (int) at[1])) > Color.red(screen.getPixel(x, (int) at[1])) + 40) { // across the tick's middle
                return true;
            }
        }
        return false;
    }

    /** On the ad-unlock book the coin unlock stands below the offer: "Unlock now", tapped on the page, buys the chapter. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the page's pixels
    public void aBookOpenedAtItsLockedChapterShowsItsPreviewAndPayPanel() throws Exception {
        TextViewerActivity reader = startFromLink("ndaction:readonline(bookid=102001&chapterindex=1)").get();
        waitFor(() -> reader.textDraw != null && payPanel(reader) != null && pageText(reader).startsWith("Ashfall\n"));
        assertTrue(reader.getCurrentChapter().hasPreview());
        // the offer (20018) on this panel and on the next page's (chapter 2 is locked too), the auto-buy box whole below it
        waitFor(() -> offerShown(payPanel(reader)) && offerShown(payPanel((PageBitmap) ReflectionHelpers.callInstanceMethod(reader.textDraw,
                "pageAt", ReflectionHelpers.ClassParameter.from(int.class, 1)))) && payPanel(reader).<CheckBox>findViewById(R.id.pay_para_auto_buy)
                .getHeight() >= payPanel(reader).<CheckBox>findViewById(R.id.pay_para_auto_buy).getButtonDrawable().getIntrinsicHeight());
        // a tap on the auto-buy box unticks it on the page too, and the unlock then leaves the book off the auto-buy list
        CheckBox box = payPanel(reader).findViewById(R.id.pay_para_auto_buy);
        waitFor(() -> ReflectionHelpers.callInstanceMethod(reader.textDraw, "pageAt", ReflectionHelpers.ClassParameter.from(int.class, -1)) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // (each page that comes draws the shown one again: the last is in and drawn)
        Thread.sleep(500);
        waitFor(() -> tickOnPage(reader, box));
        float[] at = ReadBookTest.centreOnPage(reader, box);
        ReaderMenuTest.tap(reader.textDraw, at[0], at[1]);
        waitFor(() -> !box.isChecked() && !tickOnPage(reader, box));
        at = ReadBookTest.centreOnPage(reader, payPanel(reader).findViewById(R.id.pay_para_unlock));
        ReaderMenuTest.tap(reader.textDraw, at[0], at[1]);
        waitFor(() -> payPanel(reader) == null && !reader.getCurrentChapter().hasPreview());
        assertTrue(ChapterUtils.isNotBoughtBook("102001"));
        turnTo(reader, 2); // the next locked chapter's box comes ticked, and ticked again when its page is laid out again
        waitFor(() -> payPanel(reader) != null);
        assertTrue(payPanel(reader).<CheckBox>findViewById(R.id.pay_para_auto_buy).isChecked());
        payPanel(reader).findViewById(R.id.pay_para_auto_buy).performClick();
        reader.changeTextSize(SettingContent.getInstance().getTextSize()); // as a settings step does
        waitFor(() -> payPanel(reader) != null && payPanel(reader).<CheckBox>findViewById(R.id.pay_para_auto_buy).isChecked());
    }

    @Test
    public void lockedChapterShowsPriceAndBalanceAndUnlockingShowsItsText() throws Exception {
        TextViewerActivity reader = openBook().get();
        turnTo(reader, 1);
        // turned only onto pages laid out: the locked chapter comes fetched ahead as the next one, not by a jump
        waitFor(() -> {
            if (ReflectionHelpers.callInstanceMethod(reader.textDraw, "pageAt", ReflectionHelpers.ClassParameter.from(int.class, 1)) != null) {
                reader.textDraw.nextPage(false);
            }
            return reader.getCurrentChapter().chapterIndex == 2;
        });
        waitFor(() -> payPanel(reader) != null
                && panelText(payPanel(reader)).contains("Unlock this chapter for 30 coins"));
        PayParaView panel = payPanel(reader);
        assertTrue(pageText(reader).contains("Elias read the logbook from its first page."));
        assertFalse("only the first lines show", pageText(reader).contains("a single word in the margin"));
        assertTrue(panelText(panel), panelText(panel).contains("Balance: 500 coins + 100 bonus"));
        assertTrue(ChapterUtils.isNotBoughtBook("101001"));

        panel.findViewById(R.id.pay_para_unlock).performClick();
        waitFor(() -> pageText(reader).contains("a single word in the margin"));
        assertNotNull(reader.getCurrentChapter());
        assertEquals(2, reader.getCurrentChapter().chapterIndex);
        assertFalse("the auto-buy choice is kept", ChapterUtils.isNotBoughtBook("101001"));
    }

    /** A swipe that starts on the panel (on its unlock button) turns the page as on the text; the button lets go unclicked. */
    @Test
    public void aSwipeFromThePayPanelTurnsThePage() throws Exception {
        TextViewerActivity reader = openBook().get();
        turnTo(reader, 1);
        turnTo(reader, 2);
        waitFor(() -> payPanel(reader) != null && payPanel(reader).findViewById(R.id.pay_para_unlock).getHeight() > 0);
        View unlock = payPanel(reader).findViewById(R.id.pay_para_unlock);
        float[] at = ReadBookTest.centreOnPage(reader, unlock);
        float x = at[0];
        float y = at[1];
        float to = x + reader.textDraw.getWidth() / 3f; // a swipe back
        long t = SystemClock.uptimeMillis();
        reader.textDraw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150)); // held past the tap timeout: the button shows pressed
        reader.textDraw.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_MOVE, to, y, 0));
        reader.textDraw.dispatchTouchEvent(MotionEvent.obtain(t, t + 180, MotionEvent.ACTION_UP, to, y, 0));
        waitFor(() -> {
            reader.textDraw.finishAnimation();
                return reader.getCurrentChapter().chapterIndex == 1;
        });
        assertFalse(unlock.isPressed());
    }
}
