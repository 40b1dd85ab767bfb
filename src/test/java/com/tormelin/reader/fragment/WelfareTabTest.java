package com.tormelin.reader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.apilib.db.SpApi;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.localprice.data.GoogleItemData;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;
import com.tormelin.welfare.R;
import com.tormelin.welfare.common.WelfareHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import stub.server.StubServer;

/** The welfare tab loads its tasks; check-in makes the sign-in task claimable, a claim marks it done; the visit date is kept. */
public class WelfareTabTest extends AppTestCase {

    private RecyclerView list;

    /** The row of the task with this title once its button reads the text, or null after a wait. */
    private View taskRow(String title, String button) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle();
            for (int j = 0; j < list.getChildCount(); j++) {
                View row = list.getChildAt(j);
                TextView name = row.findViewById(R.id.title_tv);
                TextView action = row.findViewById(R.id.task_btn);
                if (name != null && title.contentEquals(name.getText()) && button.contentEquals(action.getText())) {
                    return row;
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void checkInThenClaimTheSignInTask() throws Exception {
        MainActivity activity = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        activity.getSupportFragmentManager().beginTransaction()
                .add(reader.changdu.com.reader.R.id.fragment_group, new WelfareFragmentImpl()).commitNow();
        list = activity.findViewById(R.id.welfare_list);
        assertNotNull("tasks shown", taskRow("Sign in today", "Go"));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        assertEquals(today, SpApi.INSTANCE.getSharedPreferences("setting").getString("welfare_check_in_date", ""));

        list.findViewById(R.id.btn_group).performClick();
        View row = taskRow("Sign in today", "Claim");
        assertNotNull("claimable after check-in", row);
        assertEquals(1, StubServer.hits(6001));

        row.findViewById(R.id.task_btn).performClick();
        assertNotNull("claimed", taskRow("Sign in today", "Done"));
        assertEquals(1, StubServer.hits(3903));
    }

    @Test
    public void priceTextWithoutSymbolDropsTheCurrencySign() {
        LocalPriceHelper.INSTANCE.putPrices(Collections.singletonMap("w1", new GoogleItemData(990000, "USD", "$0.99", "")));
        try {
            assertEquals("0.99", WelfareHelper.INSTANCE.resolveCdUrl("0.99", "w1", 12));
        } finally {
            LocalPriceHelper.INSTANCE.clearPrices();
        }
    }
}
