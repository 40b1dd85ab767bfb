package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.reader.activity.BookDetailActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import reader.changdu.com.reader.R;
import stub.server.StubServer;

/** A book page's batch buy offers the unread chapters (10112), buys them (20004) and downloads them. */
public class BatchBuyTest extends AppTestCase {

    private static PopupWindow batchPopup(BookDetailActivity detail, PopupWindow before) throws Exception {
        detail.findViewById(R.id.batch_buy_rl).performClick();
        waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup != before && popup.isShowing();
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theUnreadChaptersAreBoughtAtOnceAndDownloaded() throws Exception {
        BookDetailActivity detail = launch(BookDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BookDetailActivity.class).putExtra(BookDetailActivity.KEY_BOOK_ID, "101001"));
        PopupWindow popup = batchPopup(detail, null);
        View content = popup.getContentView();
        // chapters 3 and 4 are paid (30 coins each); all of them is the option chosen
        assertEquals("60 coins", ((TextView) content.findViewById(R.id.btn_first_text)).getText().toString());

        content.findViewById(R.id.bottom_view_bg).performClick();
        // the book page reloads once the first bought chapter is downloaded
        waitFor(() -> StubServer.hits(40004) == 2);
        assertEquals(1, StubServer.hits(20004));

        View again = batchPopup(detail, popup).getContentView();
        assertEquals(View.VISIBLE, again.findViewById(R.id.no_data_group).getVisibility());
        assertEquals("Every chapter is unlocked", ((TextView) again.findViewById(R.id.no_date_title)).getText().toString());
    }

    /** Short of coins (two chapters at 900, 600 held), the button opens the half-screen recharge of the first locked chapter. */
    @Test
    public void shortOfCoinsTheButtonOpensTheRecharge() throws Exception {
        BookDetailActivity detail = launch(BookDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BookDetailActivity.class).putExtra(BookDetailActivity.KEY_BOOK_ID, "103001"));
        batchPopup(detail, null).getContentView().findViewById(R.id.bottom_view_bg).performClick();
        waitFor(() -> HalfScreenRechargeTest.rechargeDialog() != null);
        assertEquals(0, StubServer.hits(20004));
    }
}
