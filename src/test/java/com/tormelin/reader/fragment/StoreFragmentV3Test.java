package com.tormelin.reader.fragment;

import static com.fenberen.pay.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.reader.activity.BookListActivity;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.R;
import stub.server.StubServer;

/** The store tab asks for its channels (140) and shows one page per channel; the Ranks page lists its ranks; at most three rank lists stay open. */
public class StoreFragmentV3Test extends AppTestCase {

    @Test
    public void channelsBecomePages() {
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.getSupportFragmentManager().beginTransaction().add(R.id.fragment_group, new StoreFragmentV3()).commitNow();
        ViewPager2 pager = main.findViewById(R.id.pager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0);
        assertEquals(1, StubServer.hits(140));
        assertEquals(4, pager.getAdapter().getItemCount());

        // the Ranks page opens and lists the ranked books
        pager.setCurrentItem(2, false);
        await(() -> {
            RecyclerView ranks = main.findViewById(R.id.store_rank_list);
            return ranks != null && ranks.getAdapter() != null && ranks.getAdapter().getItemCount() > 0;
        });
    }

    @Test
    public void atMostThreeRankListsStayOpen() {
        launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        List<BookListActivity> lists = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            lists.add(launch(BookListActivity.class, new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class)));
            idle();
        }
        assertTrue(lists.get(0).isFinishing());
        assertFalse(lists.get(1).isFinishing());
    }
}
