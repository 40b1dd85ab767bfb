/*
 * Renders an HTML string into a TextView, giving each img tag a placeholder drawable that is
 * filled once its bitmap loads. The view's tag under holder_key records the source being shown.
 * Each load callback compares against that tag, so a late bitmap from an earlier source is
 * dropped. The view is invalidated after the swap so the image gets drawn.
 */
package com.tormelin.zone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.tormelin.apilib.imageloader.ILoadListener;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.common.view.UrlDrawable;

import java.io.File;

public class UrlDrawableHelper {


    public static void loadHtml(final String source, final TextView textView, final int width, final int height) {
        textView.setText(Html.fromHtml(source, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String imageUrl) {
                // Returned right away so Html.fromHtml can lay out the text before the image
                // arrives.
                final UrlDrawable drawable = new UrlDrawable(imageUrl);
                // The placeholder is 5/4 of the requested height, so a height of 200 gives 250,
                // while the loaded bitmap is later bounded to the plain 200.
                drawable.setBounds(0, 0, width, height * 5 / 4);
                // The tag holds the most recent HTML source requested for this view, and the callback
                // checks against it before applying a bitmap.
                textView.setTag(com.fenberen.pay.base.R.id.holder_key, source);

                DrawablePulloverFactory.getInstance()
                        .getBitmap(textView.getContext(), imageUrl, new ILoadListener() {
                            @Override
                            public void onFileBitmapLoaded(File file, Bitmap bitmap) {
                                // File-based loads fall through to the interface's default
                                // handling.
                                ILoadListener.super.onFileBitmapLoaded(file, bitmap);
                            }

                            @Override
                            public void onUrlBitmapLoaded(String urlString, Bitmap bitmap) {
                                if (textView == null)
                                    return;
                                // Skip if the view has since been bound to another HTML source
                                if (!source.equals(textView.getTag(com.fenberen.pay.base.R.id.holder_key)))
                                    return;

                                Context context = textView.getContext();

                                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                bitmapDrawable.setBounds(0, 0, width, height);
                                drawable.setDrawable(bitmapDrawable);
                                textView.invalidate();
                            }

                            @Override
                            public void onLoadFailed() {

                            }
                        });

                return drawable;
            }
        }, null));
    }
}
