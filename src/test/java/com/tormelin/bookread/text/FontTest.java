package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.ReadBookTest.openBook;
import static com.tormelin.bookread.text.ReadBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.setting.color.TypefaceHelper;
import com.tormelin.content.response.GetFontInfoResponse;
import com.tormelin.testing.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The reader's font list (20008); a font downloaded and then chosen is the typeface the pages use. */
public class FontTest extends AppTestCase {

    @After
    public void fontBack() { // the reading settings outlive the test's app
        SettingContent.getInstance().setFontName(TypefaceHelper.DEFAULT_TYPEFACE_NAME);
    }

    private static GetFontInfoResponse.FontInfo font(AdapterView<?> list, int position) {
        return (GetFontInfoResponse.FontInfo) list.getAdapter().getItem(position);
    }

    private static int position(AdapterView<?> list, String fontName) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (fontName.equals(font(list, i).fontName)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aDownloadedFontChosenIsTheTypefaceOfThePages() throws Exception {
        TextViewerActivity reader = openBook().get();
        GridView grid = ReaderMenuTest.openMenu(reader);
        grid.performItemClick(grid.getChildAt(3), 3, 3); // Settings, after Listen
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        settings.getContentView().findViewById(R.id.title_font_style).performClick();
        PopupWindow fonts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AdapterView<?> list = fonts.getContentView().findViewById(R.id.font_type_list);
        waitFor(() -> position(list, "ArbutusSlab") > 0);
        assertEquals(TypefaceHelper.DEFAULT_TYPEFACE_NAME, font(list, 0).fontName);

        int listed = position(list, "ArbutusSlab");
        View row = list.getAdapter().getView(listed, null, list);
        row.findViewById(R.id.download).performClick();
        waitFor(() -> position(list, "ArbutusSlab") > 0 && font(list, position(list, "ArbutusSlab")).download);

        int downloaded = position(list, "ArbutusSlab");
        list.performItemClick(list.getAdapter().getView(downloaded, null, list), downloaded, downloaded);
        assertEquals("ArbutusSlab", SettingContent.getInstance().getTypefaceName());
        assertNotSame(Typeface.DEFAULT, TypefaceHelper.loadTypeface(SettingContent.getInstance().getTypefaceName()));
    }
}
