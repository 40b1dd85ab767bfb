package com.tormelin.reader.activity;

import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.tormelin.commonlib.common.WholeShelfViewModel;
import com.tormelin.commonlib.net.NetTag;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import reader.changdu.com.reader.R;
import stub.server.StubServer;

/** A book's page loads its info (40004) with its reward team and comments (3005); "add" puts the book on the shelf (1102); the
 * whole-book card opens the buy prompt, whose buy (20011) shows the page again without the card and refreshes the balance. */
public class BookDetailActivityTest extends AppTestCase {

    @Test
    public void bookIsShownAndAddedToTheShelf() throws InterruptedException {
        // The shelf list is process-wide: a fresh app starts without one.
        WholeShelfViewModel.shelfLiveData = new MutableLiveData<>();
        BookDetailActivity detail = launch(BookDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra(BookDetailActivity.KEY_BOOK_ID, "102001"));
        waitFor(() -> {
            TextView name = detail.findViewById(R.id.book_name);
            return name != null && "Salt and Ember".contentEquals(name.getText()) && detail.addShelfTv.isEnabled();
        });
        assertEquals(1, StubServer.hits(3005));
        // the book's reward team (40004 teamAddMore), no reader in it yet
        waitFor(() -> detail.findViewById(R.id.reward_title) != null);
        assertEquals("Reward team: 0 of 3 readers joined, 2 more chapters for the team",
                ((TextView) detail.findViewById(R.id.reward_title)).getText().toString());

        detail.addShelfTv.performClick();
        waitFor(() -> !detail.addShelfTv.isEnabled());
        assertEquals(1, StubServer.hits(NetTag.ADD_SHELF));
    }

    @Test
    public void wholeBookIsBoughtFromItsCard() throws InterruptedException {
        BookDetailActivity detail = launch(BookDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra(BookDetailActivity.KEY_BOOK_ID, "102001"));
        waitFor(() -> detail.findViewById(R.id.whole_btn) != null);
        TextView wholeButton = detail.findViewById(R.id.whole_btn);
        assertEquals("Buy the whole book", wholeButton.getText().toString());
        // two paid chapters of 40 coins, 20% off
        assertEquals("64", ((TextView) detail.findViewById(R.id.whole_title)).getText().toString());

        ((View) wholeButton.getParent()).performClick();
        waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("Salt and Ember", ((TextView) popup.getContentView().findViewById(R.id.book_name)).getText().toString());
        popup.getContentView().findViewById(R.id.confirm_buy).performClick();
        // bought: the page loads again and the card goes
        waitFor(() -> StubServer.hits(40004) == 2 && !wholeButton.isShown());
        assertEquals(1, StubServer.hits(20011));
        assertFalse(popup.isShowing());
        // the app's balance follows the buy: the 100 bonus coins pay first
        waitFor(() -> UserManager.getInstance().getUserInfo() != null && UserManager.getInstance().getUserInfo().giftMoney == 36);
    }
}
