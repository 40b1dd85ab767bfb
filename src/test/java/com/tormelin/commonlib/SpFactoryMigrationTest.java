package com.tormelin.commonlib;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The platform preference files move into the key-value store once per install, not again. */
public class SpFactoryMigrationTest extends AppTestCase {

    @Test
    public void platformPreferencesAreImportedOnce() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences platform = app.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // a fresh install: the migrated mark is not there yet
        SpFactory.getCommonMmkv().remove("_sp_migrated_mask_");
        platform.edit().putInt("font_size", 18).commit();

        SpFactory.init(app);
        assertEquals(18, SpFactory.getMmkv("setting", Context.MODE_PRIVATE).getInt("font_size", 0));

        platform.edit().putInt("font_size", 30).commit();
        SpFactory.init(app);
        assertEquals(18, SpFactory.getMmkv("setting", Context.MODE_PRIVATE).getInt("font_size", 0));
    }
}
