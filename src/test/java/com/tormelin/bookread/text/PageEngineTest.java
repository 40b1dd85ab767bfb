package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.ReadBookTest.openBook;
import static com.tormelin.bookread.text.ReadBookTest.pageText;
import static com.tormelin.bookread.text.ReadBookTest.turnUntil;
import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.readfile.TXTReader;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.readfile.TXTParagraph;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.staticlayout.TxtChar;
import com.tormelin.bookread.text.textpanel.staticlayout.TxtLineData;
import com.tormelin.bookread.text.textpanel.staticlayout.TxtParagraphData;
import com.tormelin.bookread.text.warehouse.BitmapHolder;
import com.tormelin.testing.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** A chapter is typeset into pages that follow on (in scroll mode too, without a band at the seams); the spacing buttons step the stored spacing, a size step re-typesets the page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
public class PageEngineTest extends AppTestCase {

    @After
    public void sizeBack() { // the reading settings outlive the test's app
        SettingContent.getInstance().setTextSize(6);
        SettingContent.getInstance().setLineSpacing(10);
        SettingContent.getInstance().setTurnMode(SettingContent.TURN_SLIDE);
    }

    private static long start(TextViewerActivity reader) {
        PageBitmap page = reader.textDraw.getCurrentPage();
        return page == null ? -1 : page.getStartOffset();
    }

    @Test
    public void atTheLargestSizeAChapterRunsOverPagesThatFollowOn() throws Exception {
        SettingContent.getInstance().setTextSize(18);
        TextViewerActivity reader = openBook().get();
        assertTrue(pageText(reader).startsWith("The Last Ferry\n"));
        assertEquals(0, start(reader));
        // the title's letters stand as far apart as they are wide at the size it is drawn at
        TXTParagraph title = reader.textDraw.getCurrentPage().getParagraphs().getFirst();
        BitmapHolder[] holders = ReflectionHelpers.getField(reader.textDraw, "holders");
        Paint drawn = new Paint(ReflectionHelpers.<Paint>getField(holders[1].drawThread, "paint"));
        drawn.setTextSize(ReflectionHelpers.<Float>getField(title, "titleTextSize"));
        List<TxtChar> chars = ReflectionHelpers.<TxtParagraphData>getField(title, "layoutData").getLines().get(0).getChars();
        for (int k = 1; k < chars.size(); k++) {
            assertEquals(chars.get(k - 1).getText(), drawn.measureText(chars.get(k - 1).getText()), chars.get(k).getX() - chars.get(k - 1).getX(), 1f);
        }
        for (BitmapHolder holder : holders) {
            Paint paint = holder == null ? new Paint() : ReflectionHelpers.getField(holder.drawThread, "paint");
            assertTrue("plain upright text", !paint.isFakeBoldText() && paint.getTextSkewX() == 0);
        }
        int pages = 1;
        long end = reader.textDraw.getCurrentPage().getEndOffset();
        while (true) {
            long before = start(reader);
            // one page on (a turn dropped while the page is laid out again, as its chapter end came, is asked again)
            turnUntil(reader, () -> start(reader) != before || pageText(reader).startsWith("Salt on the Glass\n"));
            if (pageText(reader).startsWith("Salt on the Glass\n")) {
                break;
            }
            assertEquals("a page starts where the one before ended", end, start(reader));
            end = reader.textDraw.getCurrentPage().getEndOffset();
            pages++;
        }
        assertTrue("pages: " + pages, pages > 1);
    }

    @Test
    public void aMarkThatEndsAWordPassingTheEdgeGoesToTheNextLineWithIt() throws Exception {
        SettingContent.getInstance().setTextSize(4);
        TextViewerActivity reader = openBook().get(); // the start page: "...a sleeping animal. On its highest rib"
        for (TXTParagraph paragraph : reader.textDraw.getCurrentPage().getParagraphs()) {
            for (TxtLineData line : ReflectionHelpers.<TxtParagraphData>getField(paragraph, "layoutData").getLines()) {
                assertTrue(line.getOriginString(), !line.getOriginString().matches("[.,].*"));
            }
        }
    }

