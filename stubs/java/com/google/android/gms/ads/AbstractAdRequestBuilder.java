// Stand-in for Google Mobile Ads (AdMob), see MobileAdsStandIn.
package com.google.android.gms.ads;

public abstract class AbstractAdRequestBuilder<T extends AbstractAdRequestBuilder<T>> {
    String contentUrl;

    @SuppressWarnings("unchecked")
    public T setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
        return (T) this;
    }
}
