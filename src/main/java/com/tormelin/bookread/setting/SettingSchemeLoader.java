/*
 * Builds reading-setting schemes from two sources and keeps each scheme's page background color in
 * the SharedPreferences file named by backPageColorPref. Bundled schemes come from asset cfg.ini
 * files under TextBackImage/<index>/ and are parsed by fillSchemeFromAssets, which also stores
 * each scheme's hex background color under the scheme's title. User schemes come from a scheme.ini
 * inside a directory in writable storage and are parsed by loadSchemeFromFile. currentBackColor
 * joins the two: it loads the active scheme to learn its background type, then reads the stored
 * color or derives one from the paint color. A flag stored under backPageColorInitKey records that
 * the default colors were written, so initDefaultBackColors scans the assets only until that flag
 * is set.
 */
package com.tormelin.bookread.setting;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;

import com.tormelin.apilib.db.SpApi;
import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.ColorPickerView;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.bookread.util.Conver;
import com.tormelin.commonlib.storage.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class SettingSchemeLoader {
	/**
	 * Asset folder prefix; bundled scheme i lives in TextBackImage/i/ beside its cfg.ini and
	 * image.jpg.
	 */
	private static final String backImageDir = "TextBackImage/";
	/**
	 * Number of bundled asset schemes, numbered from 1; initDefaultBackColors loops over it, while
	 * loadDefaultSchemes writes the same count of 2 as literals.
	 */
	private static final int schemeCount = 2;

	/**
	 * {@link #currentBackColor()}
	 * */
	public static final String backPageColorPref = "back_page_color";
	/**
	 * Key in the same preference file; a stored value of 1 means the bundled default colors were
	 * already written.
	 */
	public static final String backPageColorInitKey = "back_page_color_init";

	/**
	 * markColorInitDone writes and initDefaultBackColors tests the literal 1, which equals
	 * colorInitDone.
	 */
	public static final int colorInitPending = 0;
	public static final int colorInitDone = 1;

	/** 表明是白天模式 */
	public static final int defaultColorLight = -1594098717;
	/**
	 * Fallback page colors: currentBackColor picks the light or the dark one by day mode when no
	 * color is stored for the scheme, and parseColorOrDefault falls back to the light one.
	 */
	public static final int defaultColorDark = -1256054238;

	/**
	 * Writes the done flag with a synchronous commit, so a later initDefaultBackColors returns at
	 * once without reading assets.
	 */
	public static void markColorInitDone() {
		SharedPreferences.Editor localEditor = SpApi.instance.getSharedPreferences(backPageColorPref, 0).edit();
		localEditor.putInt(backPageColorInitKey, 1);
		localEditor.commit();
	}

	/**
	 * A custom-color scheme name is swapped for the custom theme name only to load the scheme; the
	 * stored color is still read under the original schemeName. For an image background (type 1)
	 * the color comes from preferences, else from the paint color with its alpha forced to 0xA0,
	 * e.g. paint 0xFF336699 gives 0xA0336699. A scheme that fails to load (null) also takes the
	 * paint-color path.
	 */
	public static int currentBackColor() {
		SettingContent localSettingContent = SettingContent.getInstance();

		int paintColor = localSettingContent.getPaintColor();
		String schemeName = localSettingContent.getSchemeName();

		int bk;
		SharedPreferences colorSpref = SpApi.instance.getSharedPreferences(backPageColorPref, 0);
		String topicName = BookReadUtils.isCustomColorName(schemeName) ? BookReadUtils.getCustomColorThemeName() : schemeName;
		SettingScheme scheme = loadSchemeByName(topicName);
		if (scheme != null && scheme.getBackgroundType() == 1) {
			bk = colorSpref.getInt(schemeName,
					localSettingContent.isDayMode() ? defaultColorLight : defaultColorDark);
			// Only logs; a default here means nothing was saved for this scheme name, or the saved
			// color equals a default.
			if (bk == defaultColorLight || bk == defaultColorDark) {
				Log.d("%%  *** topic: default back page color by '" + schemeName + "'!!! ***");
			}
		} else {
			// The mask keeps the low 24 RGB bits and the OR sets the top alpha byte to 0xA0.
			bk = 0xa0000000 | (paintColor & 0x00ffffff);
		}

		Log.d("%%  *** schemeName: " + bk);
		return bk;
	}

	public int getSchemeCount() {
		return schemeCount;
	}

	/**
	 * Turns three fractional RGB strings into an opaque color, each scaled by 256 and capped at
	 * 255: "0.5" gives 128, "1.0" gives 256 capped to 255. Fewer than three parts throws
	 * ArrayIndexOutOfBoundsException and non-numeric text throws NumberFormatException; both
	 * callers catch them.
	 */
	private static int parseRgbArray(String[] rgb) {
		String red = rgb[0];
		String green = rgb[1];
		String blue = rgb[2];
		int _r = Math.min(255, (int) (Float.parseFloat(red) * 256));
		int _g = Math.min(255, (int) (Float.parseFloat(green) * 256));
		int _b = Math.min(255, (int) (Float.parseFloat(blue) * 256));
		return Color.rgb(_r, _g, _b);
	}

	/**
	 * Parses a hex color string through BookReadUtils, returning defaultColorLight when it cannot.
	 */
	public static int parseColorOrDefault(String strColor) {
		return BookReadUtils.parseHexIntOrDefault(strColor, defaultColorLight);
	}

	/**
	 * Stores each bundled scheme's background color once. The guard reads the flag with
	 * defaultColorLight as its default, so only a stored 1 skips the work. From each cfg.ini it
	 * takes the name after "=" on the second line and the color after "=" on the fourth; "null"
	 * stores defaultColorLight. A failing asset is logged and skipped, yet the done flag is still
	 * written, so it is not retried.
	 */
	public static void initDefaultBackColors() {
		SharedPreferences colorSpref = SpApi.instance.getSharedPreferences(backPageColorPref, 0);
		if (colorSpref.getInt(backPageColorInitKey, defaultColorLight) == 1)
			return;

		SharedPreferences.Editor editor = colorSpref.edit();
		for (int i=1; i<=schemeCount;i++) {
			String cfgIniPath = backImageDir + i + "/cfg.ini";
			BufferedReader br = null;
			try {
				InputStream is = BookReadConst.getContext().getAssets()
						.open(cfgIniPath);
				br = new BufferedReader(new InputStreamReader(is));
				br.readLine();
				String readText = br.readLine();
				int index = readText.indexOf("=");
				String name = readText.substring(index + 1);
				// The preference key is the name passed through Conver's convertToTraditional, not
				// the raw cfg.ini text.
				name = Conver.getInstance().convertToTraditional(name);

				br.readLine();
				readText = br.readLine();
				index = readText.indexOf("=");
				String sOnlineId = readText.substring(index + 1);
				editor.putInt(name, (sOnlineId.equals("null")) ? defaultColorLight : parseColorOrDefault(sOnlineId));
			} catch (Exception e) {
				Log.d(e);
			} finally {
				if (null != br) {
					try {
						br.close();
					} catch (Exception e) {
						Log.logException(e);
					}
				}
			}


		}

		// Reached even when some assets failed, because each loop pass catches its own exception.
		editor.putInt(backPageColorInitKey, 1);
		editor.commit();
	}

	/**
	 * A user scheme is a directory named after the scheme under the writable SettingScheme folder;
	 * null comes back when that directory does not exist.
	 */
	public static SettingScheme loadSchemeByName(String name) {
		File f = new File(StorageUtils.getWritablePath("/SettingScheme/" + name));
		return loadSchemeFromFile(f);
	}

	/**
	 * Reads <dir>/scheme.ini line by line in a fixed order, taking each value after a fixed-length
	 * prefix, so lines must keep exactly this order and these prefix lengths. It returns null only
	 * when the directory is missing. Any parse or I/O failure stops reading silently and returns
	 * the scheme with the fields set so far.
	 */
	public static SettingScheme loadSchemeFromFile(File file) {
		SettingScheme loadScheme = null;
		RandomAccessFile raf = null;
		if (file != null && file.exists()) {
			loadScheme = new SettingScheme();
			String prePath = file.getAbsolutePath();
			// The typeface path is set to the scheme directory itself, and the title below to the
			// directory name.
			loadScheme.setTypefacePath(prePath);
			String filePath = prePath + "/scheme.ini";
			try {
				File schemeIni = new File(filePath);
				raf = new RandomAccessFile(schemeIni, "r");
				String backgroundType = raf.readLine();
				// The next line depends on the type: type 1 is followed by an image path, any
				// other type by a numeric background color.
				loadScheme.setBackgroundType(Integer.parseInt(backgroundType.substring(15)));
				if (loadScheme.getBackgroundType() == 1) {
					String backgroundImage = raf.readLine();
					loadScheme.setBackgroundImagePath(backgroundImage.substring(20));
				} else {
					String backgroundColor = raf.readLine();
					loadScheme.setBackgroundColor(Integer.parseInt(backgroundColor.substring(16)));
				}
				loadScheme.setTitle(file.getName());
				String textColor = raf.readLine();
				int textColorValue = Integer.parseInt(textColor.substring(10));
				loadScheme.setTextColor(textColorValue);
				String sTextSize = raf.readLine();
				int textSize = Integer.parseInt(sTextSize.substring(9));
				loadScheme.setTextSize(textSize);
				String typefaceIndex = raf.readLine();
				loadScheme.setStyleIndex(Integer.parseInt(typefaceIndex.substring(11)));
				String lineSpaceing = raf.readLine();
				loadScheme.setLineSpacing(Integer.parseInt(lineSpaceing.substring(9)));
				String charSpace = raf.readLine();
				loadScheme.setCharSpacing(Integer.parseInt(charSpace.substring(9)));

				// Bold, underline and italic each keep the text after their prefix, or null when
				// that text is "null"; readLine gives null at end of file, so a truncated file
				// throws here.
				String bold = raf.readLine().substring(9);
				if (!bold.equals("null"))
					loadScheme.setBoldFlag(bold);
				else
					loadScheme.setBoldFlag(null);

				String underLine = raf.readLine().substring(14);
				if (!underLine.equals("null"))
					loadScheme.setUnderLineFlag(underLine);
				else
					loadScheme.setUnderLineFlag(null);

				String italic = raf.readLine().substring(11);
				if (!italic.equals("null"))
					loadScheme.setItalicFlag(italic);
				else
					loadScheme.setItalicFlag(null);

				String createtime = raf.readLine();
				loadScheme.setCreateTime(Long.parseLong(createtime.substring(11)));
				// optional fontStyle name
				String styleName = raf.readLine();
				// The style-name line is optional: when present it is consumed and the next line
				// is read, so pointOneX gets the line after either createtime or the style name. A
				// failure in its own substring is swallowed, so the points are still read.
				if (!TextUtils.isEmpty(styleName) && styleName.contains("fontStyleName="))// fontStyleName
				{
					try {
						loadScheme.setStyleName(styleName.substring(14));
					} catch (Exception e) {
					}

					styleName = raf.readLine();
				}
				String pointOneX = styleName;
				// Each point value falls back to ColorPickerView.DEFAULT_POINT_VALUE when its line
				// is missing (null at end of file), empty or "null", so a file that ends before
				// the points still yields both picker points.
				if (TextUtils.isEmpty(pointOneX) || "null".equalsIgnoreCase(pointOneX)) {
					pointOneX = ColorPickerView.DEFAULT_POINT_VALUE;
				} else {
					pointOneX = pointOneX.substring(7);
				}

				String pointOneY = raf.readLine();
				if (TextUtils.isEmpty(pointOneY) || "null".equalsIgnoreCase(pointOneY)) {
					pointOneY = ColorPickerView.DEFAULT_POINT_VALUE;
				} else {
					pointOneY = pointOneY.substring(7);
				}
				String pointTwoX = raf.readLine();
				if (TextUtils.isEmpty(pointTwoX) || "null".equalsIgnoreCase(pointTwoX)) {
					pointTwoX = ColorPickerView.DEFAULT_POINT_VALUE;
				} else {
					pointTwoX = pointTwoX.substring(13);
				}
				String pointTwoY = raf.readLine();
				if (TextUtils.isEmpty(pointTwoY) || "null".equalsIgnoreCase(pointTwoY)) {
					pointTwoY = ColorPickerView.DEFAULT_POINT_VALUE;
				} else {
					pointTwoY = pointTwoY.substring(13);
				}
				// The points and the two transparency values are set before the chapter colors, so
				// they are kept even if one of the last four lines fails.
				PointF pointOne = new PointF(Float.parseFloat(pointOneX), Float.parseFloat(pointOneY));
				PointF pointTwo = new PointF(Float.parseFloat(pointTwoX), Float.parseFloat(pointTwoY));
				loadScheme.setPoints(new PointF[] { pointOne, pointTwo });

				String pointFirst = raf.readLine();
				if (TextUtils.isEmpty(pointFirst) || "null".equalsIgnoreCase(pointFirst)) {
					pointFirst = ColorPickerView.DEFAULT_POINT_VALUE;
				} else {
					pointFirst = pointFirst.substring(12);
				}
				String pointSec = raf.readLine();
				if (TextUtils.isEmpty(pointSec) || "null".equalsIgnoreCase(pointSec)) {
					pointSec = ColorPickerView.DEFAULT_POINT_VALUE;
				} else {
					pointSec = pointSec.substring(18);
				}
				float[] pointFloat = new float[2];
				pointFloat[0] = Float.parseFloat(pointFirst);
				pointFloat[1] = Float.parseFloat(pointSec);
				loadScheme.setTransPercent(pointFloat);

				String chapterLineColor = raf.readLine();
				// The last four values are located by the first "=", not a fixed offset; a line
				// without "=" gives -1, and substring(0) then parses the whole line.
				int start = chapterLineColor.indexOf("=");
				loadScheme.setChapterLineColor(Integer.parseInt(chapterLineColor.substring(start + 1)));

				String titleLineColor = raf.readLine();
				start = titleLineColor.indexOf("=");
				loadScheme.setTitleLineColor(Integer.parseInt(titleLineColor.substring(start + 1)));

				String chapterBg = raf.readLine();
				start = chapterBg.indexOf("=");
				loadScheme.setChapterBgColor(Integer.parseInt(chapterBg.substring(start + 1)));

				String chapterText = raf.readLine();
				start = chapterText.indexOf("=");
				loadScheme.setChapterTextColor(Integer.parseInt(chapterText.substring(start + 1)));

			} catch (Exception e) {
				// incomplete or malformed scheme file: keep the values read so far
			} finally {
				if (null != raf) {
					try {
						raf.close();
					} catch (Exception e) {
						Log.printException(e);
					}
				}
			}
		}
		return loadScheme;
	}

	/**
	 * Builds one bundled scheme; like loadDefaultSchemes, it also saves that scheme's background
	 * color as a side effect of fillSchemeFromAssets.
	 */
	public static SettingScheme createAssetScheme(int index) {
		SettingScheme myScheme = new SettingScheme();
		fillSchemeFromAssets(myScheme, index);
		return myScheme;
	}


	/**
	 * Builds bundled schemes 1 and 2 into slots 0 and 1, then writes the done flag so
	 * initDefaultBackColors skips its pass; the colors were already stored during filling, keyed
	 * by the raw title.
	 */
	public static SettingScheme[] loadDefaultSchemes() {
		SettingScheme[] schemes = new SettingScheme[2];
		for (int i = 1; i < 1 + 2; i++) {
			SettingScheme myScheme = new SettingScheme();
			fillSchemeFromAssets(myScheme, i);
			schemes[i - 1] = myScheme;
		}

		markColorInitDone();
		return schemes;

	}

	/**
	 * Writes one scheme's color with a synchronous commit; currentBackColor reads it back under
	 * the same name.
	 */
	public static void saveSchemeColor(String schemeName, int color) {
		Log.print("%%  >>> schemeName: " + schemeName + ", color: " + color);
		SharedPreferences.Editor localEditor = SpApi.instance.getSharedPreferences(backPageColorPref, 0).edit();
		localEditor.putInt(schemeName, color);
		localEditor.commit();
	}

	/**
	 * Fills a scheme from asset cfg.ini number index, in fixed line order: a skipped line, name,
	 * background-image line, hex background color, text and paint colors, integer size, style
	 * index and spacings, three style flags, create time, four chapter colors and an optional
	 * style name. Fractional RGB triples go through parseRgbArray. Failures are logged and leave
	 * the scheme partly filled; a null scheme is ignored.
	 */
	private static void fillSchemeFromAssets(SettingScheme mScheme, int index) {
		if (mScheme != null) {
			String cfgIniPath = backImageDir + index + "/cfg.ini";
			String imagePath = backImageDir + index + "/image.jpg";

			BufferedReader br = null;
			try {
				InputStream is = BookReadConst.getContext().getAssets()
						.open(cfgIniPath);
				br = new BufferedReader(new InputStreamReader(is));
				String imgPath = imagePath;
				br.readLine();

				String readText = br.readLine();
				int index2 = readText.indexOf("=");
				String name = readText.substring(index2 + 1);
				mScheme.setTitle(name);

				// Text after six characters equal to "null" selects type 2 with no image; anything
				// else selects type 1 with the folder's image.jpg.
				readText = br.readLine().substring(6);
				if (readText.equals("null")) {
					mScheme.setBackgroundType(2);
				} else { // 默认显示背景
					mScheme.setBackgroundType(1);
					mScheme.setBackgroundImagePath(imgPath);
				}

				// get backgroundcolor
				readText = br.readLine();
				index2 = readText.indexOf("=");
				String sOnlineId = readText.substring(index2 + 1);

				// The color is written to preferences under the raw title during filling, before
				// any later line can fail.
				if (sOnlineId.equals("null")) {
					saveSchemeColor(name, defaultColorLight);
				} else {
					saveSchemeColor(name, parseColorOrDefault(sOnlineId));
				}

				readText = br.readLine();
				index2 = readText.indexOf("=");
				String normalTextColor = readText.substring(index2 + 1);
				String[] rgb = normalTextColor.split(",");
				int textColorValue = parseRgbArray(rgb);
				mScheme.setTextColor(textColorValue);

				readText = br.readLine();
				index2 = readText.indexOf("=");
				String normalpaintColor = readText.substring(index2 + 1);
				String[] paintColorString = normalpaintColor.split(",");
				int paintColorValue = parseRgbArray(paintColorString);
				// The paint-color triple becomes the scheme's background color.
				mScheme.setBackgroundColor(paintColorValue);

				readText = br.readLine();
				index2 = readText.indexOf("=");
				String sTextSize = readText.substring(index2 + 1);
				int textSizeValue = Integer.parseInt(sTextSize);
				mScheme.setTextSize(textSizeValue);

				readText = br.readLine();
				index2 = readText.indexOf("=");
				String sTypeface = readText.substring(index2 + 1);
				int typefaveValue = Integer.parseInt(sTypeface);
				mScheme.setStyleIndex(typefaveValue);

				readText = br.readLine();
				index2 = readText.indexOf("=");
				String sLinespace = readText.substring(index2 + 1);
				int linespaceValue = Integer.parseInt(sLinespace);
				mScheme.setLineSpacing(linespaceValue);

				readText = br.readLine();
				index2 = readText.indexOf("=");
				String sCharspace = readText.substring(index2 + 1);
				int charspaceValue = Integer.parseInt(sCharspace);
				mScheme.setCharSpacing(charspaceValue);

				String bold = br.readLine().substring(9);
				if (!bold.equals("null"))
					mScheme.setBoldFlag(bold);
				else
					mScheme.setBoldFlag(null);

				String underLine = br.readLine().substring(14);
				if (!underLine.equals("null"))
					mScheme.setUnderLineFlag(underLine);
				else
					mScheme.setUnderLineFlag(null);

				String italic = br.readLine().substring(11);
				if (!italic.equals("null"))
					mScheme.setItalicFlag(italic);
				else
					mScheme.setItalicFlag(null);

				String createtime = br.readLine();
				mScheme.setCreateTime(Long.parseLong(createtime.substring(11)));

				// chapter title and dividing line colors
				readText = br.readLine();
				index2 = readText.indexOf("=");
				String chapterLineColor = readText.substring(index2 + 1);
				String[] chapter = chapterLineColor.split(",");
				int chapterLineColorValue = parseRgbArray(chapter);
				mScheme.setChapterLineColor(chapterLineColorValue);

				readText = br.readLine();
				index2 = readText.indexOf("=");
				String titleLineColor = readText.substring(index2 + 1);
				String[] titleLine = titleLineColor.split(",");
				int titleLineColorValue = parseRgbArray(titleLine);
				mScheme.setTitleLineColor(titleLineColorValue);

				readText = br.readLine();
				index2 = readText.indexOf("=");
				String chapterBgColor = readText.substring(index2 + 1);
				String[] chaptBg = chapterBgColor.split(",");
				int chapterBgColorValue = parseRgbArray(chaptBg);
				mScheme.setChapterBgColor(chapterBgColorValue);

				readText = br.readLine();
				index2 = readText.indexOf("=");
				String chapterTextColor = readText.substring(index2 + 1);
				String[] chaptTextBg = chapterTextColor.split(",");
				int chapterTextColorValue = parseRgbArray(chaptTextBg);
				mScheme.setChapterTextColor(chapterTextColorValue);

				// optional fontStyle name
				String styleName = br.readLine();
				// The last line may be absent; readLine then gives null and the style name stays
				// unset.
				if (styleName != null)
					mScheme.setStyleName(styleName.substring(14));

			} catch (Exception e) {
				Log.d(e);
			} finally {
				if (null != br) {
					try {
						br.close();
					} catch (Exception e) {
						Log.logException(e);
					}
				}
			}
		}
	}

	private SettingSchemeLoader() {
	}

}
