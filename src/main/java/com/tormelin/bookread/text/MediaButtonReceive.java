package com.tormelin.bookread.text;

import android.content.Intent;

/** The media-button broadcast that the reader's earphone receiver listens for. */
public class MediaButtonReceive {

    public static final String ACTION_MEDIA_BUTTON = Intent.ACTION_MEDIA_BUTTON;
}
