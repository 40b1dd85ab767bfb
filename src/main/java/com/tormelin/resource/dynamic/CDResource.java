package com.tormelin.resource.dynamic;

import android.content.Context;
import android.content.res.Resources;

/**
 * A source of run-time resources that wraps contexts and resources so lookups reach it first.
 */
public interface CDResource {
    Context wrapContext(Context context);

    Resources wrapResources(Resources resources);

    /** Reads the resources again (new files). */
    void reload();

    default void refresh() {
        reload();
    }
}
