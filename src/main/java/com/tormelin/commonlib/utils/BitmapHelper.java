/*
 * Helpers for bitmaps and drawables. One recycles a source bitmap that differs from its
 * replacement, one masks a bitmap with a rounded rectangle, and others turn drawables into bitmaps
 * and treat null or recycled bitmaps as empty. toRoundedCorners reuses the single static Paint and
 * switches its transfer mode during each call.
 */
package com.tormelin.commonlib.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapHelper {
    /**
     * Configured once with anti-aliasing, an opaque grey colour and SRC_IN; toRoundedCorners
     * leaves it in SRC_IN after each call.
     */
    private static Paint paint = new Paint();

    static {
        paint.setAntiAlias(true);
        paint.setColor(0xff424242);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @SuppressLint("NewApi")
    public static void recycleIfDifferent(Bitmap orgBitmap, Bitmap scaleBitmap) {
        // sameAs compares configuration, size and pixels, so an identical copy keeps the original
        // alive; scaleBitmap must be non-null whenever orgBitmap is live.
        boolean needToRecycleOldBitmap = orgBitmap != null && !orgBitmap.isRecycled()
                && !scaleBitmap.sameAs(orgBitmap);
        if (needToRecycleOldBitmap) {
            if (orgBitmap != null && !orgBitmap.isRecycled())
                orgBitmap.recycle();
        }
    }

    public static Bitmap toRoundedCorners(Bitmap bitmap, int roundPx) {
        Bitmap output = null;
        try {
            if (isBitmapEmpty(bitmap)) {
                return output;
            }

            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);

            Paint localPaint = paint;
            // The mask is drawn with no transfer mode, so the round rectangle lands as opaque
            // pixels on the cleared canvas.
            localPaint.setXfermode(null);

            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectf = new RectF(rect);

            Canvas localCanvas = new Canvas(output);
            localCanvas.drawARGB(0, 0, 0, 0);
            localCanvas.drawRoundRect(rectf, roundPx, roundPx, localPaint);

            // SRC_IN keeps source pixels only where the mask was drawn, so the corners outside the
            // round rectangle stay transparent.
            localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            localCanvas.drawBitmap(bitmap, rect, rect, localPaint);
        } catch (Exception e) {
            // After a failure the method still returns output, which may be null or a blank or
            // half-drawn bitmap.
            Log.printStackTrace(e);
        }
        return output;
    }

    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        // Every drawable other than a BitmapDrawable yields null, so isDrawableEmpty reports it as
        // empty.
        if (null != drawable) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                return bd.getBitmap();
            }
        }
        return null;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        // Intrinsic size is -1 for drawables without one, such as a plain colour, and createBitmap
        // then throws; opaque drawables get RGB_565, which uses half the memory of ARGB_8888.
        int h = drawable.getIntrinsicHeight();

        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // The bounds must be set before draw, or the drawable paints into whatever bounds it had
        // before.
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    public static boolean isDrawableEmpty(Drawable drawable) {
        return isBitmapEmpty(getBitmapFromDrawable(drawable));
    }
}
