/*
 * Static helpers for the reader: unit conversion, flags kept in SharedPreferences through SpApi,
 * reflection wrappers around View, ProgressBar and the telecom service, keyboard control, and
 * bitmap scaling and rounding. They also cover hashing, filename and size formatting, and lenient
 * number parsing. Most methods stand alone and share state only through
 * BookReadConst.getContext(), which many of them need to be non-null, and the SettingContent
 * singleton. Reflection and parsing failures are mostly logged or swallowed and turned into a
 * fallback value rather than thrown.
 */
package com.tormelin.bookread.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.apilib.db.SpApi;
import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.ViewerActivity;
import com.tormelin.bookread.common.RoundedBitmaps;
import com.tormelin.bookread.lib.util.Utils;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.resource.dynamic.DynamicResource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

public class BookReadUtils {

    /**
     * Used with matches(), so the whole string must be ASCII digits: "-1", "1.5" and " 7" all
     * fail.
     */
    public static Pattern NUMERIC_PATTERN = Pattern.compile("[0-9]+");

    // isNumeric("02") = true, isNumeric("a") = false
    /** Whether the reader is in day mode; the view is only the caller's context. */
    public static boolean isDayMode(View view) {
        return com.tormelin.bookread.setting.SettingContent.getInstance().isDayMode();
    }

    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            return NUMERIC_PATTERN.matcher(str).matches();
        }
    }

    public static float spToPxDynamic(float sp) {
        // Converts with the current display density and font scale, then passes the pixel size
        // through DynamicResource.scaleFontSize. Unlike spToPx, it has no branch for a null
        // context.
        return DynamicResource.scaleFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                BookReadConst.getContext().getResources().getDisplayMetrics()));
    }

    public static float spToPx(final float sp) {
        if (BookReadConst.getContext() != null)
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                    BookReadConst.getContext().getResources().getDisplayMetrics());
        // Without a context the value is returned unconverted, e.g. 16 stays 16.
        return sp;
    }

    public static boolean isPurchaseHintEnabled(long buyCount) {
        // Keeps one flag per purchase count under "purchasehint" plus the count, e.g. buyCount 5
        // reads "purchasehint5"; a count never set reads as true.
        SharedPreferences sp = SpApi.instance.getSharedPreferences("USERDATA", 0);
        return sp.getBoolean("purchasehint" + buyCount, true);
    }

    public static void setPurchaseHint(long buyCount, boolean check) {
        SharedPreferences sp = SpApi.instance.getSharedPreferences("USERDATA", 0);
        SharedPreferences.Editor editor = sp.edit();
        // commit() writes to disk on the calling thread before returning.
        editor.putBoolean("purchasehint" + buyCount, check).commit();
    }

    public final static boolean isOnMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public final static boolean isKeyguardLocked(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return manager.inKeyguardRestrictedInputMode();
    }

    public static boolean isInCall() {
        boolean result = false;
        try {
            // Reaches the platform's isInCall by reflection; a null service, a missing method or a
            // failing call is logged and reported as not in a call.
            Object telecomManager = BookReadConst.getContext().getSystemService(Context.TELECOM_SERVICE);
            Method method = telecomManager.getClass().getDeclaredMethod("isInCall");
            method.setAccessible(true);
            Object value = method.invoke(telecomManager);
            if (value instanceof Boolean) {
                result = (Boolean) value;
            }
        } catch (Throwable t) {// 防止反射的时候出现异常
            Log.printStackTrace(t);
        }

        return result;
    }

    public static void setLayerTypeCompat(View view, int layerType, Paint paint) {
        if (view != null) {
            try {
                // Looks the method up at run time and logs any failure instead of throwing; a null
                // view does nothing.
                Method method = View.class.getMethod("setLayerType", int.class, Paint.class);
                method.invoke(view, layerType, paint);
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }
    }

    public static boolean isHardwareAccelerated(View view) {
        boolean result = false;

        if (view != null) {
            try {
                Method method = View.class.getMethod("isHardwareAccelerated");
                // A null view or any reflection failure leaves the result false.
                result = (Boolean) method.invoke(view);
            } catch (NoSuchMethodException e) {
                Log.printStackTrace(e);
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }

        return result;
    }

    public static void setProgressBarField(ProgressBar view, String field, int padding) {
        if (view == null) {
            return;
        }
        try {
            // Writes any int field of ProgressBar by name, even a private one; an unknown name or
            // a wrong type is swallowed without logging, and the bar stays unchanged.
            Field progressBarField = ProgressBar.class.getDeclaredField(field);
            if (progressBarField != null) {
                progressBarField.setAccessible(true);
                progressBarField.setInt(view, padding);
            }
        } catch (Exception e) {
        }
    }

    private static String toHex(byte bts[]) {
        String sOut = "";
        String stmp;
        for (int i = 0; i < bts.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255, e.g. -1 becomes 255 and gives
            // "ff". One-digit values get a leading zero, so 10 gives "0a" and each byte yields two
            // lowercase characters.
            stmp = Integer.toHexString(bts[i] & 0x000000FF);
            if (stmp.length() == 1) {
                sOut += "0";
            }
            sOut += stmp;
        }
        return sOut;
    }

    public final static String md5(String str) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            // Hashes the string's bytes in the platform default charset; the 16-byte digest
            // becomes 32 hex characters, or null if MD5 is unavailable.
            messageDigest.update(str.getBytes());

            return toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String md5IgnoreCase(String str) {
        // Null or empty input yields an empty string rather than a hash; otherwise the text is
        // lowercased first, so "ABC" and "abc" hash alike.
        if (TextUtils.isEmpty(str))
            return "";

        return md5(str.toLowerCase());
    }

    public static void showSoftInputIfAccepting(View etInput) {
    	if(etInput != null) {
    		Context ctx = etInput.getContext();
            InputMethodManager inputMethodManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is forced open only when the input method manager already reports it is
            // accepting text; otherwise nothing happens.
            if (inputMethodManager.isAcceptingText()) {
                inputMethodManager.showSoftInput(etInput, InputMethodManager.SHOW_FORCED);
            }
    	}
    }

    public static boolean endsWithAnySuffix(String checkItsEnd, int arrayResourceId) {
        if (checkItsEnd == null)
            return false;

        // Only the input is lowercased, so a suffix matches only if it is itself lowercase:
        // "BOOK.TXT" matches ".txt" but not ".TXT".
        String[] suffixes = BookReadConst.getContext().getResources().getStringArray(arrayResourceId);

        for (String suffix : suffixes) {
            if (checkItsEnd.toLowerCase().endsWith(suffix)) {
                return true;
            }
        }

        return false;
    }

    @SuppressLint("NewApi")
    public static Bitmap createRoundedBitmap(Bitmap orgBit, int newWidth, int newHeight, int round) {
        // Scales only when the size differs and both new dimensions are positive; otherwise the
        // original bitmap is rounded as it is.
        if (orgBit.getHeight() != newHeight || orgBit.getWidth() != newWidth) {
            if (newWidth > 0 && newHeight > 0) {
                Bitmap newBit = Bitmap.createScaledBitmap(orgBit, newWidth, newHeight, true);
                newBit.sameAs(orgBit);
                orgBit = newBit;
            }
        }

        Bitmap bmp = null;
        try {
            // A round of 0 selects the default rounding; an OutOfMemoryError while rounding makes
            // the method return null.
            if (round == 0) {
                bmp = RoundedBitmaps.toRoundedBitmapDefault(orgBit);
            } else {
                bmp = RoundedBitmaps.toRoundedBitmap(orgBit, round);
            }
        } catch (OutOfMemoryError e) {
            Log.printStackTrace(e);
        }

        return bmp;
    }
    
    public static Bitmap createScaledBitmap(Bitmap orgBit, int newWidth, int newHeight) {
    	// Also rounds the bitmap, with the default rounding, because it passes a round of 0.
    	return createRoundedBitmap(orgBit, newWidth, newHeight, 0);
    }

    public static String convertText(String string) {
        return Utils.convertText(string);
    }

    /**
     * get stripped filename. i.e. remove tailing (.ext)
     * 
     * @param filename
     * @return
     */
    public static String stripExtension(String filename) {
        // Cuts at the last dot, so "a.b.txt" gives "a.b" and ".hidden" gives an empty string; a
        // name with no dot is returned whole.
        int end = filename.lastIndexOf('.');
        return end >= 0 ? filename.substring(0, end) : filename;
    }

    public static String stripLeadingIndex(String filename) {
        // Needs more than five characters; the first four must parse as an int and the fifth must
        // be a space. For "0012 Title" the result is " Title", because the cut is at index 4 and
        // the space stays.
        if (filename != null && filename.length() > 5) {
            String index = filename.substring(0, 5);
            boolean numberdIndex = false;
            try {
                Integer.valueOf(index.substring(0, 4));
                numberdIndex = true;
            } catch (Throwable t) {
            }
            if (index.charAt(4) == ' ' && numberdIndex) {
                filename = filename.substring(4);
            }
        }

        return filename;
    }

    public static String formatFileSize(float size) {
        // Input is in bytes. Below 1024*1024 the value is shown in KB with a floor of 0.01, so 5
        // gives "0.01 KB" and 512 gives "0.50 KB"; 2097152 gives "2.00 MB".
        if (size < 1024l * 1024) {
            size = Math.max(0.01f, size / 1024l);
            return String.format("%.2f KB", size);
        } else if (size < 1024l * 1024 * 1024) {
            return String.format("%.2f MB", size / (1024l * 1024));
        } else {
            return String.format("%.2f GB", size / (1024l * 1024 * 1024));
        }
    }

    public static void hideKeyboard(View v) {
        if (null != v) {
            // Clears focus first, then hides the keyboard for the view's window through the
            // application context.
            v.clearFocus();
            InputMethodManager imm = (InputMethodManager) BookReadConst.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder token = v.getWindowToken();
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    public static void hideKeyboardIfActive(View v) {
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Returns early when the input method is not active for any view.
            if (!imm.isActive()) {
                return;
            }
            IBinder token = v.getWindowToken();
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    public static boolean isPackageInstalled(Context context, String name) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // First scans all installed packages and compares names ignoring case; only if that
            // finds nothing do the exact-name lookups below run.
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            boolean foundApp = false;
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equalsIgnoreCase(name)) {
                    foundApp = true;
                    break;
                }
            }

            if (!foundApp) {
                // For an unknown name getPackageInfo throws, which lands in the catch and returns
                // false. The GET_ACTIVITIES lookup below runs only if this call returns null
                // without throwing.
                PackageInfo packageInfo = packageManager.getPackageInfo(name, PackageManager.GET_UNINSTALLED_PACKAGES);
                if (packageInfo != null) {
                    return true;
                }
            }

            if (!foundApp) {
                PackageInfo packageInfo = packageManager.getPackageInfo(name, PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    return true;
                }
            }

            return foundApp;
        } catch (Exception e) {

        }

        return false;
    }

    public static String formatTime(long millis, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Builds a new formatter on each call, in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(calendar.getTime());
    }

    /**
     * eg: yyyy-MM-dd HH:mm
     */
    public static String formatDateMinute(long longmillis) {
        return formatTime(longmillis, "yyyy-MM-dd HH:mm");
    }

    public static boolean isSettingEnabledForView(View v) {
        // Only views hosted by ViewerActivity follow the reader setting; every other view is
        // treated as enabled.
        if (AndroidCompatUtils.getActivity(v) instanceof ViewerActivity) {
            return SettingContent.getInstance().isReaderSettingEnabled();
        }
        return true;
    }

    public static float[] ensureFloatArrayCapacity(float[] array, int maxLength) {
        float[] newArray = null;
        // A null array gets exactly maxLength slots, and a long enough array is returned as it is.
        // A shorter array is replaced by one of twice maxLength with the old values copied to its
        // start, e.g. length 3 and maxLength 5 gives length 10.
        if (array == null) {
            array = new float[maxLength];
        } else if (array.length < maxLength) {
            newArray = new float[maxLength * 2];
            int length = array.length;
            int i;
            for (i = 0; i < length; i++) {
                newArray[i] = array[i];
            }
            return newArray;
        }
        return array;
    }

    public static float applyDimensionCompat(int unit, float value) {
        DisplayMetrics metrics = BookReadConst.getContext().getResources().getDisplayMetrics();
        return TypedValue.applyDimension(unit, value, metrics);
    }

    public static double parseDouble(String strDou) {
        return parseDoubleOrDefault(strDou, 0d);
    }

    public static double parseDoubleOrDefault(String strDou, double defaultValue) {
        // Null, empty or unparseable text yields the default, and the parse failure is logged;
        // e.g. "1.5" gives 1.5 and "abc" gives the default.
        if (!TextUtils.isEmpty(strDou)) {
            try {
                return Double.parseDouble(strDou);
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }

        return defaultValue;
    }

    public static int parseIntOrDefault(String strInt, int defaultValue) {
        // Same rules as parseDoubleOrDefault, for ints; out-of-range text such as "3000000000"
        // also fails and gives the default.
        if (!TextUtils.isEmpty(strInt)) {
            try {
                return Integer.parseInt(strInt);
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }

        return defaultValue;
    }

    public static int parseHexIntOrZero(String strInt) {
        return parseHexIntOrDefault(strInt, 0);
    }

    public static int parseHexIntOrDefault(String strInt, int defaultValue) {
        // Parses as a BigInteger in base 16, then intValue keeps the low 32 bits. "ff" gives 255,
        // "0x1F" gives 31 after the prefix is stripped, and "100000000" gives 0.
        Number num = parseBigNumber(strInt, defaultValue, 16);
        return num.intValue();
    }

    private static Number parseBigNumber(String val, Number def, int radix) {

        // A null default throws NumberFormatException. Otherwise the default is returned when val
        // is null, the radix is outside 3..35, or parsing fails.
        if (def == null) {
            throw new NumberFormatException();
        }

        if (radix > 2 && radix < 36 && val != null) {

            try {

                if (radix == 16 && val.startsWith("0x") || val.startsWith("0X")) {
                    val = val.substring(2);
                } else if (radix == 8 && val.startsWith("0")) {
                    val = val.substring(1);
                }

                def = new BigInteger(val, radix);
            } catch (Exception ex) {
                Log.printStackTrace(ex);
            }
        }
        return def;
    }

    public static Bitmap decodeBitmapResource(int id) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            // A decode that throws is logged and yields null; decodeResource can also return null
            // when the resource cannot be decoded.
            bitmap = BitmapFactory.decodeResource(BookReadConst.getContext().getResources(), id, option);
        } catch (Exception e) {
            Log.printStackTrace(e);
            return null;
        }

        return bitmap;
    }

    public static void setLayerType(View view, int layerType) {
        setLayerTypeCompat(view, layerType, null);
    }

    // Screen
    public static int[] getScreenSize(Activity activity) {
        return com.tormelin.frame.Utils.getRealScreenSize(activity);
    }

    public static int[] getDisplaySize() {
        return com.tormelin.frame.Utils.getScreenSize();
    }

    public static float dimenToPx(float dip) {
        return DimenUtils.dpToPx(dip);
    }

    public static int dpToPx(float dp) {
        return DimenUtils.dpToPx(dp);
    }

    public static int dpToPxInt(float dip) {
        return (int) (dimenToPx(dip) + 0.5f);
    }

    public static int scrollModel;

    public static int getScrollModel() {
        SharedPreferences sp = SpApi.instance.getSharedPreferences("setting", 0);
        // Reads the "setting" file under the key "croll_model" and defaults to 1; setScrollModel
        // writes the same key, so the two must stay in step.
        return sp.getInt("croll_model", 1);
    }

    public static void setScrollModel(int model) {
        SharedPreferences sp = SpApi.instance.getSharedPreferences("setting", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("croll_model", model);
        editor.commit();
    }
    
    public static String wrapClassName(Class<?> cls) {
        // e.g. String.class gives "[String]".
        return "[" + cls.getSimpleName() + "]";
    }

    public final static boolean isActionAllowed(int actionId, int interval) {
        return FrameUtils.isActionAllowed(actionId, interval);
    }
    
    public static String getCustomColorThemeName() {
        boolean isDayMode = SettingContent.getInstance().isDayMode();
        // Joins the current mode's day or night label, an underscore and the custom-color label;
        // isCustomColorName accepts this form for either mode.
        return BookReadConst.getContext().getString(isDayMode ? R.string.set_label_day : R.string.set_label_night) + "_" + BookReadConst.getContext().getString(R.string.custom_color);
    }

    public static boolean isCustomColorName(String bgFileName) {
        if (bgFileName != null) {
            String custom = BookReadConst.getContext().getString(R.string.custom_color);
            String dayCustom = BookReadConst.getContext().getString(R.string.set_label_day) + "_" + custom;
            String nightCustom = BookReadConst.getContext().getString(R.string.set_label_night) + "_" + custom;
            // Accepts the bare custom label, or that label prefixed by either mode's label, so a
            // stored name is still recognised after the mode changes.
            return bgFileName.equals(custom) || bgFileName.equals(dayCustom) || bgFileName.equals(nightCustom);
        }
        return false;
    }

    /** The array if it holds at least {@code size} values, else a new one of that size. */
    public static float[] ensureCapacity(float[] array, int size) {
        return array != null && array.length >= size ? array : new float[size];
    }

    /** The log tag of a class: its simple name. */
    public static String getTag(Class<?> clazz) {
        return clazz.getSimpleName();
    }
}
