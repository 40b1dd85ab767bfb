/*
 * Callback for image loads: URL results, file results (empty by default, so overriding is
 * optional) and failure.
 */
package com.tormelin.apilib.imageloader;

import android.graphics.Bitmap;

import java.io.File;

public interface ILoadListener {
	/**
	 * 当载入图片完成，返回所加载的图片
	 */
	public void onUrlBitmapLoaded(String url, Bitmap bitmap);
	/**
	 * 本地图片加载完毕
	 */
	default void onFileBitmapLoaded(File path, Bitmap bitmap) {
	}

	/** 图片加载失败 */
	public void onLoadFailed();

}
