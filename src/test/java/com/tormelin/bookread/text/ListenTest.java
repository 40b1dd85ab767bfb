package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.ReadBookTest.openBook;
import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static com.tormelin.bookread.text.ReaderMenuTest.item;
import static com.tormelin.bookread.text.ReaderMenuTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.widget.GridView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.menu.MenuItemData;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The reader menu's Listen reads the page aloud through the speech engine; pulled-out headphones and a ringing call pause it. */
public class ListenTest extends AppTestCase {

    static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? null : String.join("\n", shadowOf(tts).getSpokenTextList());
    }

    /** The reader's Listen, started and speaking. */
    static TextViewerActivity startListening() throws Exception {
        ShadowTextToSpeech.reset();
        TextViewerActivity reader = openBook().get();
        GridView grid = openMenu(reader);
        assertEquals(MenuItemData.ItemType.LISTEN, item(grid, 2).type);

        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // the device's speech service reports itself ready (the shadow binds no service)
        waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        waitFor(() -> spoken() != null && spoken().contains("The ferry left the harbour at four"));
        return reader;
    }

    @Test
    public void listenSpeaksThePageBeingRead() throws Exception {
        TextViewerActivity reader = startListening();
        assertEquals(2, TextViewerActivity.getTtsPlayer(reader).getPlayState());
    }

    @Test
    public void listeningReadsOnPastThePageIntoTheNextChapter() throws Exception {
        ReadSettings.getInstance().setPageAnimationEnabled(false); // no frames here to run a turn's animation
        try {
            TextViewerActivity reader = startListening();
            waitFor(() -> ReadBookTest.pageText(reader).startsWith("Salt on the Glass\n"));
            waitFor(() -> spoken().contains("By the third night the wind had found every gap"));
        } finally {
            ReadSettings.getInstance().setPageAnimationEnabled(true);
        }
    }

    @Test
    public void theNotificationsPlayButtonPausesAndResumes() throws Exception {
        TextViewerActivity reader = startListening();
        Intent play = new Intent(TextViewerActivity.BUTTON_CLICK_ACTION).setPackage(reader.getPackageName())
                .putExtra(TextViewerActivity.BUTTON_ID_KEY, TextViewerActivity.BUTTON_PLAY);
        reader.sendBroadcast(play);
        waitFor(() -> TextViewerActivity.getTtsPlayer(reader).getPlayState() == 3);
        reader.sendBroadcast(play);
        waitFor(() -> TextViewerActivity.getTtsPlayer(reader).getPlayState() == 2);
    }

    @Test
    public void headphonesPulledOutPauseListening() throws Exception {
        TextViewerActivity reader = startListening();
        reader.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        waitFor(() -> TextViewerActivity.getTtsPlayer(reader).getPlayState() != 2);
    }

    @Test
    public void aRingingCallPausesListening() throws Exception {
        TextViewerActivity reader = startListening();
        reader.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        TelephonyManager telephony = (TelephonyManager) reader.getSystemService(Context.TELEPHONY_SERVICE);
        // the call rings once the broadcast has reached the reader's call-state receiver
        waitFor(() -> {
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
            return TextViewerActivity.getTtsPlayer(reader).getPlayState() != 2;
        });
    }

    @Test
    public void aSpeechErrorOpensTheListenSettingsWhoseTimerIsSet() throws Exception {
        TextViewerActivity reader = startListening();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getUtteranceProgressListener().onError("0");
        waitFor(() -> reader.findViewById(R.id.time_1) != null && reader.findViewById(R.id.time_1).isShown());
        reader.findViewById(R.id.time_1).performClick();
        assertEquals(1, reader.getListenTimerIndex());
    }
}
