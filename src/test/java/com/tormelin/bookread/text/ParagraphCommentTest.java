package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.tormelin.bookread.note.ParaCommentCache;
import com.tormelin.bookread.note.ParaDataHelper;
import com.tormelin.bookread.note.ParagraphMarkActivity;
import com.tormelin.bookread.note.ParagraphMarkPopupWindow;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.StaticLayoutTXTParagraph;
import com.tormelin.bookread.text.readfile.TXTParagraph;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

import stub.server.StubServer;

/**
 * A paragraph's posted comment is counted in its chapter, listed in the paragraph's popup and takes a like;
 * one written on the paragraph's comment page is counted there too.
 */
public class ParagraphCommentTest extends AppTestCase {

    @Test
    public void postedCommentIsCountedListedAndLiked() throws Exception {
        ParaCommentCache.clearCache(); // a fresh app: counts an earlier test's reader cached are not this server's
        AtomicBoolean posted = new AtomicBoolean();
        ParaDataHelper.uploadComment("Who lit the stove?", "101001", "4", "101001001", "0", () -> posted.set(true));
        ReadBookTest.waitFor(posted::get);

        TextViewerActivity reader = ReadBookTest.openFromLink("ndaction:readonline(bookid=101001)");
        ReadBookTest.waitFor(() -> reader.textDraw != null && ReadBookTest.pageText(reader).contains("The ferry left"));
        BookChapterInfo info = reader.getCurrentChapterInfo();
        ReadBookTest.waitFor(() -> info.getParaCommentData(4) != null);
        assertEquals(1, info.getParaCommentData(4).commentCount);

        reader.showParaComment(info.getChapterId(), 4, new Rect(0, 100, 600, 200), "Elias carried his two bags");
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        ReadBookTest.waitFor(() -> texts(popup.getContentView()).contains("Who lit the stove?"));
        assertTrue(popup.isShowing());

        View like = findTagged(popup.getContentView());
        assertNotNull(like);
        like.performClick();
        ReadBookTest.waitFor(() -> StubServer.hits(31004) == 1);

        // the popup's entry opens the page where a comment is written; an empty one is not sent
        android.view.ViewGroup main = popup.getContentView().findViewById(R.id.main_layout);
        for (int i = 0; i < main.getChildCount(); i++) { // the popup's own entry (its rows have one of that id too)
            if (main.getChildAt(i).getId() == R.id.text_hint) {
                main.getChildAt(i).performClick();
            }
        }
        ShadowActivity.IntentForResult next;
        do { // the page, past what the reader started earlier
            next = shadowOf(reader).getNextStartedActivityForResult();
        } while (!ParagraphMarkActivity.class.getName().equals(next.intent.getComponent().getClassName()));
        assertEquals(ParagraphMarkPopupWindow.REQUEST_CODE, next.requestCode);
        Intent started = next.intent;
        ParagraphMarkActivity page = Robolectric.buildActivity(ParagraphMarkActivity.class, started).setup().get();
        page.findViewById(R.id.btn_send).performClick();
        Thread.sleep(500); // a request would have reached the server by now
        idle();
        assertEquals(1, StubServer.hits(31001));
        ((EditText) page.findViewById(R.id.edit_comment)).setText("The stove was cold.");
        page.findViewById(R.id.btn_send).performClick();
        ReadBookTest.waitFor(page::isFinishing);
        assertEquals(2, StubServer.hits(31001));
        // the reader counts it on its paragraph
        shadowOf(reader).receiveResult(started, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(2, info.getParaCommentData(4).commentCount);
        ReadBookTest.waitFor(() -> texts(popup.getContentView()).contains("The stove was cold."));
    }

    /** A tap on a paragraph's comment icon opens its comments; a swipe that starts on the icon turns the page and opens none. */
    @Test
    public void aSwipeFromTheCommentIconTurnsThePage() throws Exception {
        ParaCommentCache.clearCache();
        AtomicBoolean posted = new AtomicBoolean();
        ParaDataHelper.uploadComment("Who lit the stove?", "101001", "4", "101001001", "0", () -> posted.set(true));
        ReadBookTest.waitFor(posted::get);
        TextViewerActivity reader = ReadBookTest.openFromLink("ndaction:readonline(bookid=101001)");
        ReadBookTest.waitFor(() -> reader.textDraw != null && ReadBookTest.pageText(reader).contains("The ferry left"));
        ReadBookTest.waitFor(() -> commentIcon(reader) != null); // the page is drawn with the paragraph's count
        Rect icon = commentIcon(reader);

        touch(reader, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY());
        touch(reader, MotionEvent.ACTION_UP, icon.centerX(), icon.centerY());
        ReadBookTest.waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        PopupWindow popup = latestPopup();
        popup.dismiss();

        String page = ReadBookTest.pageText(reader);
        touch(reader, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY());
        touch(reader, MotionEvent.ACTION_MOVE, icon.centerX() - 200, icon.centerY());
        touch(reader, MotionEvent.ACTION_UP, icon.centerX() - 200, icon.centerY());
        ReadBookTest.waitFor(() -> {
            reader.textDraw.finishAnimation(); // the turn's slide ends (no frames are drawn here)
            return !ReadBookTest.pageText(reader).equals(page);
        });
        Thread.sleep(500); // the comments would have been asked for by now
        idle();
        assertFalse(latestPopup().isShowing());
    }

    /** The comment icon's touch area on the reader's page, once drawn. */
    private static Rect commentIcon(TextViewerActivity reader) {
        for (TXTParagraph paragraph : reader.textDraw.getCurrentPage().getParagraphs()) {
            if (paragraph instanceof StaticLayoutTXTParagraph) {
                Rect area = ReflectionHelpers.getField(ReflectionHelpers.getField(paragraph, "commentFragment"), "touchBounds");
                if (!area.isEmpty()) {
                    return area;
                }
            }
        }
        return null;
    }

    private static void touch(TextViewerActivity reader, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        reader.textDraw.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static PopupWindow latestPopup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String texts(View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The like button of the first listed comment: the view tagged with its comment. */
    static View findTagged(View view) {
        if (view.getTag() instanceof com.tormelin.beandata.note.Response_31002.PCommentEntity && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findTagged(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
