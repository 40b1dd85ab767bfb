// Stand-in for Google Mobile Ads (AdMob), see MobileAdsStandIn.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;

    private final String contentUrl;

    protected AdRequest(AbstractAdRequestBuilder<?> builder) {
        this.contentUrl = builder.contentUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public static class Builder extends AbstractAdRequestBuilder<Builder> {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
