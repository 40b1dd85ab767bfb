/*
 * Supplies Restring with a fixed list of locales and with one set of string, plural and array maps
 * that is shared by every locale.
 */
package com.tormelin.resource.dynamic.langresource;

import androidx.annotation.NonNull;

import dev.b3nedikt.restring.PluralKeyword;
import dev.b3nedikt.restring.Restring;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class LangResourceStringLoader implements Restring.StringsLoader {
    public List<Locale> locales = new ArrayList<>();
    Map<String,CharSequence> strings = new HashMap<>();
    Map<String,Map<PluralKeyword,CharSequence>> plurals = new HashMap<>();
    Map<String,CharSequence[]> stringArrays = new HashMap<>();

    public LangResourceStringLoader(Locale... locales)
    {
        // A null varargs array, as from new LangResourceStringLoader((Locale[]) null), leaves the
        // locale list empty instead of throwing.
        if(locales == null)
            return;
        for(Locale locale:locales)
        {
            this.locales.add(locale);
        }
    }



    @NonNull
    @Override
    public Map<String, CharSequence[]> getStringArrays(  @NonNull Locale locale) {
        // The locale argument is ignored in all three getters: each returns the same field map,
        // which is empty unless code in this package fills it.
        return stringArrays;
    }

    @Override
    public Map<String, CharSequence> getStrings(Locale locale) {
        return strings;
    }

    @Override
    public Map<String, Map<PluralKeyword, CharSequence>> getQuantityStrings(Locale locale) {
        return plurals;
    }

    @NotNull
    @Override
    public List<Locale> getLocales() {
        return locales;
    }
}
