package com.tormelin.reader.ndaction;

import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.provider.MediaStore;

import com.tormelin.commonlib.ndaction.NdActionExecutor;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/** ndaction:savedphotosalbum(url) loads a page's image and saves it to the shared image store. */
public class SavedPhotosAlbumNdActionTest extends AppTestCase {

    @Test
    public void theImageGoesToTheAlbumAndTheCallerHearsOfIt() throws Exception {
        MainActivity host = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        List<Integer> results = new ArrayList<>();
        NdActionHandler handler = new NdActionHandler() {
            @Override
            public void handleMessage(Message msg) {
                results.add(msg.what);
            }
        };

        String link = SavedPhotosAlbumNdAction.create(StubServer.url() + "/files/img/poster.png");
        assertTrue(NdActionExecutor.create(host).handleUrl(null, link, null, handler));

        waitFor(() -> !results.isEmpty());
        assertEquals(SavedPhotosAlbumNdAction.saveSuccess, (int) results.get(0));
        assertTrue(shadowOf(host.getContentResolver()).getInsertStatements().stream()
                .anyMatch(insert -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(insert.getUri())));
    }
}
