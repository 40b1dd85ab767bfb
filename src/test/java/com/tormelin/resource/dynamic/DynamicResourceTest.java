package com.tormelin.resource.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Intent;

import com.tormelin.commonlib.R;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.changelanguage.ILanguageChange;
import com.tormelin.commonlib.changelanguage.LanguageResourceManager;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.commonlib.utils.LanguageUtils;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/** J12: string patches of the app's language show in its screens; a language change switches to the new language's patches. */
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
}
