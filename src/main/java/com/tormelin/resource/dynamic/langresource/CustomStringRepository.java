/*
 * Wraps another StringRepository and adds two behaviours on reads. String values of the form
 * "@string/name" are followed to the value stored under name. String arrays missing from the
 * delegate are built from the app's array resources, with referenced entries resolved through the
 * same lookup. All storage stays in the delegate, and every other method forwards to it unchanged.
 * Array results, including a shared empty-array sentinel that marks a failed or fruitless build,
 * are written back into the delegate, so later calls for that locale and key read the cached
 * result instead of rebuilding.
 */
package com.tormelin.resource.dynamic.langresource;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.tormelin.resource.dynamic.DRUtils;

import dev.b3nedikt.restring.PluralKeyword;
import dev.b3nedikt.restring.StringRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CustomStringRepository implements StringRepository {
    public static final String STRING_REF_PREFIX = "@string/";
    /**
     * This sentinel is compared by identity. Only this exact instance, stored after a build that
     * resolved nothing, makes getStringArray return null; an empty array stored by other code is
     * returned as is.
     */
    CharSequence[] emptyArray = new CharSequence[0];
    private StringRepository delegate;

    Context context;

    public CustomStringRepository(StringRepository delegate,Context context) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public void setQuantityString(@NotNull Locale locale, @NotNull String key, @NotNull Map<PluralKeyword, ? extends CharSequence> value) {
        delegate.setQuantityString(locale, key, value);
    }
    @Override
    public void setQuantityStrings(@NotNull Locale locale, @NotNull Map<String, ? extends Map<PluralKeyword, ? extends CharSequence>> plurals) {
        delegate.setQuantityStrings(locale, plurals);
    }
    @Override
    @Nullable
    public CharSequence getString(@NotNull Locale locale, @NotNull String key) {
        // follow "@string/" references until a plain value is reached or a key repeats
        Set<String> seen = new HashSet<>();
        seen.add(key);
        while (true) {
            CharSequence value = delegate.getString(locale, key);
            String nextKey = null;
            if (value != null && value.toString().startsWith(STRING_REF_PREFIX)) {
                nextKey = value.toString().substring(STRING_REF_PREFIX.length());
            }

            // seen.add returns false on a repeated key, which ends cycles. Example: with a =
            // "@string/b" and b = "@string/a", the call returns "@string/a" after two reads; with
            // a = "@string/c" and c unset, it returns null.
            if (nextKey == null || !seen.add(nextKey)) {
                return value;
            } else {
                key = nextKey;
            }
        }
    }

    @Override
    @Nullable
    public CharSequence[] getStringArray(@NotNull Locale locale, @NotNull String key) {
        CharSequence[] array = delegate.getStringArray(locale, key);
        if (array == emptyArray) {
            return null;
        }

        if (array != null) {
            return array;
        }

        // The second check under the lock stops two threads from both building the same array,
        // while the unsynchronized first check keeps cached hits lock-free.
        synchronized (this) {
            array = delegate.getStringArray(locale, key);
            if (array == emptyArray) {
                return null;
            }

            if (array != null) {
                return array;
            }

            boolean modify = false;
            try {
                Resources resources = context.getResources();

                // getIdentifier gives 0 for an unknown array name, and obtainTypedArray then
                // throws. That lands in the catch below, so the sentinel is stored and null is
                // returned.
                int id = context.getResources().getIdentifier(key, "array", context.getPackageName());
                TypedArray typedArray = resources.obtainTypedArray(id);
                List<CharSequence> entries = new ArrayList<>();
                TypedValue v = new TypedValue();
                boolean found = false;
                try {
                for (int i = 0; i < typedArray.length(); i++) {
                    typedArray.getValue(i, v);
                    CharSequence result;
                    // Entries that reference a resource are looked up by entry name through getString, so
                    // repository values and "@string/" chains apply. Otherwise the raw resource
                    // text is kept.
                    if (v.resourceId > 0) {
                        String entryName = resources.getResourceEntryName(v.resourceId);
                        // This is a recursive call to this class's getString, made while holding
                        // the lock; it reads only the delegate, so it does not re-enter
                        // getStringArray.
                        result = getString(locale, entryName);
                        if (result == null){
                            result = v.string;
                        } else {
                            found = true;
                        }
                    } else {
                        result = v.string;
                    }

                    entries.add(result);
                }
                } finally {
                    typedArray.recycle();
                }
                // An array resource with no items leaves array null.
                if (!entries.isEmpty()){
                    array = entries.toArray(new CharSequence[0]);
                }
                modify = found;
            } catch (Throwable e) {
                DRUtils.printException(e);
            }
            // modify is true only when at least one entry came from the repository. Otherwise,
            // including after an exception, the sentinel is cached so later calls return null
            // without reading resources.
            if (modify) {
                delegate.setStringArray(locale, key, array);
            } else {
                delegate.setStringArray(locale, key, emptyArray);
            }

            return array;
        }
    }
    @Override
    @Nullable
    public Map<PluralKeyword, CharSequence> getQuantityString(@NotNull Locale locale, @NotNull String key) {
        return delegate.getQuantityString(locale, key);
    }
    @Override
    public void setString(@NotNull Locale locale, @NotNull String key, @NotNull CharSequence value) {
        delegate.setString(locale, key, value);
    }
    @Override
    @NotNull
    public Map<String, CharSequence> getStrings(@NotNull Locale locale) {
        return delegate.getStrings(locale);
    }
    @Override
    @NotNull
    public Map<String, CharSequence[]> getStringArrays(@NotNull Locale locale) {
        return delegate.getStringArrays(locale);
    }
    @Override
    @NotNull
    public Map<String, Map<PluralKeyword, CharSequence>> getQuantityStrings(@NotNull Locale locale) {
        return delegate.getQuantityStrings(locale);
    }
    @Override
    public void setStrings(@NotNull Locale locale, @NotNull Map<String, ? extends CharSequence> strings) {
        delegate.setStrings(locale, strings);
    }
    @Override
    public void setStringArrays(@NotNull Locale locale, @NotNull Map<String, CharSequence[]> stringArrays) {
        delegate.setStringArrays(locale, stringArrays);
    }
    @Override
    public void setStringArray(@NotNull Locale locale, @NotNull String key, @NotNull CharSequence[] value) {
        delegate.setStringArray(locale, key, value);
    }
    @NotNull
    @Override
    public Set<Locale> getSupportedLocales() {
        return delegate.getSupportedLocales();
    }
}
