/*
 * Keeps strings, plural maps and string arrays in three nested maps, each keyed first by locale
 * and then by resource key, as a StringRepository held wholly in memory. Every setter first calls
 * an ensure helper, which creates the locale's inner map if it is absent and records the locale.
 * After any write, the matching getter returns that live inner map. Getters for an unknown locale
 * hand back a fresh empty map or null and change nothing. The bulk setters replace the contents of
 * a locale's inner map rather than merging into it.
 */
package com.tormelin.resource.dynamic.langresource;

import dev.b3nedikt.restring.PluralKeyword;
import dev.b3nedikt.restring.StringRepository;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * In-memory store keyed by locale, then by resource key. Only writes record a locale in the
 * insertion-ordered set that getSupportedLocales() returns. Reads never add one.
 */
public class CDMemoryStringRepository implements StringRepository {
    /**
     * Inner maps are created once per locale and then cleared and refilled in place, never
     * replaced, so a map obtained earlier from getStrings keeps seeing later writes.
     */
    private Map<Locale, Map<String, CharSequence>> strings = new HashMap<>();
    private Map<Locale, Map<String, Map<PluralKeyword, CharSequence>>> plurals = new HashMap<>();
    private Map<Locale, Map<String, CharSequence[]>> stringArrays = new HashMap<>();
    private LinkedHashSet<Locale> locales = new LinkedHashSet<>();

    /**
     * Keeps the order of first writes: writing locale fr, then de, then fr again yields [fr, de].
     */
    private void registerLocale(Locale locale) {
        if (!locales.contains(locale)){
            locales.add(locale);
        }
    }

    private void ensurePluralsFor(Locale locale) {
        if (!plurals.containsKey(locale)) {
            plurals.put(locale, new HashMap<>());
        }
        registerLocale(locale);
    }

    private void ensureStringArraysFor(Locale locale) {
        if (!stringArrays.containsKey(locale)) {
            stringArrays.put(locale, new HashMap<>());
        }
        registerLocale(locale);
    }

    private void ensureStringsFor(Locale locale) {
        if (!strings.containsKey(locale)) {
            strings.put(locale, new HashMap<>());
        }
        registerLocale(locale);
    }

    @Override
    @NotNull
    public Map<String, CharSequence[]> getStringArrays(@NotNull Locale locale) {
        Map<String, CharSequence[]> map = stringArrays.get(locale);
        // For a known locale the stored map itself is returned, so changes a caller makes to it
        // change this repository; for an unknown locale the new map is detached and writes to it
        // are lost.
        return map == null ? new HashMap<>() : map;
    }

    @Override
    @NotNull
    public Map<String, CharSequence> getStrings(@NotNull Locale locale) {
        Map<String, CharSequence> map = strings.get(locale);
        return map == null ? new HashMap<>() : map;
    }

    @Override
    @NotNull
    public Map<String, Map<PluralKeyword, CharSequence>> getQuantityStrings(@NotNull Locale locale) {
        Map<String, Map<PluralKeyword, CharSequence>> map = plurals.get(locale);
        return map == null ? new HashMap<>() : map;
    }

    @Override
    public void setQuantityStrings(@NotNull Locale locale, @NotNull Map<String, ? extends Map<PluralKeyword, ? extends CharSequence>> plurals) {
        ensurePluralsFor(locale);
        Map<String, Map<PluralKeyword, CharSequence>> stringMapMap = this.plurals.get(locale);
        if (stringMapMap != null) {
            stringMapMap.clear();
            // The caller's map is cast and copied entry by entry, but the plural maps inside it
            // are shared with the caller, not copied.
            stringMapMap.putAll((Map<String, Map<PluralKeyword, CharSequence>>) plurals);
        }

    }

    /**
     * Replacing the strings also clears every string array of the same locale. Arrays must be set
     * again through setStringArrays or setStringArray after this call; setting them before setStrings loses them.
     */
    @Override
    public void setStrings(@NotNull Locale locale, @NotNull Map<String, ? extends CharSequence> strings) {
        ensureStringsFor(locale);
        Map<String, CharSequence> strMap = this.strings.get(locale);
        if (strMap != null) {
            strMap.clear();
            strMap.putAll(strings);
        }
        ensureStringArraysFor(locale);
        Map<String, CharSequence[]> stringArrayMap = this.stringArrays.get(locale);
        if (stringArrayMap != null) {
            stringArrayMap.clear();
        }

    }

    @Override
    public void setStringArrays(Locale locale, Map<String, CharSequence[]> stringArrays) {
        ensureStringArraysFor(locale);
        Map<String, CharSequence[]> stringArrayMap = this.stringArrays.get(locale);
        if (stringArrayMap != null) {
            stringArrayMap.clear();
            stringArrayMap.putAll(stringArrays);
        }

    }

    @Override
    public void setStringArray(@NotNull Locale locale, @NotNull String key, @NotNull CharSequence[] strings) {
        ensureStringArraysFor(locale);
        Map<String, CharSequence[]> strMap = stringArrays.get(locale);
        if (strMap != null) {
            // Adds or overwrites one key and leaves the locale's other arrays as they are, unlike
            // setStringArrays, which clears them first.
            strMap.put(key, strings);
        }

    }

    @Nullable
    @Override
    public CharSequence getString(@NotNull Locale locale, @NotNull String key) {
        Map<String, CharSequence> strings = this.strings.get(locale);
        if (strings == null) {
            return null;
        } else {
            // Example: after setString(fr, "a", "x"), getString(fr, "a") gives "x", getString(fr,
            // "b") gives null, and getString(de, "a") gives null without registering de.
            return strings.get(key);
        }
    }

    @Nullable
    @Override
    public Map<PluralKeyword, CharSequence> getQuantityString(@NotNull Locale locale, @NotNull String key) {
        Map<String, Map<PluralKeyword, CharSequence>> pluralsLocale = this.plurals.get(locale);
        if (pluralsLocale == null) {
            return null;
        } else {
            return pluralsLocale.get(key);
        }
    }

    @Override
    public void setString(@NotNull Locale locale, @NotNull String key, @NotNull CharSequence value) {
        ensureStringsFor(locale);
        Map<String, CharSequence> strings = this.strings.get(locale);
        if (strings != null) {
            strings.put(key, value);
        }

    }

    @Override
    public void setQuantityString(@NotNull Locale locale, @NotNull String key, @NotNull Map<PluralKeyword, ? extends CharSequence> value) {
        ensurePluralsFor(locale);
        Map<String, Map<PluralKeyword, CharSequence>> pluralsLocale = this.plurals.get(locale);
        if (pluralsLocale != null) {
            // The value map is stored as given, so later changes the caller makes to it show
            // through getQuantityString.
            pluralsLocale.put(key, (Map<PluralKeyword, CharSequence>) value);
        }

    }

    @NotNull
    @Override
    public Set<Locale> getSupportedLocales() {
        // The live set is returned; it holds every locale written through any setter, including
        // one whose maps were set to empty.
        return locales;
    }

    /**
     * Goes through getStringArrays(), so an unknown locale gives null and stores nothing.
     */
    @Nullable
    @Override
    public CharSequence[] getStringArray(@NotNull Locale locale, @NotNull String key) {
        Map<String, CharSequence[]> map = getStringArrays(locale);

        return  map.get(key);
    }
}
