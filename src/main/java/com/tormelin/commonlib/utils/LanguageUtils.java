package com.tormelin.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;

import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.common.SystemConst;

import java.util.Locale;

/**
 * The app's language: a language id (R.integer.langid, or the one stored under LANG_ID_KEY, or the
 * last three digits of a book id) stands for one locale.
 */
public class LanguageUtils {
    public static final String LANG_ID_KEY = "app_lang_id";
    public static final String NEED_CHANGE_KEY = "app_lang_need_change";

    /** Language ids and their locales; the index is the id. */
    private static final Locale[] LOCALES = {
            null,
            Locale.ENGLISH,
            new Locale("es"),
            Locale.FRENCH,
            new Locale("pt"),
            Locale.GERMAN,
            new Locale("in"),
            new Locale("th"),
            Locale.JAPANESE,
            Locale.KOREAN,
            new Locale("ru"),
            new Locale("vi"),
            new Locale("ar"),
            Locale.TRADITIONAL_CHINESE,
    };
    public static Locale getLocaleById(int langId) {
        if (langId <= 0 || langId >= LOCALES.length) {
            return null;
        }
        return LOCALES[langId];
    }

    /** The locale of a language id, the app's locale when the id is unknown. */
    public static Locale getLocale(int langId) {
        Locale locale = getLocaleById(langId);
        return locale != null ? locale : resolveLocale(FrameLibConst.appContext);
    }

    /** "001" gives 1; text that is no number gives -1. */
    public static int parseLangIdFromSuffix(String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return -1;
        }
        try {
            return Integer.parseInt(suffix.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Takes the language of the book (its last three digits) as the app's language; true when that
     * differs from currentLangId, which is when a language pack is to be fetched.
     */
    public static boolean updateLangIdFromBookId(String bookId, int currentLangId) {
        if (TextUtils.isEmpty(bookId) || bookId.length() < 3) {
            return false;
        }
        int langId = parseLangIdFromSuffix(bookId.substring(bookId.length() - 3));
        if (getLocaleById(langId) == null || langId == currentLangId) {
            return false;
        }
        SystemConst.langId = langId;
        if (SpFactory.mmkvReady) {
            SpFactory.getCommonMmkv().putInt(LANG_ID_KEY, langId);
        }
        return true;
    }

    /** Text of the other side of a chat as it is shown: unchanged. */
    public static String identity(String text) {
        return text;
    }

    public static Locale getSystemLocale() {
        LocaleList list = Resources.getSystem().getConfiguration().getLocales();
        return list.isEmpty() ? Locale.getDefault() : list.get(0);
    }

    public static String getSystemLanguageTag() {
        return getSystemLocale().toLanguageTag();
    }

    /**
     * The locale of the app's language id, else the context's own locale.
     */
    public static Locale resolveLocale(Context context) {
        Locale locale = getLocaleById(SystemConst.langId);
        if (locale != null) {
            return locale;
        }
        if (context != null) {
            LocaleList list = context.getResources().getConfiguration().getLocales();
            if (!list.isEmpty()) {
                return list.get(0);
            }
        }
        return Locale.getDefault();
    }

    /** A context whose resources use the app's locale. */
    public static Context attachLocaleContext(Context context) {
        if (context == null) {
            return null;
        }
        Locale locale = resolveLocale(context);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        if (locale.equals(configuration.getLocales().isEmpty() ? null : configuration.getLocales().get(0))) {
            return context;
        }
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /** Switches the activity's resources to the app's locale. */
    @SuppressWarnings("deprecation")
    public static void applyLanguage(Activity activity) {
        if (activity == null) {
            return;
        }
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(resolveLocale(activity));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
