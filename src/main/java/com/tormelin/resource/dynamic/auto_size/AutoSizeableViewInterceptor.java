/*
 * Runs after ViewPump inflates a view and copies the boolean XML attribute size_auto_scale onto
 * the view's tag_auto_size_disable tag; AutoSizeViewAdapter skips the subtree when that tag is
 * false.
 */
package com.tormelin.resource.dynamic.auto_size;

import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.resource.dynamic.R;

import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

public class AutoSizeableViewInterceptor implements Interceptor {

    public static final String AUTO_SCALE_ATTR = "size_auto_scale";

    @NonNull
    @Override
    public InflateResult intercept(@NonNull Chain chain) {
        InflateResult result = chain.proceed(chain.request());
        // Any exception while reading the attributes is swallowed, so the inflated result is
        // returned regardless.
        try {
            View view = result.view();
            if (view != null) {
                AttributeSet attrs = result.attrs();

                int len;
                // If the attribute is absent, no tag is set. A present value that cannot be read
                // as a boolean defaults to true, and if the name appears more than once the last
                // value wins.
                if ((len = attrs.getAttributeCount()) > 0) {
                    for (int i = 0; i < len; i++) {
                        if (attrs.getAttributeName(i).equals(AUTO_SCALE_ATTR)) {
                            Boolean autoScale = attrs.getAttributeBooleanValue(i, true);
                            view.setTag(R.id.tag_auto_size_disable, autoScale);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }

        return result;
    }
}
