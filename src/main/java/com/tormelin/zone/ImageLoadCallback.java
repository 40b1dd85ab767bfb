package com.tormelin.zone;

import imagecallback.BitmapLoadCallback;
import imagecallback.ImageLoadUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.common.view.UrlDrawable;
import com.tormelin.unit.frame.R;

import java.io.File;

/**
 * Puts a loaded bitmap into the placeholder drawable that HtmlImageGetter returned for the same
 * source.
 */
class ImageLoadCallback implements BitmapLoadCallback {

    final HtmlImageGetter htmlImageGetter;
    final UrlDrawable urlDrawable;

    ImageLoadCallback(HtmlImageGetter htmlImageGetter, UrlDrawable urlWrapDrawable) {
        this.htmlImageGetter = htmlImageGetter;
        this.urlDrawable = urlWrapDrawable;
    }

    @Override
    public void onFileLoaded(File file, Bitmap bitmap) {
        ImageLoadUtils.onFileLoaded(this, file, bitmap);
    }

    @Override
    public void onBitmapLoaded(String s, Bitmap bitmap) {
        if (htmlImageGetter.textView == null) {
            return;
        }
        // ignore results for a text the view no longer shows
        Object tag = htmlImageGetter.textView.getTag(R.id.text_content);
        // The tag holds the getter of the latest text set on this view, so every image of that
        // text is applied.
        if (htmlImageGetter == tag) {
            Context context = htmlImageGetter.textView.getContext();
            Drawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            // The image uses the plain height, not the taller placeholder height. invalidate only
            // redraws, so the space already reserved for the placeholder stays.
            bitmapDrawable.setBounds(0, 0, htmlImageGetter.width, htmlImageGetter.height);
            urlDrawable.setDrawable(bitmapDrawable);
            htmlImageGetter.textView.invalidate();
        }
    }

    @Override
    public void onLoadStart() {

    }
}
