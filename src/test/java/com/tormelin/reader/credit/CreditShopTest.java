package com.tormelin.reader.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jr.cdxs.stories.R;
import com.tormelin.beandata.credit.AddressInfo;
import com.tormelin.beandata.credit.JiFenShopItem;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** The credit shop's items (3504); a virtual item is exchanged (3508); too few credits left bring the not-enough dialog. */
public class CreditShopTest extends AppTestCase {

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void exchangeThenNotEnoughCredits() throws Exception {
        MainActivity activity = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        List<JiFenShopItem> items = new ArrayList<>();
        new ExchangeDataHelper().loadItems((ok, loaded, end) -> items.addAll(loaded));
        await(() -> items.size() == 2);
        JiFenShopItem card = items.get(0);
        JiFenShopItem bookmark = items.get(1);
        assertEquals(50, card.needJiFen);

        ExchangeDialogHelper helper = new ExchangeDialogHelper();
        helper.showExchangeDialog(activity, card, null);
        Dialog exchange = ShadowDialog.getLatestDialog();
        assertEquals("Chapter card", ((TextView) exchange.findViewById(R.id.virtual_view).findViewById(R.id.title)).getText().toString());
        exchange.findViewById(R.id.button2).performClick();
        await(() -> !exchange.isShowing());
        assertEquals(1, StubServer.hits(3508));

        // 70 credits are left; the posted bookmark needs 500.
        AddressInfo address = new AddressInfo();
        address.name = "Mira";
        address.phone = "5550101";
        address.address = "1 Main Street";
        helper.setAddressInfo(address);
        helper.showExchangeDialog(activity, bookmark, null);
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.button2).performClick();
        await(() -> ShadowDialog.getLatestDialog() != second);
        assertFalse(second.isShowing());
        TextView notEnough = ShadowDialog.getLatestDialog().findViewById(R.id.content).findViewById(R.id.title);
        assertEquals("Not enough credits for this item", notEnough.getText().toString());
    }
}
