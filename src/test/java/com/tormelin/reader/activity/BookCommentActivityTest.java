package com.tormelin.reader.activity;

import static com.fenberen.pay.PayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import reader.changdu.com.reader.R;
import stub.server.StubServer;

/** A book's comments (3005) are listed with their text; a tap opens the comment; a reply there (RESULT_OK) reloads the list. */
public class BookCommentActivityTest extends AppTestCase {

    @Test
    public void commentOpensAndAReplyReloadsTheList() {
        BookCommentActivity comments = launch(BookCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookCommentActivity.class).putExtra(BookDetailActivity.KEY_BOOK_ID, "101001"));
        ListView list = comments.findViewById(R.id.comment_list);
        await(() -> list.getAdapter().getCount() > 0);
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        TextView content = list.getChildAt(0).findViewById(R.id.content);
        assertEquals("The last chapter gave me chills.", content.getText().toString());
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(comments).getNextStartedActivityForResult().intent;
        assertEquals(CommentDetailActivity.class.getName(), detail.getComponent().getClassName());

        shadowOf(comments).receiveResult(detail, Activity.RESULT_OK, null);
        await(() -> StubServer.hits(3005) == 2);
    }
}
