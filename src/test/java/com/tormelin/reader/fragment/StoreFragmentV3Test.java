package com.tormelin.reader.fragment;

import static com.fenberen.pay.PayTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import reader.changdu.com.reader.R;
import stub.server.StubServer;

/** J34: the store tab asks for its channels (140) and shows one page per channel. */
public class StoreFragmentV3Test extends AppTestCase {

    @Test
    public void channelsBecomePages() {
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.getSupportFragmentManager().beginTransaction().add(R.id.fragment_group, new StoreFragmentV3()).commitNow();
        ViewPager2 pager = main.findViewById(R.id.pager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0);
        assertEquals(1, StubServer.hits(140));
        assertEquals(4, pager.getAdapter().getItemCount());
    }
}
