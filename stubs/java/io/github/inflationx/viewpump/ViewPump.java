// Stand-in for ViewPump (io.github.inflationx.viewpump): the interceptors every view inflated through
// a ViewPumpContextWrapper passes, and a listener told of each view.
package io.github.inflationx.viewpump;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ViewPump {
    private static ViewPump instance = new Builder().build();

    final List<Interceptor> interceptors;
    final LayoutInflateListener listener;
    final boolean customViewInflation;

    private ViewPump(Builder builder) {
        interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        listener = builder.listener;
        customViewInflation = builder.customViewInflation;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static void init(ViewPump viewPump) {
        instance = viewPump;
    }

    public static ViewPump get() {
        return instance;
    }

    public static final class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();
        private LayoutInflateListener listener;
        private boolean customViewInflation;

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder setLayoutInflateListener(LayoutInflateListener listener) {
            this.listener = listener;
            return this;
        }

        /** When set, the app's own view classes (names with a package) go through the chain too. */
        public Builder setCustomViewInflationEnabled(boolean enabled) {
            this.customViewInflation = enabled;
            return this;
        }

        public ViewPump build() {
            return new ViewPump(this);
        }
    }
}
