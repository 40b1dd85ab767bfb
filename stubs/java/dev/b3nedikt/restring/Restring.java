// Stand-in for the Restring library (dev.b3nedikt.restring): strings patched at run time. A context
// wrapped by wrapContext answers getString/getText with the repository's value for the current locale
// when it has one, else with the packaged resource.
package dev.b3nedikt.restring;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Restring {
    private static StringRepository stringRepository;
    private static Locale locale = Locale.getDefault();

    /** Gives the strings to load into the repository at init. */
    public interface StringsLoader {
        List<Locale> getLocales();

        Map<String, CharSequence> getStrings(Locale locale);

        Map<String, Map<PluralKeyword, CharSequence>> getQuantityStrings(Locale locale);

        Map<String, CharSequence[]> getStringArrays(Locale locale);
    }

    private Restring() {
    }

    public static void init(Context context, RestringConfig config) {
        stringRepository = config.stringRepository;
        StringsLoader loader = config.stringsLoader;
        if (loader != null && stringRepository != null) {
            for (Locale l : loader.getLocales()) {
                if (l == null) {
                    continue;
                }
                stringRepository.setStrings(l, loader.getStrings(l));
                stringRepository.setQuantityStrings(l, loader.getQuantityStrings(l));
                stringRepository.setStringArrays(l, loader.getStringArrays(l));
            }
        }
    }

    public static Locale getLocale() {
        return locale;
    }

    public static void setLocale(Locale newLocale) {
        locale = newLocale;
    }

    public static StringRepository getStringRepository() {
        return stringRepository;
    }

    public static void putStrings(Locale locale, Map<String, ? extends CharSequence> strings) {
        if (stringRepository == null) {
            throw new IllegalStateException("Restring.init was not called");
        }
        for (Map.Entry<String, ? extends CharSequence> e : strings.entrySet()) {
            stringRepository.setString(locale, e.getKey(), e.getValue());
        }
    }

    public static Context wrapContext(Context base) {
        if (base instanceof RestringContextWrapper) {
            return base;
        }
        return new RestringContextWrapper(base);
    }

    static CharSequence lookup(Resources base, int id) {
        if (stringRepository == null) {
            return null;
        }
        try {
            return stringRepository.getString(locale, base.getResourceEntryName(id));
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    static CharSequence[] lookupArray(Resources base, int id) {
        if (stringRepository == null) {
            return null;
        }
        try {
            return stringRepository.getStringArray(locale, base.getResourceEntryName(id));
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static final class RestringContextWrapper extends ContextWrapper {
        private Resources resources;

        RestringContextWrapper(Context base) {
            super(base);
        }

        @Override
        public Resources getResources() {
            if (resources == null) {
                resources = new RestringResources(super.getResources());
            }
            return resources;
        }
    }

    @SuppressWarnings("deprecation")
    private static final class RestringResources extends Resources {
        private final Resources base;

        RestringResources(Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
            this.base = base;
        }

        @Override
        public CharSequence getText(int id) throws NotFoundException {
            CharSequence value = lookup(base, id);
            return value != null ? value : base.getText(id);
        }

        @Override
        public CharSequence getText(int id, CharSequence def) {
            CharSequence value = lookup(base, id);
            return value != null ? value : base.getText(id, def);
        }

        @Override
        public String getString(int id) throws NotFoundException {
            return getText(id).toString();
        }

        @Override
        public String getString(int id, Object... formatArgs) throws NotFoundException {
            return String.format(getConfiguration().getLocales().get(0), getString(id), formatArgs);
        }

        @Override
        public CharSequence[] getTextArray(int id) throws NotFoundException {
            CharSequence[] value = lookupArray(base, id);
            return value != null ? value : base.getTextArray(id);
        }

        @Override
        public String[] getStringArray(int id) throws NotFoundException {
            CharSequence[] value = lookupArray(base, id);
            if (value == null) {
                return base.getStringArray(id);
            }
            String[] result = new String[value.length];
            for (int i = 0; i < value.length; i++) {
                result[i] = value[i] == null ? null : value[i].toString();
            }
            return result;
        }
    }
}
