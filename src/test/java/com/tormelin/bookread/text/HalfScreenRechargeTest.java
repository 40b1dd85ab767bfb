package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.ChapterPayTest.panelText;
import static com.tormelin.bookread.text.ChapterPayTest.payPanel;
import static com.tormelin.bookread.text.ChapterPayTest.turnTo;
import static com.tormelin.bookread.text.ReadBookTest.pageText;
import static com.tormelin.bookread.text.ReadBookTest.startFromLink;
import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.PlayStoreStandIn;
import com.fenberen.pay.PayTestSupport.SellingStore;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.google.billing.Security;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.readfile.HalfScreenRechargeDialog;
import com.tormelin.testing.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** Short of coins, unlocking opens the half-screen recharge (200182); a pack paid with Play unlocks the chapter. */
public class HalfScreenRechargeTest extends AppTestCase {

    @After
    public void closeStore() {
        PlayStoreStandIn.store = new PlayStoreStandIn();
        Security.BASE_64_ENCODED_PUBLIC_KEY = "";
    }

    /** The half-screen recharge on screen, if any. */
    static Dialog rechargeDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof HalfScreenRechargeDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** Turns to the second chapter, 900 coins with 600 left, and taps unlock for this chapter only. */
    private static void unlockShortOfCoins(TextViewerActivity reader) throws Exception {
        waitFor(() -> reader.textDraw != null && pageText(reader).startsWith("Gears\n"));
        turnTo(reader, 1);
        waitFor(() -> payPanel(reader) != null
                && panelText(payPanel(reader)).contains("Not enough coins: 900 needed, 600 left"));
        ((CheckBox) payPanel(reader).findViewById(R.id.pay_para_auto_buy)).setChecked(false); // this chapter only
        payPanel(reader).findViewById(R.id.pay_para_unlock).performClick();
    }

    @Test
    public void shortOfCoinsTheHalfScreenRechargePaysAndTheReaderBuysTheChapter() throws Exception {
        ActivityController<TextViewerActivity> controller = startFromLink("ndaction:readonline(bookid=103001)");
        TextViewerActivity reader = controller.get();
        unlockShortOfCoins(reader);
        waitFor(() -> rechargeDialog() != null && ((TextView) rechargeDialog().findViewById(R.id.title)).getText().length() > 0);
        Dialog dialog = rechargeDialog();
        assertEquals("Not enough coins", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Unlocking this chapter needs 900 coins", ((TextView) dialog.findViewById(R.id.tip)).getText().toString());
        assertEquals("500", ((TextView) dialog.findViewById(R.id.coins)).getText().toString());
        RecyclerView packs = dialog.findViewById(R.id.coin_bundles);
        waitFor(() -> packs.getChildCount() > 1 && packs.getChildAt(1).findViewById(R.id.coin_tv) != null); // the card, not its stub

        PlayStoreStandIn.store = new SellingStore();
        ((ViewGroup) packs.getChildAt(1)).getChildAt(0).performClick(); // 500 coins + 50 bonus
        waitFor(() -> shadowOf(reader).peekNextStartedActivityForResult() != null);
        Intent purchase = shadowOf(reader).getNextStartedActivityForResult().intent;
        controller.pause();
        PayManager.getInstance().setUserId("10001");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        Activity pay = Robolectric.buildActivity(Class.forName(purchase.getComponent().getClassName())
                .asSubclass(Activity.class), purchase).setup().get();
        waitFor(pay::isFinishing);
        controller.resume(); // the reader is back before the server confirms the purchase (200185)

        waitFor(() -> !dialog.isShowing() && payPanel(reader) == null); // 9089: the reader buys the chapter
        assertEquals(1, reader.getCurrentChapter().chapterIndex);
        assertFalse(reader.getCurrentChapter().hasPreview());
        waitFor(() -> pageText(reader).startsWith("The Broken Spring\n")); // the bought chapter's own text
        assertFalse(pageText(reader), pageText(reader).contains("Midnight Chime"));
    }

    @Test
    public void theReaderGoingWhileTheHalfScreenRechargeShowsLetsGoOfTheDialog() throws Exception {
        ActivityController<TextViewerActivity> controller = startFromLink("ndaction:readonline(bookid=103001)");
        TextViewerActivity reader = controller.get();
        unlockShortOfCoins(reader);
        waitFor(() -> rechargeDialog() != null);
        Dialog dialog = rechargeDialog();
        List<?> callbacks = ReflectionHelpers.getField(reader.getApplication(), "mActivityLifecycleCallbacks");
        assertTrue(callbacks.contains(dialog));

        controller.pause().stop().destroy(); // as a rotation does, with the dialog on screen
        assertFalse(dialog.isShowing());
        assertFalse(callbacks.contains(dialog)); // the application no longer holds the dialog and its reader
    }
}
