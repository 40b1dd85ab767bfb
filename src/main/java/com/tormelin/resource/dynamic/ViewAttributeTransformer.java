package com.tormelin.resource.dynamic;

import android.view.View;

import java.util.Map;
import java.util.Set;

/**
 * Sets texts of an app view type from the resource ids of its layout attributes, when strings are
 * patched.
 */
public interface ViewAttributeTransformer {
    <T extends View> Class<T> getViewType();

    Set<String> getSupportedAttributes();

    void transform(View view, Map<String, Integer> attrs);
}
