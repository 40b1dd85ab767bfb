/*
 * Returns a fixed-size UrlDrawable for each HTML image source and starts loading its bitmap.
 * UrlDrawableLoadListener fills the placeholder later.
 */
package com.tormelin.common.view;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.tormelin.apilib.imageloader.ILoadListener;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;

class UrlDrawableImageGetter implements Html.ImageGetter {
    TextView textView;
    int width;
    int height;
    int padding;
    UrlDrawableHelper.ILoadOnRead loadOnRead;

    @Override
    public Drawable getDrawable(String source) {
        UrlDrawable urlDrawable = new UrlDrawable(source);
        Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
        // Height adds the font descent and subtracts the padding; for example, height 40, descent
        // 8.6 and padding 4 give 44.6, truncated to 44.
        urlDrawable.setBounds(0, 0, width, (int) (height + fm.descent - padding));
        // The listener reads this getter's fields when the bitmap arrives.
        ILoadListener iLoadListener = new UrlDrawableLoadListener(this, urlDrawable);
        DrawablePulloverFactory.getPullover().getBitmap(textView.getContext(), source, iLoadListener);
        return urlDrawable;
    }

    /**
     * width, height and padding are all in pixels as used for bounds.
     */
    UrlDrawableImageGetter(TextView textView, int width, int height, int padding, UrlDrawableHelper.ILoadOnRead iLoadOnRead) {
        this.textView = textView;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.loadOnRead = iLoadOnRead;
    }
}
