package com.tormelin.reader.fragment;

import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static com.fenberen.pay.PayTestSupport.fetch;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.commonlib.common.WholeShelfViewModel;
import com.tormelin.commonlib.utils.TabJumpHelper;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import reader.changdu.com.reader.R;
import stub.server.StubServer;

/** The shelf tab lists the shelf (1101); a book read elsewhere is added from the history (8102, 1102); a tap opens it. */
public class ShelfFragmentTest extends AppTestCase {

    private static View row(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(index);
    }

    @Test
    public void historyBookIsAddedToTheShelfAndOpened() throws Exception {
        // The shelf list and tab jumps are process-wide: a fresh app starts without them, and the tabs' one-second
        // repeat guard (wall clock) lets the first tab through.
        WholeShelfViewModel.shelfLiveData = new MutableLiveData<>();
        TabJumpHelper.getInstance().setToDiscover(false);
        TabJumpHelper.getInstance().setToMine(false);
        TabJumpHelper.getInstance().setToSearch(false);
        Thread.sleep(1100);
        fetch(System.getProperty("app.server.url") + "/files/chapter/102001/1.txt");
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        RecyclerView list = main.findViewById(R.id.my_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("The Lighthouse Keeper", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());

        main.findViewById(R.id.manager_btn_black).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1 && StubServer.hits(8102) == 1);
        idle();
        View add = row(list, 0).findViewById(R.id.action);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        waitFor(() -> row(list, 0).findViewById(R.id.action).getVisibility() == View.GONE);

        main.findViewById(R.id.manager_btn_black).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Salt and Ember", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
        row(list, 0).performClick();
        Intent opened = nextStarted(main);
        assertEquals(TextViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("102001", opened.getStringExtra("bookId"));
    }
}
