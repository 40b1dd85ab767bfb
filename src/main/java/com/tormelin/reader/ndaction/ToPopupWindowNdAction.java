/*
 * Shows an image popup for "popupwindow". The "img" and "href" parameters are URL-decoded and the
 * image is loaded asynchronously. When the bitmap arrives, an ImagePopup with the link and track
 * position is shown, but only if the requesting activity still exists and is valid.
 */
package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.reader.pop.ImagePopup;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import imagecallback.BitmapLoadCallback;
import imagecallback.ImageLoadUtils;
import ui.image.ImageLoaderHolder;

public class ToPopupWindowNdAction extends NdActionUtils {
    public final static int REQUEST_CODE = 221;

    /**
     * Entry point for showing the popup. A null bitmap shows nothing.
     */
    static void showPopup(Activity act, final String href, final String trackPostiition, Bitmap bitmap) {
        decodeFileAndShow(act, href, trackPostiition, bitmap);
    }

    private static void decodeFileAndShow(Activity act, final String href, final String trackPostiition, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        new ImagePopup(act, href, trackPostiition, bitmap).show();
    }

    @Override
    public String getActionType() {
        return "popupwindow";
    }

    @Override
    protected int shouldUrlLoading(final WebView webView, Entity entity, NdActionHandler ndActionHandler) {
        String src = null;
        String href = null;
        try {
            // Decoded as UTF-8, so "a%2Fb.png" becomes "a/b.png". A missing parameter or a
            // malformed escape is caught and leaves null.
            src = URLDecoder.decode(entity.getParameter("img"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }

        try {
            href = URLDecoder.decode(entity.getParameter("href"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }

        final String imgUrl = src;
        final String hrefValue = href;
        final String trackPosition = entity.getTrackPosition();

        // An empty or undecodable image URL loads nothing, and 0 is returned either way.
        if (!TextUtils.isEmpty(imgUrl)) {
            // Held weakly so the pending load does not keep the activity alive.
            final WeakReference<Activity> activityRef = new WeakReference<>(getActivity());
            ImageLoaderHolder.getImageLoader().getBitmap(getActivity(), imgUrl, new BitmapLoadCallback() {
                // onFailed is empty, so a failed load shows nothing.
                @Override
                public void onFailed() {

                }

                @Override
                public void onLoaded(String url, Bitmap bitmap) {
                    Activity act = activityRef.get();
                    // Stops if the activity has been collected or is no longer valid by the time
                    // the bitmap arrives.
                    if (act == null || ActivityChecker.isInvalid(act)) return;

                    showPopup(act, hrefValue, trackPosition, bitmap);
                }

                @Override
                public void onFileLoaded(File file, Bitmap bitmap) {
                    // File results are handed to ImageLoadUtils together with this callback.
                    ImageLoadUtils.onFileLoaded(this, file, bitmap);
                }
            });
        }

        return 0;
    }
}
