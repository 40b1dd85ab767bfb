package com.tormelin.reader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jr.cdxs.stories.R;
import com.tormelin.beandata.sign.Response_6002;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** The mine tab's sign-in button shows the week (6002); tapping today signs in (6001) and the day shows signed. */
public class SignInTest extends AppTestCase {

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static View today(RecyclerView week) {
        for (int i = 0; i < week.getChildCount(); i++) {
            Object item = week.getChildAt(i).getTag();
            if (item instanceof Response_6002.SignItem && ((Response_6002.SignItem) item).isToday) {
                return week.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void weekShownThenTodaySigned() throws Exception {
        MainActivity activity = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_group, new MyFragment()).commitNow();
        activity.findViewById(R.id.center_signin_button).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView week = popup.getContentView().findViewById(R.id.week_item_list);
        await(() -> week.getChildCount() == 7 && today(week) != null);
        TextView tip = popup.getContentView().findViewById(R.id.sign_day_tip);
        assertTrue(tip.getText().toString(), tip.getText().toString().contains("0"));

        today(week).performClick();
        await(() -> ((Response_6002.SignItem) today(week).getTag()).hasSigned);
        assertEquals(1, StubServer.hits(6001));
        assertTrue(tip.getText().toString(), tip.getText().toString().contains("1"));
    }
}
