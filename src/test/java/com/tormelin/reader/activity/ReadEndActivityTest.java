package com.tormelin.reader.activity;

import static com.fenberen.pay.PayTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.commonlib.commonInterface.BaseCommonStruct;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.reader.tab.MainTabHelper;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import reader.changdu.com.reader.R;

/** The reader's end-of-book message (module 1, 10007) opens the read-end page, which lists the books of 3728;
 * its Store button shows the main screen's store tab. */
public class ReadEndActivityTest extends AppTestCase {

    @Test
    public void endOfBookOpensTheReadEndPageWithItsBooks() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity main = controller.get();
        BaseCommonStruct args = new BaseCommonStruct();
        args.data = main;
        args.extra = "101001";
        assertEquals(0, CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10007, args));
        Intent intent = nextStarted(main);
        assertEquals(ReadEndActivity.class.getName(), intent.getComponent().getClassName());

        ReadEndActivity readEnd = launch(ReadEndActivity.class, intent);
        RecyclerView books = readEnd.findViewById(R.id.book_list);
        await(() -> books.getAdapter().getItemCount() > 0);
        assertEquals(3, books.getAdapter().getItemCount());

        // "Store" brings the main screen back on its store tab.
        readEnd.findViewById(R.id.to_store).performClick();
        controller.newIntent(nextStarted(readEnd));
        idle();
        assertEquals(MainTabHelper.TabIndex.STORE, main.getTrackSource());
    }
}
