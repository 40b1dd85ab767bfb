/*
 * Manages the reader's object pools. registerObjectPools creates pools for screen-sized bitmaps,
 * PageBitmap pages and WordElement objects, and scheduleCacheClear empties them a few seconds
 * later unless the text viewer is still open.
 */
package com.tormelin.bookread.text;

import android.graphics.Bitmap;

import com.tormelin.bookread.common.BitmapHelper;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.PageDrawHelper;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.common.ActivityManager;
import com.tormelin.common.data.ObjectFactory;
import com.tormelin.common.data.ObjectPool;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.commonlib.FrameLibConst;

public class TextReadHelper
{

	/**
	 * Removing the pending run first debounces repeated calls, so the clear runs once, 5 seconds
	 * after the last call.
	 */
	public static void scheduleCacheClear() {
		FrameLibConst.mainHandler.removeCallbacks(clearRunnable);
		FrameLibConst.mainHandler.postDelayed(clearRunnable, 5 * 1000L);
	}

	private static Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			// Skips the clear while a TextViewerActivity is still tracked, since it may still be
			// drawing from the pools.
			if (ActivityManager.getInstance().findActivity(TextViewerActivity.class) != null) {
				return;
			}
			ObjectPoolCenter.getInstance(Bitmap.class).clear(new ObjectPool.ClearJob<Bitmap>() {
				@Override
				public void doClear(Bitmap data) {
					BitmapHelper.recycleBitmap(data);
				}
			});
			ObjectPoolCenter.getInstance(PageBitmap.class).clear(new ObjectPool.ClearJob<PageBitmap>() {
				@Override
				public void doClear(PageBitmap data) {
					if (data != null)
						data.destroy();
				}
			});
			ObjectPoolCenter.getInstance(PageDrawHelper.WordElement.class).clear();
		}
	};

	public static void registerObjectPools()
	{
		ObjectPoolCenter.register(Bitmap.class, new ObjectFactory<Bitmap>()
		{
			@Override
			public Bitmap create()
			{
				int[] screen = BookReadUtils.getDisplaySize();
				// Full display size at 4 bytes per pixel, which is about 8.3 MB for 1080x1920.
				return Bitmap.createBitmap(screen[0], screen[1], Bitmap.Config.ARGB_8888);
			}
		}, 1, true);

		ObjectPoolCenter.register(PageBitmap.class, new ObjectPool<PageBitmap>(new ObjectFactory<PageBitmap>()
		{
			@Override
			public PageBitmap create() {
				int[] screen = BookReadUtils.getDisplaySize();
				return new PageBitmap(screen[0], screen[1], screen[1]);
			}
		}, 10));

		ObjectPoolCenter.register(PageDrawHelper.WordElement.class, new ObjectFactory<PageDrawHelper.WordElement>()
		{
			@Override
			public PageDrawHelper.WordElement create() {
				return new PageDrawHelper.WordElement();
			}
		}, 100);
	}
}
