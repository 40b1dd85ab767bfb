package com.tormelin.bookread.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.utils.Log;

/**
 * Rounded copies of bitmaps (covers, page snapshots). Kept apart from BitmapHelper, which draws
 * pages, so the small utilities (BookReadUtils) don't need the page engine.
 */
public final class RoundedBitmaps {

	private RoundedBitmaps() {
	}

	/**
	 * Opaque mask paint used by toRoundedBitmap. Its transfer mode is reset on each use.
	 */
	private static Paint maskPaint = new Paint();
	static {
		maskPaint.setAntiAlias(true);
		maskPaint.setColor(0xff424242);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	public static Bitmap toRoundedBitmapDefault(Bitmap orgBitmap) {
		return toRoundedBitmap(orgBitmap, BookReadUtils.dpToPxInt(9.0f));
	}

	public static Bitmap toRoundedBitmap(Bitmap orgBitmap, int pixels) {
		Bitmap output = null;
		try {
			if(!(orgBitmap == null || orgBitmap.isRecycled())) {
				output = Bitmap.createBitmap(orgBitmap.getWidth(), orgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				
				// maskPaint is shared static state, and its xfermode is changed on every call. It
				// must be null for the round rect and SRC_IN for the bitmap, in this order, so the
				// bitmap shows only inside the rounded mask.
				Paint paint = maskPaint;
				paint.setXfermode(null);
				Rect rect = new Rect(0, 0, orgBitmap.getWidth(), orgBitmap.getHeight());
				RectF rectF = new RectF(rect);
				  
				float roundPx = pixels;
				Canvas canvas = new Canvas(output);
				canvas.drawARGB(0, 0, 0, 0);
				canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
				
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(orgBitmap, rect, rect, paint);
			}
		} catch (Exception e) {
			Log.s(e);
		}
		
		return output;
	}
}
