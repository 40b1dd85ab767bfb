package com.tormelin.commonlib.utils;

import com.tencent.mmkv.MMKV;
import com.tormelin.commonlib.SpFactory;

/**
 * Small user choices kept across launches in the common MMKV store: the reader gender picked on
 * the welcome page (1 male, 2 female, -1 skipped or not asked yet) and whether the link a book was opened
 * with has already been run.
 */
public final class CommonSettings {
    public static final int GENDER_UNSET = -1;
    private static final String KEY_GENDER = "common_settings_gender";
    private static final String KEY_LINK_EXECUTED = "common_settings_link_executed";

    private static final CommonSettings INSTANCE = new CommonSettings();

    private CommonSettings() {
    }

    public static CommonSettings getInstance() {
        return INSTANCE;
    }

    private MMKV store() {
        return SpFactory.getCommonMmkv();
    }

    public int getGender() {
        return store().getInt(KEY_GENDER, GENDER_UNSET);
    }

    public void setGender(int gender) {
        store().putInt(KEY_GENDER, gender);
    }

    /** True until the user answered the gender pick (male, female, or skip, which stores -1). */
    public boolean needsGenderSelection() {
        return !store().contains(KEY_GENDER);
    }

    public boolean isLinkExecuted() {
        return store().getBoolean(KEY_LINK_EXECUTED, false);
    }

    public void setLinkExecuted(boolean executed) {
        store().putBoolean(KEY_LINK_EXECUTED, executed);
    }
}
