/*
 * Adapts a ViewAttributeTransformer to reword's AbstractViewTransformer, passing transform, the
 * view type and the supported attribute names straight through to the wrapped transformer.
 */
package com.tormelin.resource.dynamic;

import android.view.View;

import androidx.annotation.NonNull;

import dev.b3nedikt.reword.transformer.AbstractViewTransformer;

import java.util.Map;
import java.util.Set;

public class CustomViewAttributeTransformerAdapter<T extends View> extends AbstractViewTransformer<T> {

    private ViewAttributeTransformer transformer;

    public CustomViewAttributeTransformerAdapter(ViewAttributeTransformer transformer){
        this.transformer = transformer;
    }

    @Override
    public void transform(@NonNull T view, @NonNull Map<String, Integer> map) {
        // The map is passed on unchanged; no filtering by supported attributes happens here.
        transformer.transform(view,map);
    }

    @NonNull
    @Override
    public Class<T> getViewType() {
        return transformer.getViewType();
    }

    @NonNull
    @Override
    public Set<String> getSupportedAttributes() {

        return transformer.getSupportedAttributes();
    }
}
