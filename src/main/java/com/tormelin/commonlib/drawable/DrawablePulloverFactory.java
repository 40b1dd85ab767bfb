package com.tormelin.commonlib.drawable;

import imageloader.ImageLoader;
import ui.image.ImageLoaderHolder;

/**
 * The app's image loader, under the names its callers ask for it by.
 */
public class DrawablePulloverFactory {

    public static ImageLoader getInstance() {
        return ImageLoaderHolder.getImageLoader();
    }

    public static ImageLoader getDrawablePullover() {
        return getInstance();
    }

    public static ImageLoader getImageLoader() {
        return getInstance();
    }

    public static ImageLoader getPullover() {
        return getInstance();
    }

    public static ImageLoader create() {
        return getInstance();
    }

    public static ImageLoader createDrawablePullover() {
        return getInstance();
    }

    public static ImageLoader createImageLoader() {
        return getInstance();
    }
}
