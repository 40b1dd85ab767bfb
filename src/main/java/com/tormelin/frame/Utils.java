/*
 * Static helpers for Android apps: dp and sp to pixel conversion, device and process lookups,
 * screen size, keyboard control, lifecycle validity checks, and small JSON and package queries.
 * Several methods read FrameConst.appContext, so it must be set before getAndroidId, dipToPx,
 * getScreenSize or isAppInForeground are called. Two values are cached in static fields: the
 * Android ID, and a screen size array shared by getRealScreenSize and getScreenSize. The Activity,
 * view and fragment checks end in isFinishedOrDestroyed, which treats a null Activity as invalid.
 */
package com.tormelin.frame;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.common.AbstractService;
import com.tormelin.commonlib.utils.ActionRepeatControllor;
import com.tormelin.resource.dynamic.DynamicResource;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Filled on the first getAndroidId call; a null result from Settings is not kept, so the
     * lookup repeats next time.
     */
    private static String cachedAndroidId;

    /**
     * Written only by getRealScreenSize; once set, getScreenSize returns it too, so the first real
     * size is used for the whole process.
     */
    static int[] cachedScreenSize;

    public static int dipToPx(float dp) {
        return dpToPixels(FrameConst.appContext, dp);
    }

    public static int dpToPixels(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28. The result is then scaled again by toPixelSize.
        int pixV = (int) (dp * scale + 0.5f);
        return Utils.toPixelSize(pixV);
    }

    /**
     * 获取AndroidId，获取后缓存
     */
    public static String getAndroidId() {
        if (cachedAndroidId == null) {
            cachedAndroidId = Settings.Secure.getString(
                    FrameConst.appContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return cachedAndroidId;
    }

    /**
     * 获取当前进程名，低版本通过反射ActivityThread获取
     */
    public static String getProcessName() {
        String processName = null;
        // API 28 and later expose the name directly; older releases read the hidden static
        // ActivityThread.currentProcessName reflectively. Any reflection failure leaves the result
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
                Method getProcName = activityThread.getDeclaredMethod("currentProcessName");
                getProcName.setAccessible(true);
                Object o = getProcName.invoke(null);
                if (o instanceof String) {
                    processName = (String) o;
                }
            } catch (Throwable ignore) {
            }
        }
        return processName;
    }

    /**
     * 获取当前系统中运行的进程列表
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses3(Context context) {
        ActivityManager am = null;
        List<ActivityManager.RunningAppProcessInfo> procInfos = null;
        // Any failure, including a missing service, yields null instead of throwing, so callers
        // must handle null.
        try {
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            procInfos = am.getRunningAppProcesses();
        } catch (Throwable e) {
        }
        return procInfos;
    }

    public static int[] getRealScreenSize(Activity activity) {
        // The first call fixes the cached size for every later call, whichever Activity is passed
        // then.
        if (cachedScreenSize == null) {
            int[] screenSize = new int[2];
            Point point = new Point();
            try {
                activity.getWindowManager().getDefaultDisplay().getRealSize(point);
                screenSize[0] = point.x;
                screenSize[1] = point.y;
            } catch (NoSuchMethodError e) {
                String msg = e.getMessage();
            }
            cachedScreenSize = screenSize;
        }
        return cachedScreenSize;
    }

    /***
     * 注意：此方法与实际的显示结果可能会有差别，实际显示的结果可以通过统计View的尺寸获得
     */
    public static int[] getScreenSize() {
        // Returns the real size if getRealScreenSize ran first. Otherwise it reads display
        // metrics, which may exclude system bars, and does not cache them.
        if (cachedScreenSize != null) {
            return cachedScreenSize;
        }

        int[] screenSize = new int[2];
        DisplayMetrics dm = FrameConst.appContext.getResources()
                .getDisplayMetrics();

        screenSize[0] = dm.widthPixels;
        screenSize[1] = dm.heightPixels;

        return screenSize;
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when the input method manager reports an active input.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 判断该设备是否支持
     */
    public static boolean isDeviceSupported() {
        // Each block matches one API level against fixed model and device strings. contains checks
        // are case-sensitive substring matches, and equalsIgnoreCase checks are exact. Any match
        // reports the device as unsupported, and API levels outside 23 to 26 always pass.
        if (Build.VERSION.SDK_INT == 23) {
            if (android.os.Build.MODEL.contains("Z981")) {
                return false;
            }

            if (android.os.Build.DEVICE.contains("Z981")) {
                return false;
            }

            if (android.os.Build.MODEL.contains("CPH1613")) {
                return false;
            }

            if (android.os.Build.DEVICE.contains("CPH1613")) {
                return false;
            }

            if (android.os.Build.DEVICE.equalsIgnoreCase("osprey_udstv")) {
                return false;
            }

            if (android.os.Build.DEVICE.equalsIgnoreCase("CPH1607")) {
                return false;
            }

        }

        if (Build.VERSION.SDK_INT == 24) {

            String DEVICE = android.os.Build.DEVICE;

            if (DEVICE.equalsIgnoreCase("gts210wifi")) {
                return false;
            }

            if (DEVICE.equalsIgnoreCase("j3popltevzw")) {
                return false;
            }

            if (DEVICE.equalsIgnoreCase("panell_d")) {
                return false;
            }

            if (DEVICE.equalsIgnoreCase("panell_dt")) {
                return false;
            }

            if (DEVICE.equalsIgnoreCase("gts210lte")) {
                return false;
            }

            if (DEVICE.equalsIgnoreCase("gts210ltetmo")) {
                return false;
            }

            if (DEVICE.equalsIgnoreCase("addison")) {
                return false;
            }

            if (DEVICE.equalsIgnoreCase("HWTRT-Q")) {
                return false;
            }
        }

        if (Build.VERSION.SDK_INT == 25) {
            String MODEL = android.os.Build.MODEL;
            String DEVICE = android.os.Build.DEVICE;

            if (MODEL.equalsIgnoreCase("Moto Z (2) Play")) {
                return false;
            }

            if (DEVICE.equalsIgnoreCase("Moto Z (2) Play")) {
                return false;
            }

            if (DEVICE.contains("Z2+Play")) {
                return false;
            }

            if (MODEL.contains("Moto Z2 Play")) {
                return false;
            }

            if (DEVICE.contains("Moto Z2 Play")) {
                return false;
            }

            if (DEVICE.equalsIgnoreCase("j2y18lte")) {
                return false;
            }

            if (DEVICE.equalsIgnoreCase("albus")) {
                return false;
            }
        }

        if (Build.VERSION.SDK_INT == 26) {
            String DEVICE = android.os.Build.DEVICE;

            if (DEVICE.equalsIgnoreCase("ali")) {
                return false;
            }

            if (DEVICE.equalsIgnoreCase("addison")) {
                return false;
            }
        }

        return true;
    }

    public static boolean isContextInvalid(Context context) {
        // Non-Activity contexts, including null, count as valid because they have no finishing
        // state to check.
        if (!(context instanceof Activity)) {
            return false;
        }
        return isFinishedOrDestroyed((Activity) context);
    }

    public static boolean isViewInvalid(View view) {
        if (view == null) {
            return true;
        }
        // If no Activity is resolved, the null check in isFinishedOrDestroyed marks the view
        // invalid.
        Activity activity = AndroidCompatUtils.getActivityFromView(view);
        return isFinishedOrDestroyed(activity);
    }

    public static boolean isActionAllowed(int actionId, int repeatDisableInMillisecond) {
        // The throttle decision for actionId within the given window is delegated entirely to
        // ActionRepeatControllor.
        return ActionRepeatControllor.isActionAllowed(actionId, repeatDisableInMillisecond);
    }

    public static boolean isFinishedOrDestroyed(Activity activity) {
        return activity == null ||
                activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isOnMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static boolean isFrameLibEnabled() {
        return FrameLibConst.initialized;
    }

    public static boolean isServiceDestroyed(AbstractService<?> abstractService) {
        // A null service is treated as destroyed.
        return abstractService == null || abstractService.isDestroyed();
    }

    public static int toPixelSize(float result) {
        // Converts through DynamicResource.scaleWidth and truncates toward zero.
        return (int) DynamicResource.scaleWidth(result);
    }

    public static void showKeyboardDelayed(final View view, final long delayMillis) {
        if (view != null) {
            // Posting through the view runs the call on the view's UI thread after the delay.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(view);
                }
            }, delayMillis);
        }
    }

    public static void showKeyboard(View view) {
        if (view == null)
            return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skips the request unless the input method is accepting text; SHOW_FORCED then keeps the
        // keyboard up until it is explicitly hidden.
        if (imm.isAcceptingText()) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }
    
    public static boolean isPackageInstalled(Context ctx, String packageName) {
        boolean isInstalled;
        try {
            PackageManager pm = ctx.getApplicationContext().getPackageManager();
            // getPackageInfo throws NameNotFoundException for an unknown package, which the catch
            // turns into false; flag 0 asks for no extra details.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            isInstalled = packageInfo == null ? false : true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
            String msg = e.getMessage();
        }
        return isInstalled;
    }

    public static boolean isFragmentInvalid(Fragment fragment) {
        if (fragment == null) {
            return true;
        }
        return isFinishedOrDestroyed(fragment.getActivity());
    }

    public static String mapToJson(Map<String, Object> map) {
        // Null or empty maps give an empty string rather than an empty JSON object.
        if (null == map || 0 == map.size()) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        for (String key : map.keySet()) {
            try {
                // A value JSONObject rejects is logged and its key left out, so the rest of the
                // map is still written.
                jsonObject.put(key, map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    public static boolean isAppInForeground() {
        List<ActivityManager.RunningAppProcessInfo> appProcesses = getRunningAppProcesses3(FrameConst.appContext);
        final String packageName = FrameConst.appContext.getPackageName();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only processes at foreground importance are considered.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                String processName = appProcess.processName;
                // A name such as "pkg:remote" is cut at the colon to "pkg", so secondary processes
                // of this package also match.
                String[] split = processName.split(":");
                if (split != null && split.length != 0) {
                    processName = split[0];
                }
                if (processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getDeviceId() {
        // Returns the same cached value as getAndroidId.
        return getAndroidId();
    }

    public static float spToPx(Context context, float sp) {
        // applyDimension scales sp by the display's font scaling, then
        // DynamicResource.scaleFontSize adjusts it further. The result stays a float, unlike
        // dpToPixels.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, context.getResources().getDisplayMetrics());
        return DynamicResource.scaleFontSize(px);
    }
}
