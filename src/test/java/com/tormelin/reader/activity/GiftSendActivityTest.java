package com.tormelin.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;

import reader.changdu.com.reader.R;
import stub.server.StubServer;

/** A sent gift's result is asked for (400102) and shown in the success panel. */
public class GiftSendActivityTest extends AppTestCase {

    @Test
    public void giftResultIsPolledAndShown() throws InterruptedException {
        GiftSendActivity gift = launch(GiftSendActivity.class, new Intent(RuntimeEnvironment.getApplication(), GiftSendActivity.class)
                .putExtra(BookDetailActivity.KEY_BOOK_ID, "101001").putExtra(GiftSendActivity.KEY_GIFT_ID, 1));
        View panel = gift.findViewById(R.id.success_main_group);
        for (int i = 0; i < 400 && panel.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("+20", ((TextView) gift.findViewById(R.id.gain_point_num)).getText().toString());
        assertTrue(((TextView) gift.findViewById(R.id.author_word)).getText().toString().endsWith("Thank you for the Lantern!"));
        assertEquals(1, StubServer.hits(400102));
    }
}
