/*
 * Static helpers shared across the library: copying and listing bundled assets, cleaning file
 * names, decoding URLs, picking bitmap sample sizes, measuring the screen and system bars,
 * screening device models, turning maps into JSON, and lifecycle checks that mostly forward to
 * UnitUtils. Two static fields keep state for the life of the process: the cached channel and a
 * reused screen-size array. Several later methods are plain aliases of earlier ones, so behaviour
 * changes belong in the method they forward to. Failures are mostly logged or swallowed and turned
 * into defaults such as an empty array, zero or an early return.
 */
package com.tormelin.commonlib.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.fragment.app.Fragment;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.ManifestUtils;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.LogManager;
import com.tormelin.unit.UnitUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * Format strings for String.format when building query strings: PARAM_PAIR_FORMAT with "id"
	 * and "7" gives "&id=7", and PARAM_FORMAT with "id" gives "&id=", with the value appended
	 * afterwards.
	 */
	public static final String PARAM_FORMAT = "&%s=";
	public static final String PARAM_PAIR_FORMAT = "&%s=%s";

	/**
	 * Hands back a single result typed as Object, so the receiver has to know its real type and
	 * cast it.
	 */
	public interface TaskCallBack {
		void onResult(Object t);
	}

	public static final int BUFFER_SIZE = 8192;

	/**
	 * Copies an asset from the app context's AssetManager into a file path, creating the parent
	 * directories and the file when the file is missing. An existing target is overwritten from
	 * its start, because FileOutputStream opens without append. Failures are only logged or end
	 * the copy silently, so callers get no signal and must inspect the target file if the outcome
	 * matters.
	 */
	public static void copyAssetFile(String assetFileSrc, String targetFileSrc) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = FrameLibConst.appContext.getAssets().open(assetFileSrc);
			File file = new File(targetFileSrc);
			// A path with no parent makes getParentFile() return null, which throws here and ends
			// the copy through this inner catch. The finally block still closes the asset stream
			// on that return.
			if (!file.exists()) { // 输出流
				try {
					file.getParentFile().mkdirs();// 递归创建目录
				} catch (Exception e) {
					// give up silently if the directory cannot be created
					return;
				}
			}

			if (!file.exists()) { // 输出流
				try {
					file.createNewFile();// 创建文件
				} catch (Exception e) {
					// give up silently if the file cannot be created
					return;
				}
			}

			fos = new FileOutputStream(targetFileSrc);
			// Copies in 1024-byte chunks. read returns -1 only at end of stream, and len bounds
			// each write, so the last partial chunk is written without padding.
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			// The streams are closed here on success and again in finally. A second close has no
			// effect under the Closeable contract, and the finally path covers exceptions thrown
			// partway through the copy.
			is.close();
			fos.close();
		} catch (Exception e) {
			Log.printStackTrace(e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e1) {
				Log.printStackTrace(e1);
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					Log.printStackTrace(e1);
				}
			}

		}
	}

	/**
	 * Deletes the colon, asterisk, question mark, angle brackets, pipe, straight double quote and
	 * left curly quote, then trims both ends, so " a:b?c " becomes "abc". Slashes and backslashes
	 * are kept.
	 */
	public static String removeIllegalFileNameChars(String strs) throws PatternSyntaxException {
		Pattern pattern = Pattern.compile("[:*?<>|\"“]");
		Matcher matcher = pattern.matcher(strs);
		return matcher.replaceAll("").trim();
	}

	/**
	 * Cached result of getChannel. Because the field is public, any code can overwrite it, and a
	 * non-empty value set here is returned without reading the manifest.
	 */
	public static String channel;

	/**
	 * Reads the CHANGDU_DEFAULT_CHL meta-data and trims it, falling back to a ten-zero string when
	 * it is empty or absent. Either result is cached, so the first call fixes the value for the
	 * process.
	 */
	public static String getChannel(Context con) {
		if (!TextUtils.isEmpty(channel)) {
			return channel;
		}
		String chn = ManifestUtils.getMetaData(con, "CHANGDU_DEFAULT_CHL");
		if (!TextUtils.isEmpty(chn)) {
			chn = chn.trim();
		} else {
			chn = "0000000000";
		}
		channel = chn;
		return chn;
	}

	/**
	 * Matches this process's pid against the list of running app processes. Returns an empty
	 * string when the service or the list is unavailable, when no entry matches, or when iteration
	 * throws.
	 */
	private static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String processName = "";
		if (am != null && am.getRunningAppProcesses() != null) {
			try {
				for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
					if (process.pid == pid) {
						processName = process.processName;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return processName;
	}

	/**
	 * 解码URL参数
	 */
	public static String decodeUrl(String url) {
		// URLDecoder turns '+' into a space and throws on malformed percent escapes. The fallback,
		// Uri.decode, leaves '+' alone, so '+' is first rewritten as %20 to get the same space;
		// for example, "a+b%2Cc" yields "a b,c" on the first path, and any '+' also becomes a
		// space if the fallback runs.
		String decoded = null;
		try {
			decoded = URLDecoder.decode(url);
		} catch (Throwable e) {
			decoded = Uri.decode(url.replace("+", "%20"));
		}
		return decoded;
	}

	/**
	 * 计算缩放比
	 */
	public static int calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
		// outWidth and outHeight are read from options, so they must be filled before this call.
		// The result is a power of two: for a 4000x3000 image and a 1000x1000 request it goes 1,
		// 2, then 4, where 1000x750 fits, so 4 is returned.
		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			final int width = options.outWidth;
			final int height = options.outHeight;
			if (width > reqWidth || height > reqHeight) {
				// Double inSampleSize until both scaled dimensions fit within the requested size.
				while ((width / inSampleSize) > reqWidth || (height / inSampleSize) > reqHeight) {
					inSampleSize *= 2;
				}
			}
		} else {
			// A width or height that is zero or less means there is no target, and the image is
			// halved by default.
			inSampleSize = 2;
		}
		return inSampleSize;
	}

	static public String[] listAssetFonts() {
		// Starts empty so that an IOException still returns an array rather than null.
		String[] list = new String[0];
		try {
			list = FrameLibConst.appContext.getAssets().list("font");
		} catch (IOException e) {
			Log.printStackTrace(e);
		}
		return list;
	}

	/**
	 * True only when listing the font asset folder gives at least one entry. Any Throwable during
	 * the listing counts as no fonts.
	 */
	public static boolean hasAssetFonts() {
		try {
			String[] list = listAssetFonts();
			return (list != null && list.length > 0);
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * Pixel size of the system navigation_bar_height dimension. It is 0 when that resource is
	 * missing or when hasNavigationBar reports no bar.
	 */
	public static int getNavigationBarHeight(Context context) {
		int result = 0;
		Resources res = context.getResources();
		int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0 && hasNavigationBar(context)) {
			result += res.getDimensionPixelSize(resourceId);
		}

		return result;
	}

	/**
	 * 获取状态栏的高度
	 */
	public static int getStatusBarHeight(Context context) {
		// Pixel size of the system status_bar_height dimension, or 0 when that resource id is not
		// found. It does not check whether the bar is currently shown.
		int result = 0;
		Resources res = context.getResources();
		int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = res.getDimensionPixelSize(resourceId);
		}

		return result;
	}

	/**
	 * From API 30 on, it compares the display's usable height with its real height and reports a
	 * bar whenever they differ. Below 30 it reports a bar only when the device has neither a
	 * permanent menu key nor a hardware back key.
	 */
	public static boolean hasNavigationBar(Context con) {
		boolean hasNavigationBar = false;
		if (android.os.Build.VERSION.SDK_INT >= 30) {

			// Context.getDisplay throws for a context that is not tied to a display, so callers on
			// API 30 and up need a visual context such as an Activity.
			Display display = con.getDisplay();
			Point point = new Point();
			Point fullPoint = new Point();
			display.getSize(point);// 获取到可用于显示app内容的尺寸，不包括导航栏和状态栏。
			display.getRealSize(fullPoint);// 获取到全屏尺寸

			if (fullPoint.y == point.y) {
				hasNavigationBar = false;
			} else {
				hasNavigationBar = true;
			}

		} else {

			boolean hasMenuKey = ViewConfiguration.get(con).hasPermanentMenuKey();
			boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			if (!hasMenuKey && !hasBackKey) {// 判断是否存在导下方导航键
				hasNavigationBar = true;
			}

		}

		return hasNavigationBar;
	}

	/**
	 * Shared buffer. Every getRealScreenSize call rewrites this one array and returns it, so a
	 * reference kept by a caller changes on later calls.
	 */
	static int[] screenSize;

	/**
	 * Stores the physical display size in pixels, system bar areas included, as width then height.
	 * When getRealSize is missing, the array keeps its previous values, or zeros on first use.
	 */
	public static int[] getRealScreenSize(Activity activity) {

		if (screenSize == null) {
			screenSize = new int[2];
		}
		int[] size = screenSize;

		Point point = new Point();
		try {
			Display display = activity.getWindowManager().getDefaultDisplay();
			display.getRealSize(point);
			size[0] = point.x;
			size[1] = point.y;
		} catch (NoSuchMethodError e) {
		}

		return size;
	}


	/**
	 * Resolves the Activity that hosts the view and returns the same shared array as
	 * getRealScreenSize.
	 */
	public static int[] getRealScreenSizeForView(View view) {
		Activity activity = AndroidCompatUtils.getActivityFromView(view);

		return getRealScreenSize(activity);
	}


	/**
	 * 设备在已知的不兼容机型列表中时返回false
	 */
	public static boolean isDeviceCompatible() {
		// Returns false when the SDK level is 23 to 28 and Build.MODEL or Build.DEVICE matches a
		// string listed for that level; every other level returns true. Some checks use contains,
		// which is case-sensitive, and others use equalsIgnoreCase, so a new entry must pick its
		// matching style on purpose. A lowercase and a capitalised spelling of one string each
		// need their own contains check. Every check returns at its first match, so the order of
		// the checks does not change the result.
		int SDKVersion = android.os.Build.VERSION.SDK_INT;
		if (SDKVersion == 23) {

			String model = android.os.Build.MODEL;
			if (model.contains("Z981")) {
				return false;
			}
			String device = android.os.Build.DEVICE;
			if (device.contains("Z981")) {
				return false;
			}
			if (model.contains("CPH1613")) {
				return false;
			} else if (device.contains("CPH1613")) {
				return false;
			}
			if (model.contains("CPH1611")) {
				return false;
			} else if (device.contains("CPH1611")) {
				return false;
			}

			if (model.contains("ASUS_Z00LD")) {
				return false;
			} else if (device.contains("ASUS_Z00LD")) {
				return false;
			}
			if (model.contains("ASUS_X007D")) {
				return false;
			} else if (device.contains("ASUS_X007D")) {
				return false;
			}
			if (model.contains("ASUS_Z00UD")) {
				return false;
			} else if (device.contains("ASUS_Z00UD")) {
				return false;
			}
			if (model.contains("ASUS_X00ADA")) {
				return false;
			} else if (device.contains("ASUS_X00ADA")) {
				return false;
			}
			if (model.contains("ASUS_Z011D")) {
				return false;
			} else if (device.contains("ASUS_Z011D")) {
				return false;
			}
			if (model.equalsIgnoreCase("Lenovo Z90a40")) {
				return false;
			} else if (device.equalsIgnoreCase("Lenovo Z90a40")) {
				return false;
			}
			if (model.equalsIgnoreCase("KIW-L24")) {
				return false;
			} else if (device.equalsIgnoreCase("KIW-L24")) {
				return false;
			}
			if (model.equalsIgnoreCase("HUAWEI KII-L21")) {
				return false;
			} else if (device.equalsIgnoreCase("HUAWEI KII-L21")) {
				return false;
			}

			if (model.equalsIgnoreCase("HUAWEI KII-L23")) {
				return false;
			} else if (device.equalsIgnoreCase("HUAWEI KII-L23")) {
				return false;
			}

			if (model.equalsIgnoreCase("JDN-L01")) {
				return false;
			} else if (device.equalsIgnoreCase("JDN-L01")) {
				return false;
			}

			if (model.equalsIgnoreCase("HUAWEI RIO-L01")) {
				return false;
			} else if (device.equalsIgnoreCase("HUAWEI RIO-L01")) {
				return false;
			}

			if (model.equalsIgnoreCase("LG-H811")) {
				return false;
			} else if (device.equalsIgnoreCase("LG-H811")) {
				return false;
			}
			if (model.equalsIgnoreCase("LG-H815")) {
				return false;
			} else if (device.equalsIgnoreCase("LG-H815")) {
				return false;
			}

			if (model.equalsIgnoreCase("VS990")) {
				return false;
			} else if (device.equalsIgnoreCase("VS990")) {
				return false;
			}

			if (model.equalsIgnoreCase("SM-A9000")) {
				return false;
			} else if (device.equalsIgnoreCase("SM-A9000")) {
				return false;
			}

			if (model.contains("R9s")) {
				return false;
			}
			if (device.contains("R9s")) {
				return false;
			}
			if (model.equalsIgnoreCase("LGE V10")) {
				return false;
			} else if (device.equalsIgnoreCase("LGE V10")) {
				return false;
			}

			if (model.equalsIgnoreCase("E6553")) {
				return false;
			} else if (device.equalsIgnoreCase("E6553")) {
				return false;
			}

			if (model.equalsIgnoreCase("ZenFone Go")) {
				return false;
			} else if (device.equalsIgnoreCase("ZenFone Go")) {
				return false;
			}

			if (model.equalsIgnoreCase("ZB552KL")) {
				return false;
			} else if (device.equalsIgnoreCase("ZB552KL")) {
				return false;
			}

			if (model.equalsIgnoreCase("ZenFone 2 Laser")) {
				return false;
			} else if (device.equalsIgnoreCase("ZenFone 2 Laser")) {
				return false;
			}

			if (model.equalsIgnoreCase("Galaxy A9")) {
				return false;
			} else if (device.equalsIgnoreCase("Galaxy A9")) {
				return false;
			}
			if (model.equalsIgnoreCase("Le X526")) {
				return false;
			} else if (device.equalsIgnoreCase("Le X526")) {
				return false;
			}

			if (model.equalsIgnoreCase("One M9")) {
				return false;
			} else if (device.equalsIgnoreCase("One M9")) {
				return false;
			}

			if (model.equalsIgnoreCase("HTC Butterfly 3")) {
				return false;
			} else if (device.equalsIgnoreCase("HTC Butterfly 3")) {
				return false;
			}

			if (model.contains("Alcatel_6055U")) {
				return false;
			} else if (device.contains("Alcatel_6055U")) {
				return false;
			}

			if (model.contains("ZE550KL")) {
				return false;
			} else if (device.contains("ZE550KL")) {
				return false;
			}

			if (model.contains("GX8")) {
				return false;
			} else if (device.contains("GX8")) {
				return false;
			}

			if (device.contains("r9s")) {
				return false;
			}

			if (device.equalsIgnoreCase("osprey_udstv")) {
				return false;
			}
		} else if (SDKVersion == 24) {
			String device = android.os.Build.DEVICE;
			if (device.equalsIgnoreCase("gts210wifi")) {
				return false;
			}
			if (device.contains("kinzie")) {
				return false;
			}
			if (device.equalsIgnoreCase("j3popltevzw")) {
				return false;
			}
			if (device.equalsIgnoreCase("panell_d")) {
				return false;
			}
			if (device.equalsIgnoreCase("panell_dt")) {
				return false;
			}
			if (device.equalsIgnoreCase("gts210lte")) {
				return false;
			}
			if (device.contains("on5xltechn")) {
				return false;
			}
		} else if (SDKVersion == 25) {
			String model = android.os.Build.MODEL;
			if (model.equalsIgnoreCase("Moto Z (2) Play")) {
				return false;
			}
			String device = android.os.Build.DEVICE;

			if (device.equalsIgnoreCase("Moto Z (2) Play")) {
				return false;
			}
			if (device.contains("Z2+Play")) {
				return false;
			}
			if (model.contains("Moto Z2 Play")) {
				return false;
			}
			if (device.contains("Moto Z2 Play")) {
				return false;
			}

			if (device.equalsIgnoreCase("j2y18lte")) {
				return false;
			}

			if (device.equalsIgnoreCase("albus")) {
				return false;
			}

			if (device.equalsIgnoreCase("sanders_nt")) {
				return false;
			}
		} else if (SDKVersion == 26) {
			String device = android.os.Build.DEVICE;
			if (device.equalsIgnoreCase("ali")) {
				return false;
			}

			if (device.equalsIgnoreCase("albus")) {
				return false;
			}
		} else if (SDKVersion == 28) {
			String model = android.os.Build.MODEL;

			String device = android.os.Build.DEVICE;
			if (device.equalsIgnoreCase("bali")) {
				return false;
			}

			if (device.equalsIgnoreCase("ali")) {
				return false;
			}

			if (device.equalsIgnoreCase("albus")) {
				return false;
			}

			if (device.contains("aljeter")) {
				return false;
			}
			if (device.contains("itel-W6501")) {
				return false;
			}

			if (model.equalsIgnoreCase("moto g(6) play")) {
				return false;
			}
			if (device.equalsIgnoreCase("moto g(6) play")) {
				return false;
			}

			if (model.equalsIgnoreCase("moto g(6)")) {
				return false;
			}
			if (device.equalsIgnoreCase("moto g(6)")) {
				return false;
			}
			if (model.contains("Moto g6")) {
				return false;
			}
			if (device.contains("Moto g6")) {
				return false;
			}
			if (model.equalsIgnoreCase("Moto Z (2) Play")) {
				return false;
			}
			if (device.equalsIgnoreCase("Moto Z (2) Play")) {
				return false;
			}
			if (model.equalsIgnoreCase("moto e6s")) {
				return false;
			}
			if (device.equalsIgnoreCase("moto e6s")) {
				return false;
			}
			if (device.contains("Z2+Play")) {
				return false;
			}

			if (device.contains("Z2 Play")) {
				return false;
			}

			if (device.contains("moto+g6")) {
				return false;
			}
			if (device.contains("moto+g(6)")) {
				return false;
			}
			if (device.contains("HWJAT-M")) {
				return false;
			}
			if (device.contains("pokerp")) {
				return false;
			}

			if (device.contains("HWMRD-M1")) {
				return false;
			}
			if (device.contains("HWAMN-M")) {
				return false;
			}

			if (model.contains("Moto Z2 Play")) {
				return false;
			}
			if (device.contains("Moto Z2 Play")) {
				return false;
			}

			if (device.equalsIgnoreCase("itel-W6501")) {
				return false;
			}
		} else if (SDKVersion == 27) {
			String device = android.os.Build.DEVICE;
			if (device.contains("potter_n")) {
				return false;
			}
		}

		return true;
	}


	/**
	 * 将Map转为JSON字符串
	 */
	public static String mapToJson(Map<String, Object> extra) {
		// Returns an empty string, not "{}", for a null or empty map. A value that JSONObject.put
		// rejects, such as a NaN or infinite number, is logged and its key is left out, while the
		// other keys still reach the result.
		String result = "";
		if(extra == null || extra.isEmpty()){
			return result;
		}
		
		JSONObject jsonObj = new JSONObject();
		for(String key:extra.keySet()){
			try {
				jsonObj.put(key, extra.get(key));
			} catch (JSONException e) {
				LogManager.logError(e);
			}
		}
		result = jsonObj.toString();
		return result;
	}

	/**
	 * True when AndroidCompatUtils finds no Activity for the context, and also when the Activity
	 * it finds is destroyed. A context with no Activity therefore never counts as live.
	 */
	public static boolean isContextDestroyed(Context context) {
		Activity activity = AndroidCompatUtils.getActivity(context);
		return activity == null || isActivityDestroyed(activity);
	}

	public static boolean isActivityDestroyed(Activity activity) {
		return UnitUtils.isActivityDestroyed(activity);
	}

	public static boolean isViewDestroyed(View view) {
		return UnitUtils.isViewDestroyed(view);
	}

	public static boolean isFragmentDestroyed(Fragment fragment) {
		return UnitUtils.isFragmentDestroyed(fragment);
	}

	/**
	 * A null context gives false. Otherwise the process name is compared with the package name,
	 * since the default process is named after the package. When the name cannot be read, a
	 * current Activity decides instead: any Activity whose simple class name is not
	 * BrowserActivity counts as the main process. With no name and no Activity, the empty name
	 * never equals the package name, so the result is false.
	 */
	public static boolean isMainProcess(Context context) {
		if (context == null) {
			return false;
		}
		String packageName = context.getApplicationContext().getPackageName();
		String processName = getProcessName(context);

		// 无法取得进程名时，根据当前Activity判断
		if(TextUtils.isEmpty(processName)){
			Activity activity = AndroidCompatUtils.getActivity(context);
			if (activity != null) {
				return !activity.getClass().getSimpleName().equalsIgnoreCase("BrowserActivity");
			}
		}
		return packageName.equals(processName);
	}


	/**
	 * Alias of isFragmentDestroyed.
	 */
	public static boolean isFragmentGone(Fragment frgment) {
			return isFragmentDestroyed(frgment);
	}

	/**
	 * Asks UnitUtils.isActivityFinished, which is a different check from isActivityDestroyed.
	 */
	public static boolean isActivityInvalid(Activity activity) {
		return UnitUtils.isActivityFinished(activity);
	}

	/**
	 * Alias of isContextDestroyed.
	 */
	public static boolean isContextInvalid(Context context) {
		return isContextDestroyed(context);
	}

	/**
	 * True when the view can no longer be shown: it is null or its activity is gone.
	 */
	public static boolean isViewInvalid(View view) {
		return view == null || UnitUtils.isViewFinished(view);
	}

	/**
	 * Alias of removeIllegalFileNameChars.
	 */
	public static String stripInvalidFileChars(String name) {
		return removeIllegalFileNameChars(name);
	}

	public static String[] getFontFiles() {
		return listAssetFonts();
	}

	/**
	 * Alias of getRealScreenSizeForView, so it returns the same shared array.
	 */
	public static int[] getRealScreenSizeByView(View view) {
		return getRealScreenSizeForView(view);
	}

	/**
	 * Makes the parent folders of the file path and gives the path back.
	 */
	public static String prepareFilePath(String path) {
		// A bare file name has no parent, so nothing is created. The mkdirs result is not checked,
		// and the path comes back unchanged either way.
		File parent = new File(path).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return path;
	}
}
