package com.tormelin.reader.share.native_1;

import android.app.Activity;
import android.content.Intent;

/** Shares content through the system share sheet: a builder of what to share, then the intent. */
public class Share2 {

    private final Activity activity;
    private final String contentType;
    private final String textContent;

    private Share2(Builder builder) {
        activity = builder.activity;
        contentType = builder.contentType;
        textContent = builder.textContent;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder newBuilder(Activity activity) {
        return new Builder(activity);
    }

    /** The chooser over the apps that take this content. */
    public Intent createShareIntent() {
        Intent send = new Intent(Intent.ACTION_SEND).setType(contentType).putExtra(Intent.EXTRA_TEXT, textContent);
        return Intent.createChooser(send, null);
    }

    public void share() {
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(createShareIntent());
        }
    }

    public static class Builder {
        private final Activity activity;
        private String contentType = ShareContentType.TEXT_PLAIN_TYPE;
        private String textContent;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(@ShareContentType String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
