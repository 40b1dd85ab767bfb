/*
 * A BitmapDrawable that can also be built from an image file, decoded as RGB_565 and optionally
 * scaled and given rounded corners. Its draw skips bitmaps that BitmapHelper reports as empty.
 * Every constructor except the file-path one forwards straight to BitmapDrawable; that one decodes
 * through loadBitmap first. Errors in loading or drawing are logged rather than thrown.
 */
package com.tormelin.commonlib.smiley;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.tormelin.commonlib.utils.BitmapHelper;
import com.tormelin.commonlib.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("deprecation")
public class SuperBitmapDrawable extends BitmapDrawable {

	public SuperBitmapDrawable() {
		super();
	}

	public SuperBitmapDrawable(Bitmap bitmap) {
		super(bitmap);
	}

	public SuperBitmapDrawable(InputStream is) {
		super(is);
	}

	public SuperBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public SuperBitmapDrawable(Resources res, InputStream is) {
		super(res, is);
	}

	public SuperBitmapDrawable(Resources res, String filepath) {
		super(res, filepath);
	}

	public SuperBitmapDrawable(Resources res) {
		super(res);
	}

	public SuperBitmapDrawable(String filepath,int width,int height,int round) {
		super(loadBitmap(filepath,width,height,round));
	}
	
	/**
	 * Returns null if the file cannot be opened; the finally block closes the stream on every
	 * path.
	 */
	private static Bitmap loadBitmap(String filepath,int width,int height,int round) {
		Bitmap bitmap = null;

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 but has no alpha channel, so transparent
		// areas are lost.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;

		InputStream inputStream = null;

		try {
			inputStream = new FileInputStream(new File(filepath));

			bitmap = BitmapFactory.decodeStream(inputStream, null, options);

			// 缩放或圆角处理失败时返回当前已得到的图片
			try {
				Bitmap returnbitmap;
				// Scaling runs only for positive target sizes that differ from the decoded size: a
				// 40x40 file asked for at 20x20 is scaled, while 0x0 or a 20x20 file keeps the
				// original.
				if (width > 0 && height > 0 && (bitmap.getHeight() != height || bitmap.getWidth() != width)) {
					returnbitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
					BitmapHelper.recycleIfDifferent(bitmap, returnbitmap);
				} else {
					returnbitmap = bitmap;
				}

				if (round > 0) {
					bitmap = BitmapHelper.toRoundedCorners(returnbitmap, round);

					returnbitmap.recycle();
					returnbitmap = bitmap;
				}
				bitmap = returnbitmap;
			} catch (final Exception e) {
				Log.printException(e);
			}
			return bitmap;
			
		} catch (final Exception ex) {
			Log.printException(ex);
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (final IOException e) {
					Log.printException(e);
				}
			}
		}

		return null;
	}

	@Override
	public void draw(Canvas canvas) {
		try{
			if (!BitmapHelper.isBitmapEmpty(getBitmap())) {
				super.draw(canvas);
			}
		}catch(Exception e){
			Log.printException(e);
		}
	}
}
