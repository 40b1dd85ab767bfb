package com.tormelin.reader.activity;

import static com.fenberen.pay.PayTestSupport.await;
import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.reader.pay.RechargeActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import reader.changdu.com.reader.R;
import stub.server.StubServer;

/** The reward page lists the amounts (40010); the picked reward (40006) is sent, the page reloads (40010 again); the barrage
 * switched off shows nothing, on it shows the rewards; short of coins, it offers a recharge. */
public class RewardChapterActivityTest extends AppTestCase {

    @Test
    public void rewardIsSentAndTheListReloads() throws InterruptedException {
        RewardChapterActivity reward = launch(RewardChapterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RewardChapterActivity.class).putExtra("bookId", "101001"));
        RecyclerView amounts = reward.findViewById(R.id.reward_list);
        await(() -> amounts.getAdapter().getItemCount() == 3);
        // The barrage switched off shows nothing while the reward goes out and the page reloads.
        reward.findViewById(R.id.dm_switch).performClick();
        ViewGroup barrage = reward.findViewById(R.id.barrage);

        reward.findViewById(R.id.do_reward).performClick();
        await(() -> shadowOf(reward).getResultCode() == Activity.RESULT_OK);
        assertEquals(1, StubServer.hits(40006));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        for (int i = 0; i < 250 && StubServer.hits(40010) < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(2, StubServer.hits(40010));
        await(() -> reward.barrageAdapter.getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, barrage.getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the backgrounds' pixels
    public void thePickedAmountIsSentWithTheBarrageOn() throws InterruptedException {
        RewardChapterActivity reward = launch(RewardChapterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RewardChapterActivity.class).putExtra("bookId", "101001"));
        RecyclerView amounts = reward.findViewById(R.id.reward_list);
        await(() -> amounts.getChildCount() == 3);
        amounts.getChildAt(1).findViewById(R.id.content_view).performClick();
        // the picked amount is marked: its background is not the others'
        await(() -> colour(amounts.getChildAt(1)) != colour(amounts.getChildAt(0)) && colour(amounts.getChildAt(0)) == colour(amounts.getChildAt(2)));
        reward.findViewById(R.id.do_reward).performClick();
        // the page reloads: 600 coins less the 50 picked; the reward flies across the barrage
        ViewGroup barrage = reward.findViewById(R.id.barrage);
        waitFor(() -> ((TextView) reward.findViewById(R.id.banlance)).getText().toString().contains("550") && barrage.getChildCount() > 0);
    }

    private static int colour(View item) {
        return ((BitmapDrawable) item.findViewById(R.id.content_view).getBackground().getCurrent()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void shortOfCoinsTheRewardOffersARecharge() {
        RewardChapterActivity reward = launch(RewardChapterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RewardChapterActivity.class).putExtra("bookId", "101001"));
        View send = reward.findViewById(R.id.do_reward);
        new RewardCallback(reward, send, false).onError("10001,Not enough coins, recharge now?");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Not enough coins, recharge now?", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertEquals("Cancel", ((TextView) dialog.findViewById(R.id.button1)).getText().toString());
        assertEquals("OK", ((TextView) dialog.findViewById(R.id.button2)).getText().toString());
        dialog.findViewById(R.id.button2).performClick();
        assertEquals(RechargeActivity.class.getName(), nextStarted(reward).getComponent().getClassName());
    }
}
