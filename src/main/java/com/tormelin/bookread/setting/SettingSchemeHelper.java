package com.tormelin.bookread.setting;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The reading colour schemes: four day schemes (white, parchment, green, blue) and the night one.
 * The selected scheme is the one matching the current mode and page colour.
 */
public final class SettingSchemeHelper {

    /** What the scheme view model hands out: the current list. */
    public static class SchemeLiveData {
        public final List<SchemeConfig> schemes;

        public SchemeLiveData(List<SchemeConfig> schemes) {
            this.schemes = schemes;
        }
    }

    private static final List<SchemeConfig> SCHEMES;

    static {
        List<SchemeConfig> list = new ArrayList<>();
        list.add(new SchemeConfig("white", true, "", 0xfff7f7f7, 0xff333333));
        list.add(new SchemeConfig("parchment", true, "", 0xfff3e9d2, 0xff3b3021));
        list.add(new SchemeConfig("green", true, "", 0xffcfe6cf, 0xff27352a));
        list.add(new SchemeConfig("blue", true, "", 0xffd6e4ef, 0xff243140));
        list.add(new SchemeConfig("night", false, "", 0xff161616, 0xff8a8a8a));
        SCHEMES = Collections.unmodifiableList(list);
    }

    private SettingSchemeHelper() {
    }

    public static List<SchemeConfig> getSchemeList() {
        return SCHEMES;
    }

    /** The scheme in use, or null when the page has a colour of no listed scheme. */
    public static SchemeConfig findSelectedScheme(List<SchemeConfig> list) {
        SettingContent settings = SettingContent.getInstance();
        boolean day = settings.isDayMode();
        for (SchemeConfig config : list) {
            if (config.isDayMode != day) {
                continue;
            }
            if (!day || config.bgCoverColor == settings.getBackgroundColor()) {
                return config;
            }
        }
        return null;
    }

    /**
     * A reading background was bought in a web page over the activity: the activity's scheme list
     * is handed out again, so an open settings panel shows the new state.
     */
    public static void notifyPurchaseComplete(FragmentActivity activity) {
        new ViewModelProvider(activity).get(SchemeViewModel.class).getSchemeData()
                .postValue(new SchemeLiveData(getSchemeList()));
    }
}
