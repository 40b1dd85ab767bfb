/*
 * Static bitmap utilities for the reader. It loads page images from file paths, lays them out on a
 * page bitmap, and scales, crops, stretches, tiles or rounds bitmaps. It also encodes and decodes
 * JPEG and PNG, compresses to a size limit, saves to files, builds icon-and-label tiles, captures
 * views and recycles bitmaps and drawables. A page image goes from drawImage to loadBitmap, then
 * to layoutImage, which uses computeScale, scales the bitmap, recycles the source if it changed
 * and queues the result on the page's draw helper. pageHeight is shared static state and must be
 * set through setPageHeight before any layout. lineGap and targetDensity are read from
 * SettingContent once, when the class initializes. fitBitmap, resizeBitmap, tileBitmap and
 * compressToSize recycle the bitmap passed to them, so callers must not use it afterwards.
 */
package com.tormelin.bookread.common;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.BitmapPool;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.textpanel.DisplayInfoHelper;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.PageDrawHelper;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TypesetConfig;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.utils.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapHelper {

    /**
     * Vertical limit in pixels for layoutImage; it stays 0 until setPageHeight is called.
     */
    private static int pageHeight;
    /**
     * Size limit in kilobytes that compressBitmap passes to compressToSize.
     */
    private static final int maxCompressKb = 500;
	private final static int kilobyte = 1024;
    private static final int jpegQuality = 90;
    private static final float qualityDecay = 0.85f;
    private static final Bitmap.CompressFormat jpegFormat = Bitmap.CompressFormat.JPEG;
    private static final Bitmap.CompressFormat pngFormat = Bitmap.CompressFormat.PNG;
	private static final Bitmap.Config rgb565Config = Bitmap.Config.RGB_565;
	
	/**
	 * Singleton captured at class initialization and used by getResourceBounds for the image
	 * scale.
	 */
	private static SettingContent settings = SettingContent.getInstance();
	
	/**
	 * Snapshots taken once at class initialization, so later setting changes do not reach
	 * computeScale, layoutImage or loadBitmap; toBitmapDrawable and fileToBitmapDrawable read the
	 * density fresh on each call.
	 */
	private static int lineGap = settings.getLineGap();
	private static int targetDensity = settings.getTargetDensity();
	
	
	/**
	 * Lays out an image in normal flow. Returns the height it uses, 0 when the image cannot be
	 * loaded, or the full page height when it will not fit below vPos.
	 */
	public static int drawImage(PageBitmap pageBitmap, PageDrawHelper.ImgDrawInfo info,
								Paint mPaint, float vPos, boolean force) {
		Bitmap bit = loadBitmap(info.getSrc(), info.getFilePath(),
								info.getAssistantPath());
		return layoutImage(pageBitmap, info, mPaint, bit, vPos, force, 0, false);
	}

	/**
	 * Lays out in top mode, which skips the does-not-fit check. With padding above zero the image
	 * becomes a small icon at the left edge instead of a centred picture.
	 */
	public static int drawImageWithPadding(PageBitmap pageBitmap, PageDrawHelper.ImgDrawInfo info,
										   Paint mPaint, float vPos, boolean force, int padding) {
		Bitmap bit = loadBitmap(info.getSrc(), info.getFilePath(),
								info.getAssistantPath());
		return layoutImage(pageBitmap, info, mPaint, bit, vPos, force, padding, true);
	}

	// Scales the image to fit the page, snaps its height to whole text lines and queues it
	// for drawing; returns the height the image occupies.
	private static int layoutImage(PageBitmap pageBitmap, PageDrawHelper.ImgDrawInfo info,
			Paint mPaint, Bitmap bit, float vPos, boolean force, int padding, boolean topMode) {
		if (bit == null) {
			return 0;
		}
		int pagePadding = PageBitmap.getPadding();
		pageBitmap.getContentHeight();
		int textLineGap = TextDraw.lineGap;
		// Usable width is the page bitmap width minus the page padding.
		int pageWidth = pageBitmap.getBitmapWidth() - pagePadding;

		// In page turn mode 1 the left and right page-turn padding is removed from the width as
		// well.
		if (SettingContent.getInstance().getPageTurnMode() == 1) {
			Rect rect = PageTurnHelper.getPagePadding();
			pageWidth -= rect.left + rect.right;
		}

		int mHeight = BitmapHelper.pageHeight;
		int imgHeight = bit.getHeight();
		int imgWidth = bit.getWidth();
		// In normal flow, an image taller than the space left (with half a pixel of tolerance) is
		// not drawn and the full page height is returned. This does not happen when vPos is still
		// in the header zone or force is set; the image is then scaled down to the remaining space
		// instead.
		if (!topMode && imgHeight > mHeight - vPos - 0.5 && !isInHeader(vPos, mPaint) && !force) {
			return mHeight;
		}
		int fontHeight = (int) mPaint.getTextSize();
		float maxHeight = mHeight;

		// Scale from the space left below vPos and the usable width, capped at 1 by computeScale
		// so images are never enlarged.
		float scale = computeScale((int) (maxHeight - vPos),
				pageWidth, imgHeight, imgWidth, (int) mPaint.getTextSize());
		float scaledHeight = imgHeight * scale;
		int resultHeight = (int) scaledHeight;
		float scaledWidth = scale * imgWidth;
		int scaledWidthInt = (int) scaledWidth;
		// The image top is placed one font height above vPos.
		float startYPos = vPos - fontHeight;
		int gap = BitmapHelper.lineGap;
		// Heights are snapped to whole text lines, one line short and never below zero lines. For
		// example, with fontHeight 40 and gap 10 each line is 50, so a scaled height of 430 gives
		// 430 / 50 - 1 = 7 lines and a snapped height of 350.
		int lineCount = Math.max(0, resultHeight / (fontHeight + gap) - 1);
		float linesHeight = (float) (fontHeight + gap) * lineCount;
		// Snapping only happens if the snapped block stays within the page height, with startYPos
		// added when the image starts inside the first line. For example, fontHeight 40 and
		// startYPos 30 (below 40.1) check 350 + 30 = 380 against pageHeight.
		if ((startYPos < fontHeight + 0.1 ? linesHeight + startYPos : linesHeight) < BitmapHelper.pageHeight) {
			resultHeight = (gap + fontHeight) * lineCount;
		}

		// When the image fits below startYPos, or force is set, it is queued; otherwise only
		// resultHeight is returned and nothing is queued.
		if (resultHeight + startYPos <= maxHeight || force) {
			// Centres the image horizontally: a page width of 600 and a scaled width of 400 give x
			// = 100.
			float startXPos = (pageWidth - scaledWidthInt) / 2.0f;
			RectF dstRf;
			// Icon mode uses a square 1.5 font heights wide: fontHeight 40 and padding 20 give
			// left 20 to 80 and top startYPos - 40. The icon reports two font heights, here 80.
			if (padding > 0) {
				float left = padding;
				float top = startYPos - fontHeight;
				float iconSize = fontHeight * 3 / 2.0f;
				dstRf = new RectF(left, top, left + iconSize, iconSize + top);
				resultHeight = fontHeight * 2;
			} else {
				dstRf = new RectF(startXPos, startYPos, scaledWidth + startXPos, startYPos + scaledHeight);
			}

			info.setPosition(dstRf.left, dstRf.top);

			int fullWidth = (int) dstRf.width();
			int fullHeight = (int) dstRf.height();

			// Scales to the exact size of the destination rectangle, with filtering for smoother
			// results.
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(bit, fullWidth, fullHeight, true);

			if (padding > 0) {
				resizedBitmap = BookReadUtils.createScaledBitmap(resizedBitmap, resizedBitmap.getWidth(), resizedBitmap.getHeight());
			}

			// createScaledBitmap can return the source itself when the size is unchanged. The
			// sameAs check keeps a bitmap whose content matches the result from being recycled.
			recycleIfChanged(bit, resizedBitmap);

			// The draw helper draws the scaled bitmap later, at the position set on info.
			info.setBitmap(resizedBitmap);
			pageBitmap.getDrawHelper().addImgDrawInfo(info);
		}
		return resultHeight;
	}
	
	/**
	 * Only a BitmapDrawable yields its bitmap; null and every other drawable type give null.
	 */
	public static Bitmap toBitmap(Drawable drawable) {
		return (drawable != null && drawable instanceof BitmapDrawable) ? ((BitmapDrawable) drawable).getBitmap() 
				: null;
	}
	
	public static Drawable toDrawable(Bitmap bitmap) {
		return (bitmap != null) ? new BitmapDrawable(bitmap) : null;
	}
	
	public static BitmapDrawable toBitmapDrawable(Bitmap bitmap) {
		BitmapDrawable bd = null;
		// A null or recycled bitmap gives null rather than a drawable.
		if(bitmap != null && !bitmap.isRecycled()) {
			bd = new BitmapDrawable(bitmap);
			bd.setTargetDensity(SettingContent.getInstance().getTargetDensity());
		}
		
		return bd;
	}
	
	public static BitmapDrawable fileToBitmapDrawable(String file) {
		BitmapDrawable bd = null;
		// A null or empty path gives null; otherwise BitmapDrawable decodes the file itself.
		if(!TextUtils.isEmpty(file)) {
			bd = new BitmapDrawable(file);
			bd.setTargetDensity(SettingContent.getInstance().getTargetDensity());
		}
		
		return bd;
	}
	
	public static Drawable roundCornersDrawable(Drawable drawable, Rect rect, int roundPx, Bitmap.Config config) {
		return toDrawable(roundCorners(toBitmap(drawable), rect, roundPx, config));
	}

	/**
	 * Fills a rounded rectangle, then draws the bitmap with SRC_IN so only pixels inside the
	 * rounded shape remain, taking the bitmap's colours rather than the fill colour. Transparent
	 * corners need a config with alpha, such as ARGB_8888. A null rect means the whole bitmap.
	 */
	public static Bitmap roundCorners(Bitmap orgBitmap, Rect rect, int roundPx,
			Bitmap.Config config) {
		if (orgBitmap == null || orgBitmap.isRecycled()) {
			return null;
		}
		Rect srcRect = new Rect(0, 0, orgBitmap.getWidth(),
				orgBitmap.getHeight());
		if (rect == null) {
			rect = srcRect;
		}
		Bitmap output = Bitmap.createBitmap(rect.right - rect.left,
				rect.bottom - rect.top, config);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		final int color = 0xff424242;
		canvas.drawColor(0x00000000);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(orgBitmap, srcRect, rect, paint);
		srcRect = null;
		return output;
	}

	/**
	 * Encodes as PNG, which is lossless, so the quality of 100 has no effect. Returns null for a
	 * drawable that is not a BitmapDrawable or when encoding fails.
	 */
	public static byte[] drawableToPngBytes(Drawable drawable) {
		Bitmap icon = toBitmap(drawable);
		if (icon != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
				baos.flush();
				return baos.toByteArray();
			} catch (Exception e) {
				Log.s(e);
			} finally {
				try {
					baos.close();
				} catch (Exception e) {
					Log.s(e);
				}
			}
		}
		return null;
	}

	/**
	 * Decodes in two passes. The first reads only the bounds; the sample size is then the longest
	 * source side divided by the longest target side, rounded down. For a 3000x2000 file into
	 * 800x600, 3000 / 800 = 3.75 gives 3, which the decoder rounds down to the power of two 2.
	 * fitBitmap then crops to the exact size. Errors are logged and the last bitmap produced is
	 * returned.
	 */
	public static Bitmap decodeFileScaled(String file, int height, int width) {
		String path = file;
		Bitmap bmp = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inJustDecodeBounds = true;
			bmp = BitmapFactory.decodeFile(path, opts);
			opts.inJustDecodeBounds = false;
			int bmpSize = Math.max(height, width);
			int bmpInitSize = Math.max(opts.outHeight, opts.outWidth);
			opts.inSampleSize = (int) Math.floor((float) bmpInitSize/ (float) bmpSize);
			bmp = BitmapFactory.decodeFile(path, opts);
			bmp = fitBitmap(bmp, height, width);
		} catch (Exception e) {
			Log.s(e);
		}
		return bmp;
	}

	/**
	 * Re-encodes as JPEG of at most 500 KB. The argument is recycled once compression succeeds, so
	 * only the returned bitmap is usable. On IOException the argument is returned.
	 */
	public static Bitmap compressBitmap(Bitmap bmp) {
	    Bitmap resultBmp = bmp;
        try {
            resultBmp = compressToSize(resultBmp, maxCompressKb);
        } catch (IOException e) {
            Log.s(e);
        }
        return resultBmp;
	}

	/**
	 * Creates missing parent directories and the file, then encodes at quality 100; a null format
	 * means PNG. Returns false for null or recycled input, for any exception, or when compress
	 * reports failure.
	 */
	public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
		if (file == null || bitmap == null || bitmap.isRecycled()) {
			return false;
		}
		boolean returnValue = false;
		BufferedOutputStream bos = null;
		try {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			bos = new BufferedOutputStream(new FileOutputStream(file));
			returnValue = bitmap.compress(format == null ? Bitmap.CompressFormat.PNG : format, 100, bos);
			bos.flush();
		} catch (Exception e) {
			Log.s(e);
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					Log.s(e);
				}
			}
		}
		return returnValue;
	}

	public static boolean saveBitmapToPath(Bitmap bitmap, String absFile, Bitmap.CompressFormat format) {
		return !TextUtils.isEmpty(absFile) ? saveBitmap(bitmap, new File(absFile), format) : false;
	}

    /**
     * Decoding back with RGB_565 drops any alpha channel. The input bitmap is recycled after a
     * size has been measured.
     */
    public static Bitmap compressToSize(Bitmap bitmap, final int compressKB) throws IOException {
 
        int size = -1;
 
        int quality = jpegQuality;
         
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inPreferredConfig = rgb565Config;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Each failed try multiplies quality by 0.85 and truncates, giving 90, 76, 64, 54, 45 and
        // so on, until the JPEG is at most compressKB kilobytes or quality reaches 0. The buffer is reset between tries
        // so its length measures only the latest encoding.
        while (bitmap.compress(jpegFormat, quality, output)) {
            size = output.toByteArray().length;
            if(size > compressKB * kilobyte && quality > 0)
            {
                output.reset();
                quality = (int)(quality * qualityDecay);
            }
            else
            {
                break;
            }
        }
         
        // A size still at -1 means the very first compress call failed; the exception is thrown
        // before the input is recycled.
        if (size<0) {
			throw new RuntimeException("Can't compress the bitmap , check the CompressFormat ");
		}
         
         
        bitmap.recycle();
         
        // Decodes the last encoding kept in the buffer, which is the one that met the limit or had
        // quality 0.
        bitmap = BitmapFactory.decodeByteArray(output.toByteArray(), 0, size,newOpts);
        return bitmap;
    }

	/**
	 * Decodes the whole image to read its height and returns 0 when the image cannot be loaded.
	 */
	public static int getBitmapHeight(String src, String filePath, String assistantPath) {
		int height = 0;
		Bitmap bit = loadBitmap(src, filePath, assistantPath);
		if(bit != null) {
			height = bit.getHeight();
		}
		return height;
	}

    /**
     * A non-empty filePath takes precedence over src. A path that cannot be decoded, or an
     * exception while building the drawable, gives null.
     */
    public static Bitmap loadBitmap(String src, String filePath, String assistantPath) {
    	Bitmap bitmap = null;
    	BitmapDrawable bitmapDrawable = null;
    	try {
    		String path = !TextUtils.isEmpty(filePath) ? filePath : src;
    		bitmapDrawable = new BitmapDrawable(BookReadConst.getContext().getResources(), path);
		} catch (Exception e) {
			Log.s(e);
		}
		if(bitmapDrawable != null) {
			bitmapDrawable.setTargetDensity(targetDensity);
	        bitmap = bitmapDrawable.getBitmap();
		}
		
        return bitmap;
    }
    
    public static String normalizePath(String filePath, String assistantPath) {
		TextUtils.isEmpty(filePath);
		return filePath;
    }

	/**
	 *
	 * @param name 图像资源文件
	 */
	public static Rect getResourceBounds(int name){
		Rect rect = null;
		if(0 != name ){
			rect = new Rect();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(BookReadConst.getContext().getResources(), name, opts);
			rect.right = (int) (opts.outWidth*settings.getImageScale()+0.5f);
			rect.bottom = (int) (opts.outHeight*settings.getImageScale()+0.5f);
		}
		return rect;
	}

	/**
	 * Uses the drawable's intrinsic size, which can be -1 for drawables without one. Resource id 0
	 * or a failed load gives 0 by 0.
	 */
	public static Shape getResourceSize(int imgRes) {
		Shape resultSize = new Shape(0, 0);
		if(0 != imgRes){
			try {
				Drawable srcDraw = BookReadConst.getContext().getResources().getDrawable(imgRes);
				if(srcDraw != null){
					int width = srcDraw.getIntrinsicWidth();
					int height = srcDraw.getIntrinsicHeight();
					resultSize = new Shape(width, height);
				}
			} catch (Exception e) {
				Log.s(e);
			}
		}
		return resultSize;
	}

	/**
	 * Decodes only the bounds. A missing file or empty name gives 0 by 0, and an existing file
	 * that is not an image gives -1 by -1 from BitmapFactory.
	 */
	public static Shape getFileSize(String inName) {
		Shape resultSize = new Shape(0, 0);
		if(!TextUtils.isEmpty(inName)) {
			File file = new File(inName);
			if (file.exists()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(inName, opts);
				resultSize = new Shape(opts.outWidth, opts.outHeight);
			}
		}
		return resultSize;
	}

	/**
	 * Builds a 65dp square tile with 14sp text and 2dp extra space below the icon.
	 */
	public static Drawable createTextDrawable(String text, int textColor, int textBgColor,
			Drawable drawable) {
		return createTextDrawableSized(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						64 + 1, BookReadConst.getContext().getResources()
								.getDisplayMetrics()), text, textColor, 14, 2,
				textBgColor, drawable);
	}

	/**
	 * Lays out an icon and a label on a square. The icon spans the middle half horizontally, from
	 * size/5 to 7/10 of size, each raised by half the text height. The text is centred with its
	 * baseline at 7/10 of size + textHei/2 + topDis. For size 130, textHei 28 and topDis 4, the
	 * icon bounds are (32, 12, 96, 77) and the baseline is at 109.
	 */
	public static Bitmap createTextBitmap(int size, String text, int textColor,
			float textSize, float topPadding, int textBgColor, Drawable drawable) {
		float topDis = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, topPadding, BookReadConst.getContext()
						.getResources().getDisplayMetrics());
		float textHei = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				textSize, BookReadConst.getContext().getResources().getDisplayMetrics());
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textHei);
		float iconBottom = size / (float) 10 * 7;
		topDis = iconBottom + textHei + topDis;
		float textWidth = paint.measureText(text) / 2;
		Bitmap img = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
		img.eraseColor(Color.TRANSPARENT);
		Canvas canvas = new Canvas(img);
		canvas.drawColor(textBgColor);
		// The icon is skipped when its backing bitmap is recycled, because drawing a recycled
		// bitmap throws.
		if (drawable != null && !isDrawableRecycled(drawable)) {
			float drawHei = size / (float) 5;
			int realTextHei = (int) (drawHei - textHei / 2);
			int realBottomDis = (int) (iconBottom - textHei / 2);
			drawable.setBounds(size / 4, realTextHei, size / 4 * 3, realBottomDis);
			drawable.draw(canvas);
		}
		canvas.drawText(text, size / (float) 2 - textWidth, topDis - textHei / 2, paint);
		return img;
	}

	/**
	 * Same 65dp tile as createTextDrawable, but returned as a bitmap.
	 */
	public static Bitmap createLabelBitmap(String text, int textColor, int textBgColor,
			Drawable drawable) {
		return createTextBitmap((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 64 + 1, BookReadConst.getContext()
						.getResources().getDisplayMetrics()), text, textColor, 14, 2,
				textBgColor, drawable);
	}

	/**
	 * fitBitmap crops to the target size first and recycles the input unless it already had that
	 * size. The loop then lowers the JPEG quality as in compressToSize. If the first compress
	 * fails, the fitted bitmap is returned as it is; otherwise the result is a fresh RGB_565
	 * decode.
	 */
	public static Bitmap compressScaled(Bitmap bitmap, int maxCompressKB,
										int height, int width) throws IOException {
		if(bitmap == null){
			return bitmap;
		}

		Bitmap result;
		Bitmap resizedBitmap = null;
		resizedBitmap = fitBitmap(bitmap, height, width);

		int maxLength = -1;
		BitmapFactory.Options optionsfactory = new BitmapFactory.Options();
		optionsfactory.inPreferredConfig = rgb565Config;
		optionsfactory.inPurgeable = true;
		optionsfactory.inInputShareable = true;
		// 获取输出bitmap的图形大小
		ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
		int quality = jpegQuality;
		while (resizedBitmap.compress(jpegFormat, quality, mByteArrayOutputStream)) {
			maxLength = mByteArrayOutputStream.toByteArray().length;
			if (maxLength > maxCompressKB * kilobyte && quality > 0) {
				mByteArrayOutputStream.reset();
				quality = (int) (quality * qualityDecay);
			} else {
				break;
			}

		}
		if (maxLength < 0) {
			return resizedBitmap;
		}
		byte[] mByteArray = mByteArrayOutputStream.toByteArray();
		result = BitmapFactory.decodeByteArray(mByteArray,
				0, maxLength, optionsfactory);

		mByteArrayOutputStream.flush();
		mByteArrayOutputStream.close();
		return result;
	}

	/**
	 * Row bytes times height: a 100x50 RGB_565 bitmap has 200-byte rows, giving 10000.
	 */
	public static int getByteCount(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * The height budget loses 5 px and two line gaps, and the width budget loses 5 px and the
	 * typeset margins. The smaller ratio wins, capped at 1. With height 1000, lineGap 10 and
	 * bitmap height 1950, the height ratio is 975 / 1950 = 0.5. With width 720, margins 40 + 40
	 * and bitmap width 500, the width ratio is 635 / 500 = 1.27. The scale is 0.5.
	 */
	public static float computeScale(int screenHeight, int screenWidth,
			int bitmapHeight, int bitmapWidth, int textSize) {
		float heightScale = (screenHeight - 5.0f - lineGap * 2) / bitmapHeight;
		float widthScale = (float) (screenWidth - 5 - TypesetConfig.marginLeft - TypesetConfig.marginRight) / bitmapWidth;
		float scale = Math.min(1.0f,
				Math.min(heightScale, widthScale));
		return scale;
	}

	/**
	 * Same sampling as decodeFileScaled, but resizeBitmap stretches to the exact size without
	 * keeping the aspect ratio.
	 */
	public static Bitmap decodeFileResized(String file, int height, int width) {
		String path = file;
		Bitmap bmp = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inJustDecodeBounds = true;
			bmp = BitmapFactory.decodeFile(path, opts);
			opts.inJustDecodeBounds = false;
			int bmpSize = Math.max(height, width);
			int bmpInitSize = Math.max(opts.outHeight, opts.outWidth);
			opts.inSampleSize = (int) Math.floor((float) bmpInitSize/ (float) bmpSize);
			bmp = BitmapFactory.decodeFile(path, opts);
			bmp = resizeBitmap(bmp, height, width);
		} catch (Exception e) {
			Log.s(e);
		}
		return bmp;
	}
	
	/**
	 * Scales by the larger of the two ratios and centres the result, so the target is covered and
	 * the overflow is cropped. For 400x300 into 200x200, the scale is 0.667, the image becomes
	 * about 267x200 and it shifts left by 33. When one side already matches and the other target
	 * side is larger, the scale stays 1 and the uncovered area keeps the new bitmap's zeroed
	 * pixels. The origin is recycled unless its size already matches.
	 */
	public static Bitmap fitBitmap(Bitmap origin, int newHeight, int newWidth) {
		int height = origin.getHeight();
		int width = origin.getWidth();
		
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		
		if (height == newHeight && width == newWidth) {
			return origin;
		}
		
		Matrix matrix = new Matrix();  
        float scale = 1.0f;
        float fitScale = 1.0f;
        float scaleHeight = (float) newHeight / height;  
        float scaleWidth = (float) newWidth / width;
        
        if(1.0f>scaleHeight || 1.0f>scaleWidth){
        	scale = Math.max(scaleWidth, scaleHeight);
        }else if(newHeight > height && newWidth > width){
        	scale = Math.max(scaleWidth, scaleHeight);
        }else if(newHeight < height && newWidth < width){
        	scale = Math.max(scaleWidth, scaleHeight);
        }
        
        matrix.postScale(scale, scale);
        Bitmap newbmp = Bitmap.createBitmap(newWidth, newHeight, rgb565Config);
        Canvas canvas = new Canvas(newbmp);
        fitScale = (newWidth - width*scale)/2;
        float fitScaleHeight = (newHeight - height*scale)/2;
        matrix.postTranslate(fitScale, fitScaleHeight);
        canvas.drawBitmap(origin, matrix, mPaint);
        origin.recycle();
        origin = null;
		return newbmp;
	}

	/**
	 * A null source rect means the whole origin, stretched to exactly newWidth by newHeight. The
	 * origin is recycled unless it already had that size, in which case it is returned as it is.
	 */
	public static Bitmap resizeBitmap(Bitmap origin, int newHeight, int newWidth) {
		int height = origin.getHeight();
		int width = origin.getWidth();

		if (height == newHeight && width == newWidth) {
			return origin;
		}
		
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		Bitmap newbmp = Bitmap.createBitmap(newWidth, newHeight, rgb565Config);
        Canvas canvas = new Canvas(newbmp);
		
		Rect src = null;
		Rect dst = new Rect(0,0, newWidth, newHeight);
		
		canvas.drawBitmap(origin, src, dst, mPaint);
		
		origin.recycle();
		origin = null;
		return newbmp;
	}

	/**
	 * Samples, stretches to the exact size, then compresses under maxCompressKB. Any exception,
	 * including compressToSize's RuntimeException, is logged, and the latest intermediate bitmap
	 * is returned.
	 */
	public static Bitmap decodeCompressedFile(String file, int maxCompressKB,
			int height, int width) {
		String path = file;
		Bitmap bmp = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inJustDecodeBounds = true;
			bmp = BitmapFactory.decodeFile(path, opts);
			opts.inJustDecodeBounds = false;
			int bmpSize = Math.max(height, width);
			int bmpInitSize = Math.max(opts.outHeight, opts.outWidth);
			opts.inSampleSize = (int) Math.floor((float) bmpInitSize/ (float) bmpSize);
			bmp = BitmapFactory.decodeFile(path, opts);
			bmp = resizeBitmap(bmp, height, width);
			bmp = compressToSize(bmp, maxCompressKB);
		} catch (Exception e) {
			Log.s(e);
		}
		return bmp;
	}

	/**
	 * Stretches the source over the target when isRepeatXY is true or the source exceeds the
	 * target in both dimensions. Otherwise it tiles from the top-left corner, rounding the tile
	 * count up; a width of 500 with 120-wide tiles gives 4 remainder 20, so 5 columns, and the
	 * canvas clips the last one. The source is recycled in every case.
	 */
	public static Bitmap tileBitmap(Bitmap bitmap, int width, int height, Paint mPaint, boolean isRepeatXY){
		Bitmap bitmapRet = Bitmap.createBitmap(width, height, BitmapPool.CONFIG);
		Canvas canvasRet = new Canvas(bitmapRet);
		int wid = bitmap.getWidth();
		int hei = bitmap.getHeight();
		if(isRepeatXY || (hei > height && wid > width)) {
			canvasRet.drawBitmap(bitmap, null, new RectF(0, 0, width, height), mPaint);
		} else {
			int widthNum = width%wid;
			int retWidth = width/wid;
			if(widthNum != 0) {
				retWidth+=1;
			}
			int heightNum = height%hei;
			int retHeight = height/hei;
			if(heightNum != 0) {
				retHeight+=1;
			}
			for (int j = 0; j < retHeight; j++) {
				for (int i = 0; i < retWidth; i++) {
					canvasRet.drawBitmap(bitmap, i * wid, j * hei, mPaint);
				}
			}
		}
		
		bitmap.recycle();
		bitmap = null;
		return bitmapRet;
	}

	public static boolean saveJpeg(Bitmap bitmap, int quality, String fullyPath, boolean isReCreated) {
		return saveToFile(bitmap, quality, fullyPath, isReCreated, Bitmap.CompressFormat.JPEG);
	}

	// 保存Bitmap对象到文件，保存为JPEG格式，质量为90
	public static boolean saveJpegDefault(Bitmap bitmap, String fullyPath, boolean isReCreated) {
		return saveJpeg(bitmap, jpegQuality, fullyPath, isReCreated);
	}
	
	/**
	 * Creates missing parent directories. An existing file is deleted when isReCreated is true.
	 * Only FileNotFoundException is caught, and a flush or close failure turns the result to
	 * false.
	 */
	public static boolean saveToFile(Bitmap bitmap, int quality, String fullyPath, boolean isReCreated, Bitmap.CompressFormat format){
		File mFile = new File(fullyPath);
        if (!mFile.getParentFile().exists()) {
            mFile.getParentFile().mkdirs();
        }
        if (mFile.exists()) {
            if (isReCreated) {
				mFile.delete();
			}else{
				return true;
			}
        }
        FileOutputStream mFileOutputStream = null;
        boolean saved = false;
        try {
        	mFileOutputStream = new FileOutputStream(mFile);
            saved = bitmap.compress(format, quality, mFileOutputStream);
        } catch (FileNotFoundException e) {
			Log.s(e);
        } finally {
            if (mFileOutputStream != null) {
                try {
                	mFileOutputStream.flush();
                	mFileOutputStream.close();
                } catch (IOException e) {
					Log.s(e);
					saved = false;
                }

            }
        }
        // The result is false when the file cannot be written. An existing file with isReCreated false is
        // left untouched and also reports true.
        return saved;
	}

	/**
	 * Returns PNG bytes, or null for null input or when encoding fails.
	 */
	public static byte[] bitmapToPngBytes(Bitmap icon) {
		if (icon != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
				baos.flush();
				return baos.toByteArray();
			} catch (Exception e) {
				Log.s(e);
			} finally {
				try {
					baos.close();
				} catch (Exception e) {
					Log.s(e);
				}
			}
		}
		return null;
	}

	/**
	 * Returns null for a null or empty array. Otherwise it returns the decoded bitmap, which is
	 * null for undecodable bytes.
	 */
	public static Bitmap decodeBytesToBitmap(byte[] imgBytes) {
		return imgBytes != null && imgBytes.length > 0 ? new BitmapDrawable(
				BitmapFactory.decodeByteArray(imgBytes, 0,
						imgBytes.length)).getBitmap() : null;
	}
	
	public static Drawable decodeBytesToDrawable(byte[] imgBytes) {
		return imgBytes != null && imgBytes.length > 0 ? new BitmapDrawable(
				BitmapFactory.decodeByteArray(imgBytes, 0,
						imgBytes.length)) : null;
	}

	/**
	 * Setting the local variable to null does not affect the caller, whose reference still points
	 * to the recycled bitmap.
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if(bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * Must be called before drawImage or drawImageWithPadding, since layoutImage uses this value
	 * as the page's vertical limit.
	 */
	public static void setPageHeight(int pageHeight) {
        BitmapHelper.pageHeight = pageHeight;
    }
	
	@SuppressLint("NewApi")
	public static void recycleIfChanged(Bitmap orgBitmap, Bitmap scaleBitmap) {
		if(orgBitmap != null && !orgBitmap.isRecycled()) {
			boolean sameImage = scaleBitmap.sameAs(orgBitmap);
			if(!sameImage && !orgBitmap.isRecycled()) {
				orgBitmap.recycle();
				orgBitmap = null;
			}
		}
	}
	
	public static Bitmap toRoundedBitmapDefault(Bitmap orgBitmap) {
		return RoundedBitmaps.toRoundedBitmapDefault(orgBitmap);
	}

	public static Bitmap toRoundedBitmap(Bitmap orgBitmap, int pixels) {
		return RoundedBitmaps.toRoundedBitmap(orgBitmap, pixels);
	}
	
	public static Drawable createTextDrawableSized(int size, String text, int textColor, 
			float textSize, float top, int textBgColor, Drawable drawable){
		return BitmapHelper.toDrawable((createTextBitmap(size, text, textColor, 
				textSize, top, textBgColor, drawable)));
	}
	
	/**
	 * Captures at the display width, with index 0 as width and index 1 as height from
	 * BookReadUtils.getDisplaySize.
	 */
	public static Bitmap getViewBitmap(View view) {  
  
       int[] displaySize = BookReadUtils.getDisplaySize();
       
       return captureView(view, displaySize[0], displaySize[1]);  
    }  
	
	@SuppressLint("NewApi")
	public static Bitmap captureView(View view, int w, int h) {
		Bitmap bitmap = null;
		if (useDrawingCache) {
			if (view.getDrawingCache() == null) {
				boolean enabled = view.isDrawingCacheEnabled();
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache();
				view.setDrawingCacheEnabled(enabled);
			}
			bitmap = view.getDrawingCache();
		}
		if (bitmap == null) {
			view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.UNSPECIFIED));
			int height = view.getMeasuredHeight();
			int width = view.getMeasuredWidth();
			view.layout(0, 0, width, height);
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * Null counts as recycled here, while isBitmapRecycled returns false for null.
	 */
	public static boolean isNullOrRecycled(Bitmap bitmap) {
		return bitmap == null || bitmap.isRecycled();
	}

	public static boolean isDrawableNullOrRecycled(Drawable drawable) {
		Bitmap bitmap = toBitmap(drawable);
		return isNullOrRecycled(bitmap);
	}


	public static boolean isBitmapRecycled(Bitmap bitmap) {
		return bitmap != null && bitmap.isRecycled();
	}
	
	/**
	 * Non-bitmap drawables and null report false.
	 */
	public static boolean isDrawableRecycled(Drawable drawable) {
		Bitmap bitmap = toBitmap(drawable);
		return isBitmapRecycled(bitmap);
	}

	/*
	 * type TypedValue.COMPLEX_UNIT_SP TypedValue.COMPLEX_UNIT_DIP
	 */
	public static Shape getDimensionSize(int width, int height, int type) {
		DisplayMetrics dm = BookReadConst.getContext().getResources().getDisplayMetrics();
		float scaledWidth = TypedValue.applyDimension(type, width, dm);
		float scaledHeight = TypedValue.applyDimension(type, height, dm);
		return new Shape((int) scaledWidth, (int) scaledHeight);
	}
	
    /** 
     * 从Assets中读取图片 
     */  
    public static Drawable getImageFromAssetsFile(String filePath) {  
        Drawable image = null;
        if(!TextUtils.isEmpty(filePath)) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                Rect rect = new Rect();
                
                InputStream tInputStream = null;
                // Custom smiley paths are read from the file system, and all other paths from the
                // app's assets. inSampleSize 4 decodes at a quarter of each dimension.
                if(filePath.contains("/smiley_image/Custom/")) {
                	File imgFile = new File(filePath);
                	tInputStream = new FileInputStream(imgFile);
                } else {
                	tInputStream = BookReadConst.getContext().getAssets().open(filePath);
                }
                
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(tInputStream, rect, options);
                } finally {
                    tInputStream.close();
                }
                image = toDrawable(bitmap);
            } catch (Exception e) {  
            	// Any failure, a null decode or an empty path falls back to the default cover
            	// drawable.
            	image = BookReadConst.getContext().getResources().getDrawable(R.drawable.default_cover);
            }  
        }
        	
        if(image == null) {
        	image = BookReadConst.getContext().getResources().getDrawable(R.drawable.default_cover);
		}
        return image;  
    }
	
	/**
	 * Drawables loaded from the same resource can share one bitmap through their constant state,
	 * so recycling here can affect other drawables from that resource. Ids of 0 or below are
	 * ignored.
	 */
	public static void recycleResource(int res) {
		Drawable drawable = null;
		if(res>0) {
			try {
				drawable = BookReadConst.getContext().getResources().getDrawable(res);
				recycleDrawable(drawable);
			} catch (OutOfMemoryError e) {
				Log.s(e);
			}
		}
	}
	
	/**
	 * Recurses into the layers of a LayerDrawable. A StateListDrawable only has its callback
	 * cleared, without recycling its bitmaps, and a BitmapDrawable also has its bitmap recycled.
	 */
	public static void recycleDrawable(Drawable drawable) {
		int layers = 0;
		if(drawable != null) {
			if(drawable instanceof LayerDrawable) {
				LayerDrawable layerDrawable = (LayerDrawable) drawable;
				layers = layerDrawable.getNumberOfLayers();
				for (int i = 0; i < layers; i++) {
					recycleDrawable(layerDrawable.getDrawable(i));
				}
			} else if(drawable instanceof StateListDrawable) {
				drawable.setCallback(null);
			} else if(drawable instanceof BitmapDrawable) {
				drawable.setCallback(null);
				Bitmap bitmap = toBitmap(drawable);
				if(bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
			} else {
				drawable.setCallback(null);
				drawable = null;
			}
		}
	}
	
	/**
	 * Detaches the callback from the drawable and from every layer, recursively, without recycling
	 * anything.
	 */
	public static void clearDrawableCallback(Drawable drawable) {
		int layers = 0;
		if(drawable != null) {
			if(drawable instanceof LayerDrawable) {
				LayerDrawable layerDrawable = (LayerDrawable) drawable;
				layers = layerDrawable.getNumberOfLayers();
				for (int i = 0; i < layers; i++) {
					clearDrawableCallback(layerDrawable.getDrawable(i));
				}
			} else {
				drawable.setCallback(null);
			}
		}
	}
	
	/**
	 * With text size 40, chapter name height 60 and line space 10, any vPos below 110.01 counts as
	 * inside the header.
	 */
	private static final boolean isInHeader(float vPos, Paint paint){
		float start = 0.01f;
		float chapterNameHeight = DisplayInfoHelper.getInstance().getChapterNameHeight();
		int lineSpace = TypesetConfig.lineSpace;
		// True while vPos lies within the first text line plus the chapter name height and the line
		// spacing.
		return vPos < paint.getTextSize() + chapterNameHeight + lineSpace + start;
	}
	
	/**
	 * Tries selectState first and falls back to defSelectState only when that yields no current
	 * drawable. The empty state is the last resort, and null skDraw gives null. The state set on
	 * skDraw stays in effect after the call.
	 */
	public static Drawable selectStateDrawable(StateListDrawable skDraw, int[] selectState, int[] defSelectState) {
		Drawable drawable = null;
		if(skDraw != null) {
			if(selectState != null && defSelectState != null) {
				skDraw.setState(selectState);
				drawable = skDraw.getCurrent();
				if(drawable == null) {
					skDraw.setState(defSelectState);
					drawable = skDraw.getCurrent();
				}
			} else if(selectState != null && defSelectState == null) {
				skDraw.setState(selectState);
				drawable = skDraw.getCurrent();
			} else if(selectState == null && defSelectState != null) {
				skDraw.setState(defSelectState);
				drawable = skDraw.getCurrent();
			}
			
			if(drawable == null) {
				skDraw.setState(new int[0]);
				drawable = skDraw.getCurrent();
			}
		}
		return drawable;
	}
	
	/**
	 * Returns null when the selected drawable is missing or is not a BitmapDrawable.
	 */
	public static Bitmap selectStateBitmap(StateListDrawable skDraw, int[] selectState, int[] defSelectState) {
		Bitmap bitmap = null;
		Drawable drawable = selectStateDrawable(skDraw, selectState, defSelectState);
		if(drawable != null && drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable)drawable).getBitmap();
		}
		return bitmap;
	}
	
	/**
	 * Package-visible switch for captureView; while false, views are always measured and drawn
	 * into a new bitmap.
	 */
	static boolean useDrawingCache = false;

	/**
	 * Delegates to toRoundedBitmap with a corner radius of 0.
	 */
	public static Bitmap copyBitmap(Bitmap bit) {
		return toRoundedBitmap(bit, 0);
	}
}
