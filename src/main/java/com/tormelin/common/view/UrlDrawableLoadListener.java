/*
 * Places a loaded bitmap inside its UrlDrawable, redraws the getter's TextView and then calls the
 * optional success callback.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.tormelin.apilib.imageloader.ILoadListener;

class UrlDrawableLoadListener implements ILoadListener {
    UrlDrawableImageGetter getter;
    UrlDrawable drawable;

    @Override
    public void onUrlBitmapLoaded(String url, Bitmap bitmap) {
        if (getter.textView == null) {
            return;
        }
        Context context = getter.textView.getContext();
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        // Inset by the padding on every side within width by height; for example, 100 by 40 with
        // padding 4 gives bounds from 4,4 to 96,36.
        bitmapDrawable.setBounds(getter.padding, getter.padding, getter.width - getter.padding, getter.height - getter.padding);
        drawable.setDrawable(bitmapDrawable);
        getter.textView.invalidate();
        if (getter.loadOnRead != null) {
            getter.loadOnRead.onSuccess();
        }
    }

    @Override
    public void onLoadFailed() {
    }

    UrlDrawableLoadListener(UrlDrawableImageGetter urlDrawableImageGetter, UrlDrawable urlDrawable) {
        this.getter = urlDrawableImageGetter;
        this.drawable = urlDrawable;
    }
}