    @Test
    public void aSwipeForwardOnAChaptersLastPageTurnsForward() throws Exception {
        TextViewerActivity reader = openBook().get();
        waitFor(() -> reader.getCurrentChapter().response9085Data != null); // its score card came
        for (int k = 0; k < 30; k++) { // the chapter's end is laid out again with the card
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        turnUntil(reader, () -> reader.textDraw.isAtChapterEnd());
        assertEquals("the opening chapter's last page", 0, reader.getCurrentChapter().chapterIndex);
        long last = start(reader);
        View page = reader.textDraw;
        long t = SystemClock.uptimeMillis();
        float y = page.getHeight() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() * 0.8f, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, page.getWidth() * 0.5f, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, page.getWidth() * 0.2f, y, 0));
        // the lift (on the left third) is no tap: the page turns forward, at once or once the next chapter is laid out
        int state = reader.textDraw.getChapterSwiterState();
        assertTrue("state " + state, state == TextDraw.SWITCH_NEXT || state == TextDraw.SWITCH_PENDING);
        waitFor(() -> {
            reader.textDraw.finishAnimation(); // the turn's slide ends (no frames are drawn here)
            assertTrue("never back a page", reader.getCurrentChapter().chapterIndex > 0 || start(reader) >= last);
            return pageText(reader).startsWith("Salt on the Glass\n");
        });
    }

    @Test
    public void spacingStepsAndALargerTextSizeFromTheSettingsRetypesetsThePage() throws Exception {
        SettingContent.getInstance().setTextSize(12);
        TextViewerActivity reader = openBook().get();
        long endBefore = reader.textDraw.getCurrentPage().getEndOffset();
        GridView grid = ReaderMenuTest.openMenu(reader);
        grid.performItemClick(grid.getChildAt(3), 3, 3); // Settings, after Listen
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(settings.isShowing());
        TextView space = settings.getContentView().findViewById(R.id.line_space);
        assertEquals("the stored spacing, in the buttons' steps", "10", space.getText().toString());
        View addSpace = settings.getContentView().findViewById(R.id.line_space_add);
        for (int i = 0; i < 21; i++) { // the last step, past 30, is refused
            addSpace.performClick();
        }
        assertEquals("30", space.getText().toString());
        assertEquals(30, SettingContent.getInstance().getLineSpacing());

        TextView size = settings.getContentView().findViewById(R.id.size);
        assertEquals("the stored size, in the buttons' steps", "12", size.getText().toString());
        View add = settings.getContentView().findViewById(R.id.size_add);
        for (int i = 0; i < 6; i++) {
            add.performClick();
        }
        assertEquals("18", size.getText().toString());
        add.performClick(); // past the range: refused
        assertEquals("18", size.getText().toString());
        assertEquals(18, SettingContent.getInstance().getTextSize());

        waitFor(() -> pageText(reader).startsWith("The Last Ferry\n")
                && reader.textDraw.getCurrentPage().getEndOffset() < endBefore);
    }

    @Test
    public void aSizeStepKeepsThePageShown() throws Exception {
        SettingContent.getInstance().setTextSize(17);
        TextViewerActivity reader = openBook().get();
        turnUntil(reader, () -> start(reader) > 0); // page 2
        long second = start(reader);
        long end = reader.textDraw.getCurrentPage().getEndOffset();
        reader.changeTextSize(18); // the settings' size step
        waitFor(() -> reader.textDraw.getCurrentPage() != null && reader.textDraw.getCurrentPage().getEndOffset() < end);
        assertTrue("laid out again from page 2 (" + second + "): " + start(reader), start(reader) > 0 && start(reader) <= second);
    }

    @Test
    public void aTurnModeChosenWhileReadingDrawsThePageOnItsBackground() throws Exception {
        TextViewerActivity reader = openBook().get();
        GridView grid = ReaderMenuTest.openMenu(reader);
        grid.performItemClick(grid.getChildAt(3), 3, 3); // Settings
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        settings.getContentView().findViewById(R.id.title_page_turn).performClick();
        PopupWindow turnModes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        turnModes.getContentView().findViewById(R.id.turn_page_ud_tv).performClick(); // mode 2, out of slide mode
        assertEquals(2, SettingContent.getInstance().getTurnMode());
        waitFor(() -> !reader.textDraw.needsRedraw() && pageText(reader).startsWith("The Last Ferry\n"));
        Bitmap screen = Bitmap.createBitmap(reader.textDraw.getWidth(), reader.textDraw.getHeight(), Bitmap.Config.ARGB_8888);
        reader.textDraw.draw(new Canvas(screen));
        assertEquals("the page's corner shows the background", SettingContent.getInstance().getBackgroundColor(), screen.getPixel(1, 1));
    }

    @Test
    public void inScrollModeThePagesFollowOnAndStopAboveTheStatusLine() throws Exception {
        SettingContent.getInstance().setTurnMode(SettingContent.TURN_SCROLL);
        SettingContent.getInstance().setTextSize(18);
        TextViewerActivity reader = openBook().get();
        TextDraw draw = reader.textDraw;
        waitFor(() -> reader.getCurrentChapter().response9085Data != null && draw.getPageBitmaps().get(1) != null);
        draw.scrollByOffset((int) draw.getCurrentPage().getDrawHeight() - draw.getHeight() / 2); // the first seam mid-screen
        int[] gaps = new int[2]; // the widest blank band between lines, the lowest row drawn
        waitFor(() -> {
            Bitmap screen = Bitmap.createBitmap(draw.getWidth(), draw.getHeight(), Bitmap.Config.ARGB_8888);
            draw.draw(new Canvas(screen));
            int[] row = new int[screen.getWidth()];
            int band = -1; // blank rows since the last row with text (-1: no text yet)
            gaps[0] = 0;
            gaps[1] = 0;
            for (int y = 0; y < screen.getHeight(); y++) {
                screen.getPixels(row, 0, row.length, 0, y, row.length, 1);
                if (Arrays.stream(row).allMatch(c -> c == SettingContent.getInstance().getBackgroundColor())) {
                    band = band < 0 ? -1 : band + 1;
                } else {
                    gaps[0] = Math.max(gaps[0], band);
                    gaps[1] = y;
                    band = 0;
                }
            }
            return gaps[0] > 0 && !draw.needsRedraw(); // text above and below the seam drawn
        });
        assertTrue("widest band between lines: " + gaps[0], gaps[0] < 1.5f * TXTParagraph.getFontScale());
        assertTrue("the text stops above the status line", gaps[1] < draw.getCurrentPage().getMaxContentY());
    }

    @Test
    public void inScrollModeTheRunEndsAtALockedChaptersPreview() throws Exception {
        SettingContent.getInstance().setTurnMode(SettingContent.TURN_SCROLL);
        TextDraw draw = openBook().get().textDraw;
        waitFor(() -> { // scrolls on, as drags do, until chapter 3's preview (priced) is on screen
            draw.scrollByOffset(draw.getHeight() / 2);
            return draw.getCurrentPage() != null && draw.getCurrentPage().getChapterInfo().chapterIndex == 2;
        });
        for (int k = 0; k < 40; k++) { // scrolling on past its end; the pages after it are laid out
            draw.scrollByOffset(draw.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        PageBitmap last = draw.getPageBitmaps().get(draw.getPageBitmaps().getSize() - 1);
        assertTrue("the preview with its pay panel ends the run", last == draw.getCurrentPage() && last.getChapterInfo().hasPreview()
                && last.getChapterInfo().chapterIndex == 2);
    }

    @Test
    public void inScrollModeARelayoutKeepsThePlaceAndThePagesBeforeItFollowOn() throws Exception {
        SettingContent.getInstance().setTurnMode(SettingContent.TURN_SCROLL);
        SettingContent.getInstance().setTextSize(18);
        TextViewerActivity reader = openBook().get();
        TextDraw draw = reader.textDraw;
        for (int k = 0; k < 30 && start(reader) <= 0; k++) { // dragged as a finger does (a move a frame) onto the second page
            long t = SystemClock.uptimeMillis();
            float y = draw.getHeight() * 0.8f;
            draw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
            for (int i = 1; i <= 5; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 100, y - 20 * i, 0));
            }
            draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 96, MotionEvent.ACTION_UP, 100, y - 100, 0));
            waitFor(() -> draw.getCurrentPage() != null);
        }
        long place = start(reader);
        float offset = draw.getFirstLineOffset();
        int built = draw.getCurrentPage().pageIndex;
        reader.requestRelayout(); // as a score card that grows asks (or the next chapter, come, lays the pages out again)
        long t = SystemClock.uptimeMillis(); // a flick (0.9 of a screen) while the run is empty moves nothing
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, draw.getHeight() * 0.95f, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_MOVE, 100, draw.getHeight() * 0.05f, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 32, MotionEvent.ACTION_UP, 100, draw.getHeight() * 0.05f, 0));
        waitFor(() -> draw.getCurrentPage() != null && draw.getCurrentPage().pageIndex != built
                && draw.getPageBitmaps().get(0).getStartOffset() == 0); // laid out again, back to the chapter's opening
        assertEquals("the page on screen", place, start(reader));
        assertEquals("where in it", offset, draw.getFirstLineOffset(), 0);
        int names = 0; // the pages laid out backwards up to the chapter's opening
        for (int i = 0; draw.getPageBitmaps().get(i) != draw.getCurrentPage(); i++) {
            for (TXTParagraph paragraph : draw.getPageBitmaps().get(i).getParagraphs()) {
                names += paragraph.getText().trim().equals("The Last Ferry") ? 1 : 0;
            }
            if (draw.getPageBitmaps().get(i + 1) == draw.getCurrentPage()) {
                assertEquals("the page before ends where it starts", place, draw.getPageBitmaps().get(i).getEndOffset());
            }
        }
        assertEquals("the chapter's name shown once", 1, names);
    }

    /** A chapter file not there at the first read is read once it is there, not kept as a blank chapter. */
    @Test
    public void aChapterFileThatComesLaterIsReadThen() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "later.txt");
        TXTReader chapter = new TXTReader(file.getPath(), 0);
        assertNull(chapter.readParagraph());
        Files.write(file.toPath(), "Ashfall\nThe bell rang twice.".getBytes(StandardCharsets.UTF_8));
        assertEquals("Ashfall", chapter.readParagraph().getContent());
        assertEquals("The bell rang twice.", chapter.readParagraph().getContent());
    }
}
