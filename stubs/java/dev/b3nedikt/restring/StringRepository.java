// Stand-in for the Restring library (dev.b3nedikt.restring): where the patched strings are kept.
package dev.b3nedikt.restring;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

public interface StringRepository {
    Set<Locale> getSupportedLocales();

    void setString(Locale locale, String key, CharSequence value);

    CharSequence getString(Locale locale, String key);

    void setStrings(Locale locale, Map<String, ? extends CharSequence> strings);

    Map<String, CharSequence> getStrings(Locale locale);

    void setQuantityString(Locale locale, String key, Map<PluralKeyword, ? extends CharSequence> quantityString);

    Map<PluralKeyword, CharSequence> getQuantityString(Locale locale, String key);

    void setQuantityStrings(Locale locale, Map<String, ? extends Map<PluralKeyword, ? extends CharSequence>> quantityStrings);

    Map<String, Map<PluralKeyword, CharSequence>> getQuantityStrings(Locale locale);

    void setStringArray(Locale locale, String key, CharSequence[] stringArray);

    CharSequence[] getStringArray(Locale locale, String key);

    void setStringArrays(Locale locale, Map<String, CharSequence[]> stringArrays);

    Map<String, CharSequence[]> getStringArrays(Locale locale);
}
