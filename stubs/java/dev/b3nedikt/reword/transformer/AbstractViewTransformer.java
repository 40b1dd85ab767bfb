// Stand-in for the Reword library (dev.b3nedikt.reword): sets the texts of one view type from the
// resource ids of the given layout attributes.
package dev.b3nedikt.reword.transformer;

import android.view.View;

import java.util.Map;
import java.util.Set;

public abstract class AbstractViewTransformer<V extends View> {
    public abstract Class<V> getViewType();

    public abstract Set<String> getSupportedAttributes();

    public abstract void transform(V view, Map<String, Integer> attrs);
}
