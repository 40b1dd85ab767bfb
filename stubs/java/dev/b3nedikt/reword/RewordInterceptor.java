// Stand-in for the Reword library (dev.b3nedikt.reword): the ViewPump interceptor that hands every
// inflated view to Reword.
package dev.b3nedikt.reword;

import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

public final class RewordInterceptor implements Interceptor {
    public static final RewordInterceptor INSTANCE = new RewordInterceptor();

    private RewordInterceptor() {
    }

    @Override
    public InflateResult intercept(Chain chain) {
        InflateResult result = chain.proceed(chain.request());
        Reword.onViewInflated(result.view(), result.attrs());
        return result;
    }
}
