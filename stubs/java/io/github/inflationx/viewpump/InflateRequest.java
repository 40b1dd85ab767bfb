// Stand-in for ViewPump (io.github.inflationx.viewpump): what is to be inflated.
package io.github.inflationx.viewpump;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class InflateRequest {
    private final String name;
    private final Context context;
    private final AttributeSet attrs;
    private final View parent;

    InflateRequest(String name, Context context, AttributeSet attrs, View parent) {
        this.name = name;
        this.context = context;
        this.attrs = attrs;
        this.parent = parent;
    }

    public String name() {
        return name;
    }

    public Context context() {
        return context;
    }

    public AttributeSet attrs() {
        return attrs;
    }

    public View parent() {
        return parent;
    }
}
