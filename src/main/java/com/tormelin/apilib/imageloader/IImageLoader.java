/*
 * Defines how images are loaded by URL or file and handed back in several ways: straight into an
 * ImageView, with an optional placeholder, error image, target size or DrawableFilter; blurred and
 * set as a View background; as a Bitmap returned on the calling thread; or through an
 * ILoadListener callback. downloadOnly fetches a file without returning an image, and
 * clearMemoryCache drops copies held in memory. The nested DrawableFilter lets a caller replace
 * the loaded Drawable before it is shown.
 */
package com.tormelin.apilib.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public interface IImageLoader {

    /**
     * 从网络加载图片并显示到ImageView上
     */
    public void pullForImageView(String url, ImageView view);

    /**
     * 从网络加载图片并显示到ImageView上
     */
    public void pullForImageView(String url, int defaultResID, ImageView view);

    /**
     * 从网络加载图片并显示到ImageView上
     * @param width 最终加载图片的编码宽度
     * @param height 最终加载图片的编码高度
     */
    public void pullForImageView(String url, int width, int height, int defaultResID, int errorResID, ImageView view);

    /**
     * 从网络加载图片，模糊后设为View的背景。
     */
    public void pullForViewBgWithBlur(String url, int blurredRatio, final View view);

    /**
     * 从网络加载图片并显示到ImageView上。
     */
    public void pullForImageView(String url, ImageView view, DrawableFilter imgfilter);

    /**
     * 在当前线程同步方式从网络加载图片
     */
    public Bitmap getBitmapSync(Context context,String url);

    /**
     * 在当前线程同步方式从网络加载图片
     *@param desWidth 最终编码宽度
     *@param desHeight 最终编码高度
     */
    public Bitmap getBitmapSync(Context context, String url, int desWidth, int desHeight, int radius);

    /**
     * 从网络加载图片，并返回给调用者实现
     *
     * @param url            图片地址
     * @param imageLoaderNet 资源图片加载监听器
     */
    public void getBitmap(Context context,String url, ILoadListener imageLoaderNet);

    /**
     * 从本地SD卡加载图片，并返回给调用者实现
     *
     * @param file           SD卡上的图片文件
     * @param imageLoaderNet 资源图片加载监听器
     */
    public void getBitmap(Context context,File file, ILoadListener imageLoaderNet);

    /**
     * 仅仅下载文件
     */
    public void downloadOnly(Context context,String url);

    /**
     * 仅仅下载文件
     */
    public void downloadOnly(Context context,String url, File file);

    /**
     * 清理内存缓存
     */
    public void clearMemoryCache(Context context);

    /**
     * applyFilter takes the loaded Drawable and returns the Drawable to use in its place. It is
     * the type of the last argument of the filtered pullForImageView overload.
     */
    public interface DrawableFilter {
        public Drawable applyFilter(Drawable drawable);
    }
}
