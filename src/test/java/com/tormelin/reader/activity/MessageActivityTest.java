package com.tormelin.reader.activity;

import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.reader.fragment.MyFragment;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import items.ListItem;
import com.jr.cdxs.stories.R;
import stub.server.StubServer;

/** The mine tab's messages entry opens the service chat; a sent message is answered and the rating row shows its tags. */
public class MessageActivityTest extends AppTestCase {

    private static View messagesEntry(RecyclerView items) {
        if (items.getAdapter() == null) {
            return null;
        }
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 1080, 4000);
        for (int i = 0; i < items.getChildCount(); i++) {
            Object item = items.getChildAt(i).getTag(reader.changdu.com.reader.R.id.style_click_wrap_data);
            if (item instanceof ListItem && ((ListItem) item).btnItem != null && ((ListItem) item).btnItem.btnType == 1) {
                return items.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void sentMessageIsAnsweredWithARatingRow() throws InterruptedException {
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.getSupportFragmentManager().beginTransaction().add(reader.changdu.com.reader.R.id.fragment_group, new MyFragment()).commitNow();
        RecyclerView items = main.findViewById(reader.changdu.com.reader.R.id.common_btn_items);
        // The entries of 1201 (the messages button among them) come after the fixed ones.
        waitFor(() -> messagesEntry(items) != null);
        messagesEntry(items).performClick();
        Intent opened = nextStarted(main);
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());

        MessageActivity chat = launch(MessageActivity.class, opened);
        ((TextView) chat.findViewById(R.id.sms_edit)).setText("Where is my chapter?");
        chat.findViewById(R.id.btn_send_1).performClick();
        ListView list = chat.findViewById(R.id.lv_more);
        waitFor(() -> list.getAdapter().getCount() == 3 && ((TalkEntry) list.getAdapter().getItem(0)).sendSuccess == 1);

        TalkEntry mine = (TalkEntry) list.getAdapter().getItem(0);
        assertTrue(mine.isReply);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.mine_avatar).getVisibility());
        assertEquals("We got your message: Where is my chapter?", ((TalkEntry) list.getAdapter().getItem(1)).msg);
        View rating = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, rating.findViewById(R.id.panel_comment).getVisibility());
        assertEquals(2, ((GridView) rating.findViewById(R.id.tags)).getAdapter().getCount());
        assertEquals(1, StubServer.hits(MessageActivity.PROTOCOL_SEND_MESSAGE));
    }
}
