// Stand-in for ViewPump (io.github.inflationx.viewpump): one step of the inflation chain.
package io.github.inflationx.viewpump;

public interface Interceptor {
    InflateResult intercept(Chain chain);

    interface Chain {
        InflateRequest request();

        InflateResult proceed(InflateRequest request);
    }
}
