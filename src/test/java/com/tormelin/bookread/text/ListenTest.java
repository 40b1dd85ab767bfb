package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.ReadBookTest.openBook;
import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static com.tormelin.bookread.text.ReaderMenuTest.item;
import static com.tormelin.bookread.text.ReaderMenuTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.widget.GridView;

import com.tormelin.bookread.text.menu.MenuItemData;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

/** J30: the reader menu's Listen reads the page aloud through the speech engine. */
public class ListenTest extends AppTestCase {

    static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? null : String.join("\n", shadowOf(tts).getSpokenTextList());
    }

    @Test
    public void listenSpeaksThePageBeingRead() throws Exception {
        ShadowTextToSpeech.reset();
        TextViewerActivity reader = openBook().get();
        GridView grid = openMenu(reader);
        assertEquals(MenuItemData.ItemType.LISTEN, item(grid, 2).type);

        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // the device's speech service reports itself ready (the shadow binds no service)
        waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        waitFor(() -> spoken() != null && spoken().contains("The ferry left the harbour at four"));
        assertEquals(2, TextViewerActivity.getTtsPlayer(reader).getPlayState());
    }
}
