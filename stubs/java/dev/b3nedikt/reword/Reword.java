// Stand-in for the Reword library (dev.b3nedikt.reword): views inflated through RewordInterceptor
// remember the resource ids of their text attributes; reword(view) sets those texts again from the
// (patched) resources, e.g. after a language change. TextViews' text and hint come built in.
package dev.b3nedikt.reword;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dev.b3nedikt.reword.transformer.AbstractViewTransformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class Reword {
    private static final List<AbstractViewTransformer<?>> transformers = new ArrayList<>();
    private static final Map<View, Map<String, Integer>> remembered =
            Collections.synchronizedMap(new WeakHashMap<>());

    static {
        transformers.add(new AbstractViewTransformer<TextView>() {
            private final Set<String> keys = new HashSet<>(java.util.Arrays.asList("text", "hint"));

            @Override
            public Class<TextView> getViewType() {
                return TextView.class;
            }

            @Override
            public Set<String> getSupportedAttributes() {
                return keys;
            }

            @Override
            public void transform(TextView view, Map<String, Integer> attrs) {
                for (Map.Entry<String, Integer> e : attrs.entrySet()) {
                    CharSequence text = view.getResources().getText(e.getValue());
                    if ("text".equals(e.getKey())) {
                        view.setText(text);
                    } else if ("hint".equals(e.getKey())) {
                        view.setHint(text);
                    }
                }
            }
        });
    }

    private Reword() {
    }

    public static void addViewTransformer(AbstractViewTransformer<?> transformer) {
        synchronized (transformers) {
            transformers.add(transformer);
        }
    }

    /** Reads the attributes of a freshly inflated view, remembers and applies them. */
    static void onViewInflated(View view, AttributeSet attrs) {
        if (view == null || attrs == null) {
            return;
        }
        Map<String, Integer> found = new HashMap<>();
        for (int i = 0, n = attrs.getAttributeCount(); i < n; i++) {
            int id = attrs.getAttributeResourceValue(i, 0);
            if (id != 0) {
                found.put(attrs.getAttributeName(i), id);
            }
        }
        if (found.isEmpty()) {
            return;
        }
        remembered.put(view, found);
        apply(view, found);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void apply(View view, Map<String, Integer> found) {
        List<AbstractViewTransformer<?>> list;
        synchronized (transformers) {
            list = new ArrayList<>(transformers);
        }
        for (AbstractViewTransformer transformer : list) {
            if (!transformer.getViewType().isInstance(view)) {
                continue;
            }
            Map<String, Integer> attrs = new HashMap<>();
            for (Object key : transformer.getSupportedAttributes()) {
                Integer id = found.get(key);
                if (id != null) {
                    attrs.put((String) key, id);
                }
            }
            if (!attrs.isEmpty()) {
                transformer.transform(view, attrs);
            }
        }
    }

    /** Sets the remembered texts of the view and its children again. */
    public static void reword(View view) {
        if (view == null) {
            return;
        }
        Map<String, Integer> found = remembered.get(view);
        if (found != null) {
            apply(view, found);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                reword(group.getChildAt(i));
            }
        }
    }
}
