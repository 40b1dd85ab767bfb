package com.tormelin.resource.dynamic;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

/**
 * A context whose resources take drawables from the repository first.
 */
public class ReDrawableContextWrapper extends ContextWrapper {
    private final DrawableRepository repository;
    private Resources resources;

    public ReDrawableContextWrapper(Context base, DrawableRepository repository) {
        super(base);
        this.repository = repository;
    }

    @Override
    public Resources getResources() {
        if (resources == null) {
            resources = new DrawableResource(super.getResources(), repository);
        }
        return resources;
    }
}
