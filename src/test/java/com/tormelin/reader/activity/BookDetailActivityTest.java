package com.tormelin.reader.activity;

import static com.fenberen.pay.PayTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import reader.changdu.com.reader.R;
import stub.server.StubServer;

/** J35: a book's page loads its info (40004) and comments (3005). */
public class BookDetailActivityTest extends AppTestCase {

    @Test
    public void bookIsShownWithItsComments() {
        BookDetailActivity detail = launch(BookDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra(BookDetailActivity.KEY_BOOK_ID, "102001"));
        await(() -> {
            TextView name = detail.findViewById(R.id.book_name);
            return name != null && "Salt and Ember".contentEquals(name.getText());
        });
        assertEquals(1, StubServer.hits(3005));
    }
}
