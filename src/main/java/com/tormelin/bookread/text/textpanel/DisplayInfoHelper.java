/*
 * Holds shared reading-screen display state, namely screen size, head height, battery level, right
 * icon area width, rotation flag and a converter, in one process-wide instance, and draws the top
 * bar and the status banner. Drawing is delegated to StatePanelHelper and StateBannerHelper with
 * paints from StateBarHelper. Each draw method first checks its SettingContent switch, so nothing
 * is drawn when that bar or banner is turned off. The banner's battery value comes from setBattery
 * and defaults to a full 1.
 */
package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.LanguageHelper;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.bookread.util.Conver;
import com.tormelin.commonlib.common.ResourceExtractor;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DisplayInfoHelper {
	public static DisplayInfoHelper instance;
	private SettingContent setting;
	private float headHeight;// 顶端时间，电池高度（百分比，章节名高度）
	private float battery = 1;// 默认电池电量，先满
	private Conver converter;
	private int screenHeight, screenWidth;
	private boolean rotating = false;
	
	/**
	 * 右锚点图标绘制区域的长度
	 */
	private int rightAreaWidth;

	private DisplayInfoHelper() {
		converter = Conver.getInstance();
		setting = SettingContent.getInstance();
	}

	public static DisplayInfoHelper getInstance() {
		// Returns the cached instance once built; otherwise constructs one under the class lock
		// and stores it in the public static field.
		if (instance != null) {
			return instance;
		}
		synchronized (DisplayInfoHelper.class) {
			instance = new DisplayInfoHelper();
		}
		return instance;
	}

	/**
	 * 绘制书名，简单状态栏直接在状态栏绘制
	 * 
	 * @param bookName
	 * @param canvas
	 * @param offX
	 * @param bottomY
	 */
	public void drawBookName(String bookName, Canvas canvas, float offX, int bottomY) {
		// The book name is localized before drawing into the simple top bar.
		if (SettingContent.getInstance().isShowTopBar()) {// 绘制顶部bar
			StatePanelHelper.drawChapterNameSimple(canvas, StateBarHelper.getTextPaint(),
					LanguageHelper.localize(bookName), null, offX, bottomY);
		}
	}

	/**
	 * 绘制状态横幅
	 * 
	 * @param canvas
	 * @param percent
	 * @param sop
	 * @param isCache
	 * @param chapterInfo
	 * @param xOffset
	 * @param yOffset
	 */
	public void drawStateBanner(Canvas canvas, float percent, boolean sop, boolean isCache, BookChapterInfo chapterInfo, int xOffset, int yOffset) {
		if (SettingContent.getInstance().isShowStateBanner())// 如果显示横幅
		{
			if (sop) {
				//在新的横幅绘制之前，清除上次绘制内容
				Paint paint = new Paint();
				// CLEAR mode makes the rectangle erase to transparent pixels instead of painting
				// colour, wiping the previous banner.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

				// The cleared area runs from the left edge 25dp above the canvas bottom to the
				// point (xOffset, yOffset).
				Rect rect = new Rect(0, canvas.getHeight() - BookReadUtils.dpToPxInt(25.0f), xOffset, yOffset);
				canvas.drawRect(rect, paint);
			}
			// The current time is shown as 24-hour hours and minutes.
			DateFormat timeformat = new SimpleDateFormat("HH:mm");
			StateBannerHelper.drawTimeBanner(canvas, StateBarHelper.getTextPaint(), timeformat.format(new Date()), yOffset);
			// percent is a 0..1 fraction shown with one decimal, e.g. 0.4567 becomes "45.7%".
			DecimalFormat df = new DecimalFormat("###0.0");
			StateBannerHelper.drawPercent(canvas, StateBarHelper.getTextPaint(), df.format(percent * 100)+"%",isCache, xOffset, yOffset);
			StateBannerHelper.drawBatteryState(canvas, StateBarHelper.getTextPaint(), battery, isCache, xOffset, yOffset);
		}
	}

	/**
	 * 绘制章节名，表明是简单状态栏，因此直接画在顶部简单状态栏中
	 * 
	 * @param canvas
	 * @param chapterInfo
	 * @param isCache
	 * @param offX
	 * @param bottomY
	 */
	public void drawChapterTitle(Canvas canvas, BookChapterInfo chapterInfo, boolean isCache, float offX, int bottomY) {
		// With no chapter info both names fall back to the loading hint.
		String bookName = chapterInfo == null ? ResourceExtractor.getString2(R.string.hint_loading)
				: chapterInfo.bookName;
		String chapterName = chapterInfo == null ? ResourceExtractor.getString2(R.string.hint_loading)
				: chapterInfo.chapterName;
		if (SettingContent.getInstance().isShowTopBar()) {// 绘制顶部bar
			chapterName = LanguageHelper.localize(chapterName);

			// An empty chapter name, or one equal to the loading hint ignoring case, is replaced
			// by the localized book name; with null chapter info the result is still the loading
			// hint.
			if (TextUtils.isEmpty(chapterName)
					|| chapterName.equalsIgnoreCase(ResourceExtractor.getString2(R.string.hint_loading))) {
				chapterName = LanguageHelper.localize(bookName);
			}
			StatePanelHelper.drawChapterBar(canvas, StateBarHelper.getTextPaint(), chapterName,
					StateBarHelper.getPlainPaint(), isCache, offX, bottomY);
		}
	}

	/**
	 * 获取简单状态栏高度
	 * 
	 * @return
	 */
	public float getChapterNameHeight() {
		if (SettingContent.getInstance().isShowTopBar())// 绘制顶部bar
		{
			// The dimension is rounded to the nearest pixel by adding 0.5 and truncating, e.g.
			// 36.6 becomes 37, then returned as a float.
			return (int) (BookReadConst.getContext().getResources()
					.getDimension(R.dimen.read_ui_real_chapter_name_height) + 0.5f);
		} else {
			return 0.0f;
		}
	}

	/**
	 * 绘制非缓存的状态横幅
	 * 
	 * @param canvas
	 * @param percent
	 * @param sop
	 * @param chapterInfo
	 * @param xOffset
	 * @param yOffset
	 */
	public void drawStateBannerUncached(Canvas canvas, float percent, boolean sop, BookChapterInfo chapterInfo,
			int xOffset, int yOffset) {
		// Same drawing with the cache flag false, which reaches the percent and battery helpers.
		drawStateBanner(canvas, percent, sop, false, chapterInfo, xOffset, yOffset);
	}

	public float getBattery() {
		return battery;
	}

	public float getBannerHeight() {
		float height = StateBannerHelper.getBannerHeight();
		return height;
	}

	public Conver getConverter() {
		return converter;
	}

	public int getRightAreaWidth() {
		return rightAreaWidth;
	}

	public float getHeadHeight() {
		return headHeight;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public SettingContent getSetting() {
		return setting;
	}

	public boolean isRotating() {
		return rotating;
	}

	public void bindActivity(Activity activity) {

	}

	public void unbindActivity(Activity paramActivity) {
	}

	public void resetRightAreaWidth() {
		// Sets the stored width back to 0 until setRightAreaWidth stores a new one.
		this.rightAreaWidth = 0;
	}

	public void setBattery(float battery) {
		// Used on the next drawStateBanner call, which hands this value to the battery drawing.
		this.battery = battery;
	}

	public void setConverter(Conver converter) {
		this.converter = converter;
	}

	public void setRotating(boolean isRotate) {
		rotating = isRotate;
	}

	// setter
	public void setHeadHeight(float mHeadHeight) {
		this.headHeight = mHeadHeight;
	}

	public void setScreenHeight(int mScreenHeight) {
		this.screenHeight = mScreenHeight;
	}

	public void setScreenWidth(int mScreenWidth) {
		this.screenWidth = mScreenWidth;
	}

	public void setSetting(SettingContent mSetting) {

		this.setting = mSetting;

	}

	public void setRightAreaWidth(int rightAreaWidth) {
		this.rightAreaWidth = rightAreaWidth;
	}
}
