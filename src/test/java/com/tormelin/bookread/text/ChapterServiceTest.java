package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.ReadBookTest.openBook;
import static com.tormelin.bookread.text.ReadBookTest.openFromLink;
import static com.tormelin.bookread.text.ReadBookTest.pageText;
import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;
import android.widget.PopupWindow;

import com.tormelin.bookread.R;
import com.tormelin.bookread.common.SkinResources;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.common.ChapterUtils;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The reader's chapter service: book info (40004), a chapter bought with coins (10000) comes
 * as its text; short of coins (10011) the preview comes instead and the bought list (20005) lacks
 * it; a broken chapter file is fetched again by the chapter refresh; a saved auto-buy buys a
 * priced chapter the pages run into.
 */
public class ChapterServiceTest extends AppTestCase {

    private static final int BUY = 0x2;

    private static boolean bought(ReadChapterViewModel model, String chapterId) {
        ReadChapterViewModel.ChapterBuyState state = model.getBuyState().getValue();
        return state != null && state.boughtChapterIds.contains(chapterId);
    }

    /** Buys the chapter through the reader's view model; the file it ends with, or "failed". */
    private static String buy(ReadChapterViewModel model, int chapterIndex) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        model.buyChapter(chapterIndex, BUY, new ReadChapterViewModel.LoadCallback() {
            @Override
            public void onSuccess(ReadChapterViewModel.ChapterFileRequest request) {
                result.set(request.getFilePath());
            }

            @Override
            public void onFailure() {
                result.set("failed");
            }

            @Override
            public void onFailureWithFile(ReadChapterViewModel.ChapterFileRequest request) {
                result.set("failed");
            }
        });
        waitFor(() -> result.get() != null);
        return result.get();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aPaidChapterIsBoughtWithCoins() throws Exception {
        TextViewerActivity reader = openBook().get();
        ReadChapterViewModel model = reader.getChapterViewModel();
        waitFor(() -> model.getBookInfoLiveData().getValue() != null);
        assertEquals("The Lighthouse Keeper", model.getBookInfoLiveData().getValue().bookName);

        String file = buy(model, 2);
        assertFalse(ChapterPreviewHelper.isPreviewPath(file));
        assertTrue(read(file).contains("Elias read the logbook from its first page."));
    }

    @Test
    public void aBrokenChapterFileComesBackWithTheChapterRefresh() throws Exception {
        TextViewerActivity reader = openBook().get();
        String file = reader.getCurrentChapter().filePath;
        Files.write(new File(file).toPath(), "\u0000\u0000#".getBytes(StandardCharsets.UTF_8));

        reader.findViewById(R.id.btn_more).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewWithTag(SkinResources.Names.Selectors.CHAPTER_REFRESH).performClick();
        waitFor(() -> new File(file).length() > 10);
        assertTrue(read(file).contains("The ferry left the harbour at four"));
        waitFor(() -> pageText(reader).contains("The ferry left the harbour at four"));
    }

    @Test
    public void withAutoBuySavedAPricedChapterWithoutAFileIsBought() throws Exception {
        ChapterUtils.addBuyNoHintBook("101001");
        try {
            TextViewerActivity reader = openBook().get();
            // what a turn into a chapter without a file runs (setPageRange); chapter 2 costs 30 coins
            reader.loadChapterForBuy(2, 33, null);
            waitFor(() -> !TextUtils.isEmpty(ChapterUtils.getCachedChapterPath("/download/101001/The Logbook.zip")));
            String file = ChapterUtils.getCachedChapterPath("/download/101001/The Logbook.zip");
            waitFor(() -> new File(file).length() > 10);
            assertTrue(read(file).contains("a single word in the margin"));
        } finally {
            ChapterUtils.removeBuyNoHintBook("101001");
        }
    }

    @Test
    public void shortOfCoinsThePreviewComesAndNothingIsBought() throws Exception {
        TextViewerActivity reader = openFromLink("ndaction:readonline(bookid=103001)");
        waitFor(() -> reader.textDraw != null && pageText(reader).startsWith("Gears\n"));
        ReadChapterViewModel model = reader.getChapterViewModel();

        String file = buy(model, 1); // 900 coins, the user has 600
        assertTrue(file, ChapterPreviewHelper.isPreviewPath(file));

        model.fetchBoughtChapters();
        waitFor(() -> model.getBuyState().getValue() != null);
        assertFalse(bought(model, "103001002"));
    }
}
