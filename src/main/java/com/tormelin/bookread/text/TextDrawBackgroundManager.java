/*
 * Keeps one half-scale copy of the reading-page background and draws parts of it onto page
 * canvases. loadBackgroundAsync builds the copy on an executor through prepareBackground. That
 * step fills it with the background colour, decodes the configured image and lays it out with
 * drawTiledBitmap, optionally adds book-edge art, and then posts a callback to the registered
 * listeners. The draw methods map screen rectangles into the copy through scale and read it under
 * a shared ReentrantLock. When called on the main thread while that lock is held, or before the
 * copy exists, most of them paint the plain background colour instead. release drops and recycles
 * the copy, while reload and setScreenSize rebuild it.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.util.DisplayMetrics;

import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.BitmapHelper;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.changdulib.LogManager;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.commonlib.utils.IoUtils;
import com.tormelin.frame.FrameConst;
import com.tormelin.frame.Utils;
import com.tormelin.net.utils.ExecutorUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

public class TextDrawBackgroundManager {

	/**
	 * Height of the press-feedback gradients: 300 dp converted to pixels once at class load.
	 * prepareBackground multiplies it by scale because the shaders work in bitmap coordinates.
	 */
	public static int shadowWidth = Utils.dipToPx(300.0f);

	/**
	 * Draws tempBitmap onto canvas according to the tile-mode string, and any unknown mode falls
	 * through to stretch. The recycled check is repeated before each draw, and showWidth and
	 * showHeight only matter for repeat and mirror.
	 */
	public static void drawTiledBitmap(Canvas canvas, Bitmap tempBitmap, int showWidth, int showHeight, Paint mPaint,
			String tiled) {
		if (canvas == null || tempBitmap == null)
			return;
		switch (tiled) {
		case "matrix_match_top":
			// Fill the canvas width, keep the bitmap's aspect ratio and align to the top
			int matchWidth = canvas.getWidth();
			// Example: a 1080-wide canvas and a 720x1280 bitmap give 1280*1080/720 = 1920. A
			// bitmap taller than the canvas is clipped at the bottom.
			int matchHeight = tempBitmap.getHeight() * canvas.getWidth() / tempBitmap.getWidth();
			RectF matchRect = new RectF(0, 0, matchWidth, matchHeight);
			if (!tempBitmap.isRecycled()) {
				canvas.drawBitmap(tempBitmap, null, matchRect, mPaint);
			}
			break;
		case "matrix_left_top":
		case "matrix_right_top":
		case "matrix":
			int drawWidth = canvas.getWidth();
			int drawHeight;
			// Fits the whole bitmap inside the canvas, with the axis that has the smaller ratio
			// limiting the size. Example: canvas 1080x1920 and bitmap 540x540 give ratios 2 and
			// about 3.56, so the else branch yields 1080x1080.
			if ((float) canvas.getWidth() / tempBitmap.getWidth() > (float) canvas.getHeight() / tempBitmap.getHeight()) {
				drawHeight = canvas.getHeight();
				drawWidth = drawHeight * tempBitmap.getWidth() / tempBitmap.getHeight();
			} else {
				drawWidth = canvas.getWidth();
				drawHeight = drawWidth * tempBitmap.getHeight() / tempBitmap.getWidth();
			}

			int left;
			int top;
			int right;
			int bottom;
			switch (tiled) {
			case "matrix_match_top":
			case "matrix_left_top":
				left = 0;
				top = 0;
				right = drawWidth;
				bottom = drawHeight;
				break;
			case "matrix_right_top":
				left = canvas.getWidth() - drawWidth;
				top = 0;
				right = canvas.getWidth();
				bottom = drawHeight;
				break;
			// Plain matrix centres the fitted image; in the example above left = 0 and top =
			// (1920-1080)/2 = 420.
			default:
				left = (canvas.getWidth() - drawWidth) / 2;
				top = (canvas.getHeight() - drawHeight) / 2;
				right = canvas.getWidth() - left;
				bottom = canvas.getHeight() - top;
				break;
			}

			RectF rect = new RectF(left, top, right, bottom);
			if (!tempBitmap.isRecycled()) {
				canvas.drawBitmap(tempBitmap, null, rect, mPaint);
			}
			break;
		case "repeat":
		case "mirror":
			int bitmapWidth = tempBitmap.getWidth();
			int bitmapHeight = tempBitmap.getHeight();
			int screenWidth = showWidth;
			int screenHeight = showHeight;
			// Ceiling division, so a partial tile covers the remainder: 1080 wide with a 500-pixel
			// bitmap leaves 1080 % 500 = 80, giving 3 columns. Tiles past the canvas edge are
			// clipped.
			int columnCount = screenWidth % bitmapWidth == 0 ? screenWidth / bitmapWidth : screenWidth / bitmapWidth + 1;
			int rowCount = screenHeight % bitmapHeight == 0 ? screenHeight / bitmapHeight : screenHeight / bitmapHeight + 1;
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < columnCount; j++) {
					float left1 = (float) j * bitmapWidth;
					float top1 = (float) i * bitmapHeight;
					if (!tempBitmap.isRecycled()) {
						canvas.drawBitmap(tempBitmap, left1, top1, mPaint);
					}
				}
			}
			break;
		case "stretch":
		default:
			// Stretches to the full canvas, ignoring the aspect ratio.
			rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
			// 设置将图片画到Rect这块区域时，拉伸图片的方式等。
			if (!tempBitmap.isRecycled()) {
				canvas.drawBitmap(tempBitmap, null, rect, mPaint);
			}
			break;
		}

	}

	/**
	 * Lazily creates the single shared manager; synchronized so two first callers cannot build two
	 * instances.
	 */
	public static synchronized TextDrawBackgroundManager getInstance() {
		if (instance == null)
			instance = new TextDrawBackgroundManager();
		return instance;
	}

	private static TextDrawBackgroundManager instance;

	/**
	 * 缩略图缩放倍率
	 */
	public float scale = 0.5f;

	/**
	 * Full screen size in screen pixels, refreshed by createBackgroundBitmap.
	 * drawDefaultBackground uses it as the destination, and drawBackgroundWithSide uses it as the
	 * source width.
	 */
	private Rect screenRect = new Rect();
	/**
	 * scaled的尺寸
	 */
	private Rect scaledRect = new Rect();
	/**
	 * The half-scale background copy. It is volatile because the load thread writes it while draw
	 * calls on other threads read it without the lock before deciding to take it.
	 */
	private volatile Bitmap bitmap;
	/**
	 * Press-feedback shaders and transfer mode, built together with the bitmap in
	 * prepareBackground and null until then; drawShadowRect returns without drawing while they are
	 * null.
	 */
	private Shader gradientShader;
	private Shader composeShader;
	private PorterDuffXfermode dstOutXfermode;
	private final int originX;
	/**
	 * Fixed at construction, since setScreenSize only updates the width.
	 */
	private final int screenHeight;
	private int screenWidth;
	private final static String TAG = "TextDrawBackground";

	/**
	 * Plain ArrayList that keeps duplicates, so a listener added twice is notified twice.
	 */
	private final List<ReadBgListener> listeners = new ArrayList<>();

	public interface ReadBgListener {
		void onBackgroundLoaded();
	}

	private TextDrawBackgroundManager() {
		originX = 0;
		int[] screenSize = Utils.getScreenSize();
		screenWidth = screenSize[0];
		screenHeight = screenSize[1];
	}

	/**
	 * Guards the bitmap's pixels: it is held while prepareBackground paints, while draw calls read
	 * and while release recycles. Being reentrant lets drawLeftBookBox lock again while
	 * prepareBackground already holds it.
	 */
	private final ReentrantLock lock = new ReentrantLock();

	private Future loadTask;

	/**
	 * Requests cancellation, with interruption, of a load that is queued or running, then forgets
	 * it so only the newest load keeps a handle.
	 */
	private void cancelLoadTask() {
		if (loadTask != null && !loadTask.isCancelled() && !loadTask.isDone()) {
			loadTask.cancel(true);
		}
		loadTask = null;
	}

	/**
	 * Sizes screenRect to the screen and scaledRect to the screen times scale, then allocates an
	 * RGB_565 bitmap of the scaled size, returning null after a second OutOfMemoryError. Example:
	 * 1080x1920 at 0.5 gives 540x960, and odd sizes truncate, so 1081 becomes 540.
	 */
	private Bitmap createBackgroundBitmap() {
		int[] screenSize = Utils.getScreenSize();

		if (screenRect == null) {
			screenRect = new Rect();
		}
		screenRect.set(0, 0, screenSize[0], screenSize[1]);

		int tmpWidth = screenSize[0];
		int tmpHeight = screenSize[1];

		tmpWidth *= scale;
		tmpHeight *= scale;

		if (scaledRect == null) {
			scaledRect = new Rect();
		}
		scaledRect.set(0, 0, tmpWidth, tmpHeight);

		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(tmpWidth, tmpHeight, Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError e) {
			LogManager.logException(e);
			try {
				bitmap = Bitmap.createBitmap(tmpWidth, tmpHeight, Bitmap.Config.RGB_565);
			} catch (OutOfMemoryError ex) {
				LogManager.logException(ex);
			}

		}

		return bitmap;
	}

	/**
	 * Converts src from screen to bitmap coordinates in place, so callers pass the scratch
	 * drawRect. Example at 0.5: (0,100,1080,200) becomes (0,50,540,100), which is stretched back
	 * over rect.
	 */
	private void drawScaledBitmap(Canvas canvas, Rect src, Rect rect) {
		src.left *= scale;
		src.right *= scale;
		src.top *= scale;
		src.bottom *= scale;
		canvas.drawBitmap(bitmap, src, rect, null);
	}

	private void drawBackgroundAt(Canvas canvas, int left, int top, Rect dest) {
		// Draws only colour instead of blocking the main thread while a load or release holds the
		// lock.
		if (isLockedForDrawing()) {
			fillBackgroundColor(canvas, dest);
			return;
		}
		try {
			if (bitmap != null && !bitmap.isRecycled()) {
				canvas.save();
				// Offsets by the scaled position; drawDefaultBackground passes 0,0, so there the
				// translation has no effect.
				canvas.translate(-left * scale, -top * scale);
				lock.lock();
				try {
					// Draws the whole copy into dest, which at scale 0.5 doubles it back to screen
					// size.
					canvas.drawBitmap(bitmap, scaledRect, dest, null);
				} finally {
					lock.unlock();
				}
				canvas.restore();
			} else {
				fillBackgroundColor(canvas, dest);
			}
		} catch (Throwable e) {
			LogManager.logException(e);
		}
	}

	/**
	 * A null rect fills the whole canvas; otherwise the fill is clipped to rect and the clip is
	 * restored afterwards.
	 */
	private static void fillBackgroundColor(Canvas canvas, Rect rect) {
		if (rect == null) {
			canvas.drawColor(SettingContent.getInstance().getBackgroundColor());
		} else {
			canvas.save();
			canvas.clipRect(rect);
			canvas.drawColor(SettingContent.getInstance().getBackgroundColor());
			canvas.restore();
		}
	}

	private void notifyListeners() {
		for (ReadBgListener listener : listeners) {
			if (listener != null) {
				listener.onBackgroundLoaded();
			}
		}
	}

	/**
	 * Cancels any earlier load, runs prepareBackground on the shared executor and posts
	 * notifyListeners once it returns. If the manager has been collected, the weak reference lets
	 * the task end without drawing. Exceptions are reported rather than thrown.
	 */
	public void loadBackgroundAsync() {
		cancelLoadTask();
		final WeakReference<TextDrawBackgroundManager> managerRef = new WeakReference<TextDrawBackgroundManager>(this);
		loadTask = ExecutorUtil.getExecutor().submit(new Runnable() {
			@Override
			public void run() {
				TextDrawBackgroundManager manager = managerRef.get();
				if (manager == null)
					return;
				try {
					manager.prepareBackground();
					FrameConst.postImmediate(new Runnable() {
						@Override
						public void run() {
							notifyListeners();
						}
					});
				} catch (Exception e) {
					AnalyticsSa.reportThrowable(e);
				}
			}
		});
	}

	/**
	 * The first locked block creates the bitmap and the press shaders only when bitmap is null, so
	 * later reloads reuse both until release clears the bitmap.
	 */
	protected void prepareBackground() {
		lock.lock();
		try {
			if (bitmap == null) {
				Bitmap created = createBackgroundBitmap();
				bitmap = created;
				if (created != null && !created.isRecycled()) {
					BitmapShader bitmapShader = new BitmapShader(created, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
					// Vertical gradient from transparent to the press shadow colour over
					// shadowWidth in bitmap pixels; combined with DST_OUT it fades out the
					// destination under the pressed area.
					gradientShader = new LinearGradient(0, 0, 0, shadowWidth * scale, 0,
							SettingContent.getInstance().getPressShadowColor(), Shader.TileMode.CLAMP);
					dstOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
					LinearGradient linearGradient = new LinearGradient(0, 0, 0, shadowWidth * scale, 0,
							SettingContent.getInstance().getBackgroundColor(), Shader.TileMode.CLAMP);
					// Background-colour gradient that SRC_ATOP keeps only where the bitmap shader
					// has content, so it tints the background copy.
					composeShader = new ComposeShader(linearGradient, bitmapShader, PorterDuff.Mode.SRC_ATOP);
				}
			}
		} finally {
			lock.unlock();
		}
		// Works on a local reference so that a release nulling the field mid-load does not switch
		// targets. Each later step rechecks isRecycled under the lock.
		final Bitmap target = bitmap;
		if (target == null)
			return;
		Canvas canvas = new Canvas(target);
		Bitmap tmpBitmap = null;
		lock.lock();
		try {
			if (target.isRecycled())
				return;
			target.eraseColor(SettingContent.getInstance().getBackgroundColor());
		} finally {
			lock.unlock();
		}

		String path = SettingContent.getInstance().getBackgroundImagePath();

		InputStream ins = null;
		try {
			// The literal text null is treated like an empty path. JPEG files have no alpha and
			// decode as RGB_565, while all other images use ARGB_4444.
			if (!StringUtil.isEmpty(path) && !path.equals("null")) {
				Bitmap.Config places = Bitmap.Config.ARGB_4444;
				if (path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".jpeg")) {
					places = Bitmap.Config.RGB_565;
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				DisplayMetrics dm = FrameConst.appContext.getResources().getDisplayMetrics();
				// Paths under the custom folder are decoded as files on disk, and every other path
				// is opened as an asset.
				if (path.contains("/smiley_image/Custom/")) {
					BitmapFactory.decodeFile(path, options);
					options.inPreferredConfig = places;
					options.inJustDecodeBounds = false;
					options.inSampleSize = com.tormelin.commonlib.common.Utils.calculateInSampleSize(dm.widthPixels,
							dm.heightPixels, options);
					tmpBitmap = BitmapFactory.decodeFile(path, options);
				} else {
					ins = FrameConst.appContext.getAssets().open(path);
					// The bounds-only pass consumes the asset stream, so it is closed and reopened
					// before the real decode. inSampleSize is chosen from the display size and
					// these bounds.
					BitmapFactory.decodeStream(ins, null, options);
					IoUtils.closeStreamQuietly(ins);
					options.inPreferredConfig = places;
					options.inJustDecodeBounds = false;
					options.inSampleSize = com.tormelin.commonlib.common.Utils.calculateInSampleSize(dm.widthPixels,
							dm.heightPixels, options);
					ins = FrameConst.appContext.getAssets().open(path);
					tmpBitmap = BitmapFactory.decodeStream(ins, null, options);
				}
			}
		} catch (IOException e) {
			LogManager.logException(e);
			AnalyticsSa.reportThrowable(e);
		} finally {
			IoUtils.closeStreamQuietly(ins); // 关闭输入流
		}

		if (tmpBitmap != null) {
			try {
				// Fills the copy with the image's bottom-left pixel, so areas the layout leaves
				// uncovered, such as the bands around a fitted image, blend with the image edge.
				int color = tmpBitmap.getPixel(0, tmpBitmap.getHeight() - 1);
				lock.lock();
				try {
					if (!target.isRecycled()) {
						target.eraseColor(color);
					}
				} finally {
					lock.unlock();
				}
			} catch (Exception e) {
				LogManager.logException(e);
			}

			lock.lock();
			try {
				if (!target.isRecycled()) {
					// Passes the full screen size while the canvas is the half-scale copy, so
					// tiles beyond its edge are clipped. The decoded image is recycled afterwards
					// whether or not drawing succeeded.
					drawTiledBitmap(canvas, tmpBitmap, screenWidth, screenHeight, null,
							SettingContent.getInstance().getBackgroundTileMode());
				}
			} finally {
				lock.unlock();
				BitmapHelper.recycleBitmap(tmpBitmap);
			}
		}

		// Book-edge art is added only for background style 1 with book sides switched on.
		boolean connetnWidthShadow = SettingContent.getInstance().getBackgroundStyle() == 1
				&& SettingContent.getInstance().isShowBookSide(); // 是否连接shadow

		lock.lock();
		try {
			if (connetnWidthShadow && !target.isRecycled()) {
				drawLeftBookBox(canvas, false);
			}

			if (connetnWidthShadow && !target.isRecycled()) {
				drawRightBookBox(canvas, false);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Copies src into drawRect under the lock, because drawScaledBitmap rescales its argument in
	 * place and drawRect is shared.
	 */
	public void drawBackground(Canvas canvas, Rect src, Rect dst) {
		if (dst == null) {
			return;
		}

		if (isLockedForDrawing()) {
			fillBackgroundColor(canvas, dst);
			return;
		}
		try {
			if (bitmap != null && !bitmap.isRecycled()) {
				lock.lock();
				try {
					drawRect.set(src);
					drawScaledBitmap(canvas, drawRect, dst);
				} finally {
					lock.unlock();
				}
			} else {
				fillBackgroundColor(canvas, dst);
			}
		} catch (Throwable e) {
			LogManager.logException(e);
			AnalyticsSa.reportThrowable(e);
		}
	}

	/**
	 * Scratch rectangle shared by drawBackground and drawBackgroundWithSide, written only while
	 * the lock is held.
	 */
	final Rect drawRect = new Rect();

	/**
	 *
	 * @param canvas
	 * @param over
	 *            是否覆盖边框
	 */
	public void drawBackgroundWithSide(Canvas canvas, boolean over, Rect rect) {
		// Without book sides, or when over is set, the full-screen default background is drawn
		// instead of the strip.
		if (over || !SettingContent.getInstance().isShowBookSide()) {
			drawDefaultBackground(canvas);
			return;
		}

		if (isLockedForDrawing()) {
			fillBackgroundColor(canvas, rect);
			return;
		}

		try {
			if (bitmap != null && !bitmap.isRecycled()) {
				lock.lock();
				try {
					// The source spans the screen width inside the left and right page padding and
					// the vertical range of rect. Because it is scaled into rect, that band is
					// stretched across rect's full width.
					drawRect.set(screenRect);
					drawRect.left += PageTurnHelper.getPagePadding().left;
					drawRect.right -= PageTurnHelper.getPagePadding().right;
					drawRect.top = rect.top;
					drawRect.bottom = rect.bottom;
					drawScaledBitmap(canvas, drawRect, rect);
				} finally {
					lock.unlock();
				}
			} else {
				fillBackgroundColor(canvas, rect);
			}
		} catch (Throwable e) {
			LogManager.logException(e);
			AnalyticsSa.reportThrowable(e);
		}
	}

	private Rect clipRect = new Rect();

	/**
	 * Draws the background only in the page margins by clipping out the content area, with the
	 * bottom padding subtracted twice. Unlike the other draw methods, it draws nothing, not even
	 * colour, when the lock is busy on the main thread or no bitmap exists. The save before try is
	 * always balanced by restore in finally.
	 */
	public void drawMarginBackground(Canvas canvas) {
		canvas.save();
		try {
			if (isLockedForDrawing()) {
				return;
			}
			if (bitmap == null || bitmap.isRecycled()) {
				return;
			}
			clipRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
			clipRect.left += PageTurnHelper.getPagePadding().left;
			clipRect.right -= PageTurnHelper.getPagePadding().right;
			clipRect.top += PageTurnHelper.getPagePadding().top;
			clipRect.bottom -= PageTurnHelper.getPagePadding().bottom * 2;
			canvas.clipRect(clipRect, Region.Op.DIFFERENCE);
			drawDefaultBackground(canvas);
		} catch (Throwable e) {
			LogManager.logException(e);
			AnalyticsSa.reportThrowable(e);
		} finally {
			canvas.restore();
		}
	}

	/**
	 * Decodes the edge art on each call, draws it at scale width down the copy's left edge and
	 * recycles it in finally. The fullscreen branch rotates the canvas 90 degrees and uses the
	 * horizontal drawable; prepareBackground passes false.
	 */
	private void drawLeftBookBox(Canvas canvas, boolean fullscreen) {
		Bitmap leftBitmap = null;
		try {
			if (fullscreen) {
				leftBitmap = BitmapFactory.decodeResource(FrameConst.appContext.getResources(), R.drawable.bookbox_hori_left);
			} else {
				leftBitmap = BitmapFactory.decodeResource(FrameConst.appContext.getResources(), R.drawable.bookbox_left);
			}

			RectF rect = new RectF();
			rect.left = 0;
			rect.right = leftBitmap.getWidth() * scale;
			rect.top = 0;
			rect.bottom = canvas.getHeight();
			if (fullscreen) {
				canvas.rotate(90, canvas.getWidth() / 2, canvas.getWidth() / 2);
				rect.bottom = canvas.getWidth() * scale;
			}
			lock.lock();
			try {
				canvas.save();
				canvas.drawBitmap(leftBitmap, null, rect, null);
				canvas.restore();
			} finally {
				lock.unlock();
			}
		} finally {
			BitmapHelper.recycleBitmap(leftBitmap);
		}

	}

	/**
	 * Same steps as drawLeftBookBox, but right-aligned on the copy's right edge.
	 */
	private void drawRightBookBox(Canvas canvas, boolean fullscreen) {
		Bitmap rightBitmap = BitmapFactory.decodeResource(FrameConst.appContext.getResources(), R.drawable.bookbox_right);
		try {
			RectF rect = new RectF();
			rect.left = canvas.getWidth() - rightBitmap.getWidth() * scale;
			rect.right = canvas.getWidth();
			rect.top = 0;
			rect.bottom = canvas.getHeight();
			if (fullscreen) {
				canvas.rotate(90, canvas.getWidth() / 2, canvas.getWidth() / 2);
				rect.left = canvas.getHeight() - rightBitmap.getWidth() * scale;
				rect.right = canvas.getHeight();
				rect.bottom = canvas.getWidth();

			}
			lock.lock();
			try {
				canvas.save();
				canvas.drawBitmap(rightBitmap, null, rect, null);
				canvas.restore();
			} finally {
				lock.unlock();
			}
		} finally {
			BitmapHelper.recycleBitmap(rightBitmap);
		}

	}

	/**
	 * Takes showDownRect in screen pixels and scales it in place into bitmap coordinates, so the
	 * caller's rect is changed. The canvas is then scaled by 1/scale, so the shape lands at its
	 * screen position while the shaders sample bitmap coordinates. Example at 0.5:
	 * (100,200,300,400) becomes (50,100,150,200), which the 2x canvas scale draws back at
	 * (100,200,300,400). The paint's shader and transfer mode are restored in finally, even after
	 * an early return.
	 */
	private void drawShadowRect(Canvas canvas, Paint paint, Rect showDownRect) {
		Shader mShader = paint.getShader();
		Xfermode mXferMode = paint.getXfermode();
		int saveCount = canvas.save();
		try {
			showDownRect.top *= scale;
			showDownRect.bottom *= scale;
			showDownRect.right *= scale;
			showDownRect.left *= scale;
			// Style 0 fades out the existing pixels with the shadow gradient, and other styles
			// paint the tinted background copy over the area.
			if (SettingContent.getInstance().getBackgroundStyle() == 0) {
				if (gradientShader == null)
					return;
				paint.setShader(gradientShader);
				paint.setXfermode(dstOutXfermode);
			} else {
				if (composeShader == null)
					return;
				paint.setShader(composeShader);
				paint.setXfermode(null);
			}
			canvas.scale(1 / scale, 1 / scale);
			canvas.drawRect(showDownRect.left, showDownRect.top, showDownRect.right, showDownRect.bottom, paint);
		} catch (Throwable e) {
			LogManager.logException(e);
			AnalyticsSa.reportThrowable(e);
		} finally {
			canvas.restoreToCount(saveCount);
			paint.setShader(mShader);
			paint.setXfermode(mXferMode);
		}
	}

	public void drawDefaultBackground(Canvas canvas) {
		drawBackgroundAt(canvas, 0, 0, screenRect);
	}
	/**
	 * Skips drawing until a bitmap exists. It takes the lock without the isLockedForDrawing check,
	 * so on the main thread it waits for a running load.
	 */
	public void drawPressFeedback(Canvas canvas, Paint paint, Rect showDownRect) {
		if (bitmap == null || bitmap.isRecycled())
			return;

		lock.lock();
		try {
			drawShadowRect(canvas, paint, showDownRect);
		} catch (Throwable e) {
			LogManager.logException(e);
			AnalyticsSa.reportThrowable(e);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Non-positive sizes are ignored. A reload starts only when the width changes or no bitmap
	 * exists yet, so a height change alone does not reload.
	 */
	public void setScreenSize(int widthPixels, int heightPixels) {
		if (widthPixels <= 0 || heightPixels <= 0) {
			return;
		}

		if (screenWidth != widthPixels || bitmap == null) {
			screenWidth = widthPixels;
			reload();
		}
	}
	public void refresh() {
		reload();
	}
	/**
	 * Clears the field first so draw calls fall back to colour. The old bitmap is then recycled on
	 * the executor under the lock, so it cannot be recycled in the middle of a locked draw. The
	 * next load creates a new bitmap and new shaders.
	 */
	public void release() {
		final Bitmap oldBitmap = bitmap;
		cancelLoadTask();
		bitmap = null;
		if (oldBitmap != null) {
			ExecutorUtil.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					lock.lock();
					try {
						BitmapHelper.recycleBitmap(oldBitmap);
					} finally {
						lock.unlock();
					}
				}
			});
		}
	}

	/**
	 * True when the caller is the main thread and any thread holds the lock, in which case drawing
	 * falls back to colour rather than waiting.
	 */
	private boolean isLockedForDrawing() {
		return Utils.isOnMainThread() && lock.isLocked();
	}

	public void reload() {
		loadBackgroundAsync();
	}

	/**
	 * Listeners are called by the task that loadBackgroundAsync posts each time a load finishes.
	 */
	public void addListener(ReadBgListener readBgListener) {
		listeners.add(readBgListener);
	}
	public void removeListener(ReadBgListener readBgListener) {
		listeners.remove(readBgListener);
	}
	public void attachActivity(Activity activity) {
		activity.hashCode();
	}

	/**
	 * Uses the same rectangle as screen source and destination, so that region of the background
	 * lands at the same place on the canvas.
	 */
	public void drawBackgroundInRect(Canvas canvas, Rect rect) {
		drawBackground(canvas, rect, rect);
	}
}
