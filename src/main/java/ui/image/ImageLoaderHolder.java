/*
 * Hands out one shared ImageLoader, taking GlideLoader's instance on the first call and reusing it
 * afterwards.
 */
package ui.image;

import com.tormelin.reader.glideimageload.GlideLoader;

import imageloader.ImageLoader;

public class ImageLoaderHolder {
    private static ImageLoader imageLoader;

    public static ImageLoader getImageLoader() {
        if(imageLoader == null) {
            imageLoader = GlideLoader.getInstance();
        }
        return imageLoader;
    }
}
