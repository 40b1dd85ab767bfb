// Stand-in for ViewPump (io.github.inflationx.viewpump): the view an inflation step produced.
package io.github.inflationx.viewpump;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class InflateResult {
    private final View view;
    private final String name;
    private final Context context;
    private final AttributeSet attrs;

    public InflateResult(View view, String name, Context context, AttributeSet attrs) {
        this.view = view;
        this.name = name;
        this.context = context;
        this.attrs = attrs;
    }

    public View view() {
        return view;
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
}
