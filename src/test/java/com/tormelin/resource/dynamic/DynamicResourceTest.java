package com.tormelin.resource.dynamic;

import static org.junit.Assert.assertEquals;
import static com.fenberen.pay.PayTestSupport.await;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.commonlib.R;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.changelanguage.ILanguageChange;
import com.tormelin.commonlib.changelanguage.LanguageResourceManager;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.commonlib.utils.LanguageUtils;
import com.tormelin.reader.activity.ChangeLanguageActivity;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.fragment.MyFragment;
import com.tormelin.reader.utils.ResourceUtils;
import com.tormelin.resource.dynamic.auto_size.DrawableAdapter;
import com.tormelin.testing.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import items.ListItem;

/**
 * String patches of the app's language show in its screens; a language change switches to the new language's
 * patches; the mine tab's language screen fetches the chosen language's pack (1203) and takes it; a pack's pictures show.
 */
public class DynamicResourceTest extends AppTestCase {

    private final int startLangId = SystemConst.langId;

    @After
    public void restoreLanguage() {
        SystemConst.langId = startLangId;
        SpFactory.getCommonMmkv().remove(LanguageUtils.LANG_ID_KEY);
        DynamicResource.setLocale(LanguageUtils.resolveLocale(RuntimeEnvironment.getApplication()));
    }

    private MainActivity screen() {
        Application app = RuntimeEnvironment.getApplication();
        return launch(MainActivity.class, new Intent(app, MainActivity.class));
    }

    @Test
    public void patchOfTheAppLanguageShows() {
        Application app = RuntimeEnvironment.getApplication();
        Locale appLocale = LanguageUtils.resolveLocale(app);
        assertEquals(LanguageUtils.getLocaleById(SystemConst.langId), appLocale);
        DynamicResource.addStringResources(Locale.KOREAN, Collections.singletonMap("no_net_toast", "Korean text"));
        MainActivity activity = screen();
        assertNotEquals("Korean text", activity.getString(R.string.no_net_toast));

        DynamicResource.addStringResources(appLocale, Collections.singletonMap("no_net_toast", "Offline, try later"));

        assertEquals("Offline, try later", activity.getString(R.string.no_net_toast));
    }

    @Test
    public void languageChangeTellsListenersAndSwitchesPatches() {
        MainActivity activity = screen();
        int french = 3;
        DynamicResource.addStringResources(LanguageUtils.getLocaleById(french),
                Collections.singletonMap("no_net_toast", "Pas de réseau"));
        AtomicInteger told = new AtomicInteger();
        ILanguageChange listener = told::incrementAndGet;
        LanguageResourceManager.addListener(listener);
        try {
            SystemConst.langId = french;
            LanguageResourceManager.notifyLanguageChange();
        } finally {
            LanguageResourceManager.removeListener(listener);
        }

        assertEquals(1, told.get());
        assertEquals("Pas de réseau", activity.getString(R.string.no_net_toast));
    }

    @Test
    public void choosingSpanishFromTheMineTabAppliesItsPack() {
        MainActivity main = screen();
        main.getSupportFragmentManager().beginTransaction().add(reader.changdu.com.reader.R.id.fragment_group, new MyFragment()).commitNow();
        RecyclerView items = main.findViewById(reader.changdu.com.reader.R.id.common_btn_items);
        await(() -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0);
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 1080, 4000);
        for (int i = 0; i < items.getChildCount(); i++) {
            Object item = items.getChildAt(i).getTag(reader.changdu.com.reader.R.id.style_click_wrap_data);
            if (item instanceof ListItem && ((ListItem) item).action == 6) {
                items.getChildAt(i).performClick();
            }
        }
        ChangeLanguageActivity change = launch(ChangeLanguageActivity.class, nextStarted(main));
        chooseSpanish(change);
        assertEquals(2, SystemConst.langId);
        assertEquals("Firmar", main.getString(reader.changdu.com.reader.R.string.my_sign));
        SystemConst.langId = 1;
        LanguageResourceManager.notifyLanguageChange();
        assertEquals("Sign in", main.getString(reader.changdu.com.reader.R.string.my_sign));

        // Chosen again, the pack kept from the first time is already the current one.
        chooseSpanish(launch(ChangeLanguageActivity.class, new Intent(main, ChangeLanguageActivity.class)));
        assertEquals(2, SystemConst.langId);
    }

    private static void chooseSpanish(ChangeLanguageActivity change) {
        RecyclerView languages = change.findViewById(reader.changdu.com.reader.R.id.language_list);
        languages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        languages.layout(0, 0, 1080, 4000);
        languages.getChildAt(1).performClick();
        change.findViewById(reader.changdu.com.reader.R.id.sure).performClick();
        await(change::isFinishing);
    }

    @Test
    public void pictureOfALanguagePackShows() throws Exception {
        // a pack's picture, unzipped where the app keeps the downloaded pictures
        File picture = new File(ResourceUtils.downloadResPath, "drawable-xhdpi/add_font.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // and one in the folder of this screen's density (mdpi)
        File mdpi = new File(ResourceUtils.downloadResPath, "drawable-mdpi/arrow_top_black.png");
        mdpi.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(mdpi)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity activity = screen();
        Drawable drawable = null;
        for (int i = 0; i < 100 && !(drawable instanceof BitmapDrawable); i++) {
            DynamicResource.refreshResources();
            Thread.sleep(20);
            drawable = activity.getResources().getDrawable(R.drawable.add_font, null);
        }
        assertTrue(drawable instanceof BitmapDrawable);
        assertTrue(activity.getResources().getDrawable(R.drawable.arrow_top_black, null) instanceof BitmapDrawable);
    }

    @Test
    public void layerDrawablePaddingScalesOnce() {
        LayerDrawable layers = new LayerDrawable(new Drawable[]{new ColorDrawable(), new ColorDrawable()});
        layers.setPadding(10, 10, 10, 10);
        DrawableAdapter.scaleDrawable(layers, 2f, new Rect(), null);
        Rect padding = new Rect();
        layers.getPadding(padding);
        assertEquals(new Rect(20, 20, 20, 20), padding);
    }
}
