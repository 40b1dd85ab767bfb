/*
 * Returns a placeholder UrlDrawable at once for each image source while an asynchronous bitmap
 * load runs; its ImageLoadCallback fills the placeholder only if the TextView's tag still points
 * at this getter.
 */
package com.tormelin.zone;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.tormelin.common.view.UrlDrawable;
import com.tormelin.unit.frame.R;

import ui.image.ImageLoaderHolder;

class HtmlImageGetter implements Html.ImageGetter {

    final int width;
    final int height;
    final TextView textView;

    HtmlImageGetter(int width, int height, TextView textView) {
        this.width = width;
        this.height = height;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        UrlDrawable urlWrapDrawable = new UrlDrawable(source);
        // The placeholder reserves a quarter more height than the loaded image's bounds, e.g.
        // width 200 and height 160 give bounds 0, 0, 200, 200.
        urlWrapDrawable.setBounds(0, 0, width, height * 5 / 4);
        // remember which text (this getter) the view currently shows, checked when the bitmap arrives
        textView.setTag(R.id.text_content, this);
        ImageLoaderHolder.getImageLoader().getBitmap(textView.getContext(), source, new ImageLoadCallback(this, urlWrapDrawable));
        return urlWrapDrawable;
    }

}
