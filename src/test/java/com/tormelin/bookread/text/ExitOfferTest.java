package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.ReadBookTest.openBook;
import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.bundle.ExitVipReadDialog;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.server.StubServer;

/** Leaving the reader shows the return push of the reading task reply (500431) while the book has locked chapters; leaving there closes it;
 * leaving a locked chapter offers SVIP (ExitVipReadDialog). */
public class ExitOfferTest extends AppTestCase {

    static PopupWindow shownPopup(int viewId) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && popup.getContentView().findViewById(viewId) != null ? popup : null;
    }

    @Test
    public void theReadingTaskReturnPushAsksFirstAndLeavingClosesTheReader() throws Exception {
        TextViewerActivity reader = openBook().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        reader.flushReadingTime(); // 500431: the book still has locked chapters, so its return push shows
        waitFor(() -> reader.readTaskResponse != null);
        assertTrue(reader.readTaskResponse.returnPush.isShow);

        reader.onBackPressed();
        waitFor(() -> shownPopup(R.id.exit_reading_exit) != null);
        assertFalse(reader.isFinishing());
        shownPopup(R.id.exit_reading_exit).getContentView().findViewById(R.id.exit_reading_exit).performClick();
        waitFor(reader::isFinishing);
    }

    /** Leaving a locked chapter offers SVIP (400265's svipItem): the dialog shows what its holder fills. */
    @Test
    public void leavingALockedChapterShowsTheVipOfferWithItsContent() throws Exception {
        TextViewerActivity reader = openBook().get();
        ChapterPayTest.turnTo(reader, 1);
        ChapterPayTest.turnTo(reader, 2);
        waitFor(() -> reader.getCurrentChapter().hasPreview() && StubServer.hits(400265) > 0);

        reader.onBackPressed();
        waitFor(() -> reader.getSupportFragmentManager().findFragmentByTag("exit_vip_read_dialog") instanceof ExitVipReadDialog
                && ((ExitVipReadDialog) reader.getSupportFragmentManager().findFragmentByTag("exit_vip_read_dialog")).getDialog() != null);
        assertFalse(reader.isFinishing());
        ExitVipReadDialog dialog = (ExitVipReadDialog) reader.getSupportFragmentManager().findFragmentByTag("exit_vip_read_dialog");
        View content = dialog.getDialog().getWindow().getDecorView();
        waitFor(() -> content.findViewById(R.id.btn_ok) != null && content.getHeight() > 100);
        assertFalse(((TextView) content.findViewById(R.id.title)).getText().toString().isEmpty());
    }
}
