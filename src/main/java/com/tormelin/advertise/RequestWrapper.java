/*
 * Singleton that writes ad keywords into a request Bundle under "AD_KEY_WORDS".
 */
package com.tormelin.advertise;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RequestWrapper {
    @NotNull
    public static final RequestWrapper INSTANCE = new RequestWrapper();

    public final void putKeyWords(@Nullable String keyWords, @Nullable Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // The old entry is removed first, so a null or empty keyword clears any earlier value
        // instead of leaving it.
        bundle.remove("AD_KEY_WORDS");
        // The expression is 0 only for a non-null, non-empty string, so only such keywords are
        // stored.
        if ((keyWords != null && keyWords.length() != 0 ? 0 : 1) == 0) {
            bundle.putString("AD_KEY_WORDS", keyWords);
        }
    }

    private RequestWrapper() {}

}
