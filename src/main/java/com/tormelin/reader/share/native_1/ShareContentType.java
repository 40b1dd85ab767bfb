/*
 * MIME type string constants held in an annotation with source retention, so it leaves nothing at
 * run time.
 */
package com.tormelin.reader.share.native_1;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {
    String TEXT_PLAIN_TYPE = "text/plain";
    String IMAGE_TYPE = "image/*";
    String AUDIO_TYPE = "audio/*";
    String VIDEO_TYPE = "video/*";
    String ALL_TYPE = "*/*";
}
