/*
 * Fills a TextView with HTML whose images load asynchronously. Each image starts as an empty
 * fixed-size UrlDrawable, and its bitmap is fetched through the shared image loader. On success
 * the bitmap is wrapped, placed inside the placeholder and the view is invalidated to redraw.
 * setHtmlWithImages handles img through a custom tag handler. The other two methods use an
 * Html.ImageGetter with padding and an optional load callback.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.tormelin.apilib.imageloader.ILoadListener;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.taghandler.HtmlTagHandler;
import com.tormelin.commonlib.taghandler.ImgTag;
import com.tormelin.commonlib.taghandler.MyImageGetter;

import org.xml.sax.Attributes;

public class UrlDrawableHelper {

    @SuppressWarnings("deprecation")
    public static void setHtmlWithImages(final String content, final TextView textView, final int width, final int height) {
        HtmlTagHandler handler = new HtmlTagHandler();
        handler.registerTag("img", new ImgTag(textView.getContext(), new MyImageGetter() {
            @Override
            public Drawable getTagDrawable(String source, Attributes attributes) {
                UrlDrawable urlDrawable = new UrlDrawable(source);
                Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
                // Falls back to the caller's width when it is positive, otherwise to the text size
                // truncated to int; for example, width 0 with 42.5 px text gives 42.
                int width2 = getIntAttribute(attributes, "width", width > 0 ? width : (int) textView.getTextSize());
                int height2 = getIntAttribute(attributes, "height", height > 0 ? height : (int) textView.getTextSize());
                urlDrawable.setBounds(0, 0, width2, height2);
                ILoadListener iLoadListener = new ILoadListener() {
                    @Override
                    public void onUrlBitmapLoaded(String url, Bitmap bitmap) {
                        if (textView == null) {
                            return;
                        }
                        Context context = textView.getContext();
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                        // The bitmap takes the placeholder's bounds, so it is drawn at that size
                        // rather than at its own pixel size.
                        bitmapDrawable.setBounds(urlDrawable.copyBounds());
                        urlDrawable.setDrawable(bitmapDrawable);
                        if (textView != null) {
                            // Invalidation makes the TextView redraw; the text already holds the
                            // placeholder, so it is not set again.
                            textView.invalidate();
                        }
                    }

                    @Override
                    public void onLoadFailed() {

                    }
                };
                DrawablePulloverFactory.getPullover().getBitmap(textView.getContext(), source, iLoadListener);
                return urlDrawable;
            }
        }));
        // A null content leaves the TextView's current text untouched.
        if(content != null){
            textView.setText(Html.fromHtml(content, null, handler));
        }
    }

    public static void setHtmlTextWithPadding(final String content, final TextView textView, final int width, final int height, final int padding) {
        setHtmlTextWithCallback(content, textView, width, height, padding, null);
    }

    @SuppressWarnings("deprecation")
    public static void setHtmlTextWithCallback(final String content, final TextView textView, final int width, final int height, final int padding, final ILoadOnRead loadOnRead) {
        textView.setText(Html.fromHtml(content, new UrlDrawableImageGetter(textView, width, height, padding, loadOnRead), null));
    }

    /**
     * Called after each image in the text finishes loading, not once for the whole text.
     */
    public interface ILoadOnRead{
        void onSuccess();
    }
}
