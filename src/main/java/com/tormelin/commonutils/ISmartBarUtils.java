/*
 * Reaches status-bar and title-bar helpers by reflection, loading a class by name and calling its
 * static methods, so this module needs no compile-time link to that class. The loaded Class and
 * two layout values live in static fields shared by all methods, with -1 meaning not yet known.
 * applyTopBarStyle and loadNavigationBarPaddingTop fill and reuse the same padding cache. Most
 * reflection failures print a stack trace and leave the effect undone, returning -1 or false where
 * a value is expected. A separate keyboard-resize helper class is called the same way.
 */
package com.tormelin.commonutils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.imageviewlib.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过反射调用 SmartBarUtils 处理状态栏和标题栏
 */
public class ISmartBarUtils {

    /**
     * Loaded by whichever method runs first and then reused; it stays null while the class can't
     * be found, so each later call tries the lookup again.
     */
    private static Class smartBarClass;
    private static final int noValue = -1;
    /**
     * Once set by the first successful lookup, this value is reused for every later activity; a
     * result that isn't a Number leaves -1, so the next call asks again.
     */
    public static int navigationBarPaddingTop = noValue;
    private static int navigationBarHeight = noValue;
    public static final String smartBarClassName = "com.tormelin.common.SmartBarUtils";
    public final static String TRANSLUCENT_STATUS_METHOD = "setTranslucentStatus";
    public final static String NAVIGATION_BAR_PADDING_TOP_METHOD = "getNavigationBarPaddingTop";
    public final static String NAVIGATION_BAR_HEIGHT_METHOD = "getNavigationBarHeight";
    public final static String STATUS_BAR_DARK_MODE_METHOD = "setStatusBarDarkMode";
    public final static String STATUS_BAR_LIGHT_MODE_METHOD = "setStatusBarLightMode";

    public final static String TRANSLUCENT_APPLY_METHOD = "isTranslucentApply";

    // 设置标题栏样式，并按 SmartBarUtils 的结果调整标题栏 padding 和高度
    public static void applyTopBarStyle(Activity activity) {
        Resources resources = activity.getResources();

        // Styling happens only when the layout has a view with id navigationBar; its children
        // common_back, topBarTitle and right_view are then used without null checks, so that
        // layout must contain them.
        View navigationBarLayout = activity.findViewById(R.id.navigationBar);
        if (navigationBarLayout != null) {
            // Resources are found by type and name through MResource instead of generated ids.
            navigationBarLayout.setBackgroundResource(MResource.getIdByName(activity, "drawable", "topbar_bg"));
            View view = navigationBarLayout.findViewById(R.id.common_back);
            view.setBackgroundResource(MResource.getIdByName(activity, "drawable", "btn_topbar_back_selector_new"));

            TextView title = (TextView) navigationBarLayout.findViewById(R.id.topBarTitle);
            title.setTextColor(resources.getColorStateList(MResource.getIdByName(activity, "color", "uniform_text_1")));
            TextView right_view = (TextView) navigationBarLayout.findViewById(R.id.right_view);
            right_view.setTextColor(resources.getColorStateList(MResource.getIdByName(activity, "color", "btn_topbar_text_selector")));
            right_view.setBackgroundResource(MResource.getIdByName(activity, "drawable", "btn_topbar_edge_selector"));

            try {
                if (smartBarClass == null) {
                    smartBarClass = Class.forName(smartBarClassName);
                }
                if (navigationBarPaddingTop == noValue) {
                    // Passing null as the target calls a static method; the activity is passed as
                    // its Context.
                    Object obj = smartBarClass.getMethod(NAVIGATION_BAR_PADDING_TOP_METHOD, Context.class).invoke(null, activity);
                    if (obj instanceof Number) {
                         navigationBarPaddingTop = ((Number) obj).intValue();
                    }
                }
                if (navigationBarPaddingTop != noValue) {
                    // Only the top padding is replaced; left, right and bottom keep their current
                    // values.
                    navigationBarLayout.setPadding(navigationBarLayout.getPaddingLeft(), navigationBarPaddingTop, navigationBarLayout.getPaddingRight(), navigationBarLayout.getPaddingBottom());
                }

                if (navigationBarHeight == noValue) {
                    Object obj = smartBarClass.getMethod(NAVIGATION_BAR_HEIGHT_METHOD, Context.class).invoke(null, activity);
                    if (obj instanceof Number) {
                        navigationBarHeight = ((Number) obj).intValue();
                    }
                }

                if (navigationBarHeight != noValue) {
                    // The layout params must already exist, as they do once the view is inflated
                    // into a parent; setting them back makes the new height take effect.
                    ViewGroup.LayoutParams layoutParams = navigationBarLayout.getLayoutParams();
                    layoutParams.height = navigationBarHeight;
                    navigationBarLayout.setLayoutParams(layoutParams);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Uses the same lazy class lookup and padding cache as applyTopBarStyle; returns -1 when the
     * value can't be obtained.
     */
    public static int loadNavigationBarPaddingTop(Context context) {
        try {
            if (smartBarClass == null) {
                smartBarClass = Class.forName(smartBarClassName);
            }
            if (navigationBarPaddingTop == noValue) {
                Object obj = smartBarClass.getMethod(NAVIGATION_BAR_PADDING_TOP_METHOD, Context.class).invoke(null, context);
                if (obj instanceof Number) {
                    navigationBarPaddingTop = ((Number) obj).intValue();
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return navigationBarPaddingTop;
    }

    public static boolean isTranslucentApplied() {
        try {
            if (smartBarClass == null) {
                smartBarClass = Class.forName(smartBarClassName);
            }
            // The static method is called with no arguments; any failure or a result that isn't a
            // Boolean gives false.
            Object obj = smartBarClass.getMethod(TRANSLUCENT_APPLY_METHOD).invoke(null);
            if (obj != null && obj instanceof Boolean) {
                return (boolean) obj;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 设置暗色模式的状态栏
     *
     * @param activity activity
     */
    public static void setStatusBarDark(Activity activity) {
        try {
            if (smartBarClass == null) {
                smartBarClass = Class.forName(smartBarClassName);
            }
            // The Method is looked up again on every call; only the Class is cached.
            Method method = smartBarClass.getMethod(STATUS_BAR_DARK_MODE_METHOD, Activity.class);
            method.invoke(null, activity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置白色模式的状态栏
     *
     * @param activity activity
     */
    public static void setStatusBarLight(Activity activity) {
        try {
            if (smartBarClass == null) {
                smartBarClass = Class.forName(smartBarClassName);
            }
            Method method = smartBarClass.getMethod(STATUS_BAR_LIGHT_MODE_METHOD, Activity.class);
            method.invoke(null, activity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void enableTranslucentStatus(Activity activity) {
        // Class loading is split from the call, so a missing class is logged and the null check
        // below then skips the call.
        if (smartBarClass == null) {
            try {
                smartBarClass = Class.forName(smartBarClassName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        try {
            if (smartBarClass != null) {
                Method method = smartBarClass.getMethod(TRANSLUCENT_STATUS_METHOD, Activity.class, boolean.class);
                method.invoke(null, activity, true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过反射调用 AndroidBug5497Workaround.assistActivity
     *
     * @param activity activity
     */
    public static final void applyKeyboardResizeWorkaround(Activity activity) {
        try {
            // This class is not cached and is loaded by name on every call; assistActivity is
            // called statically with the activity.
            Class clazz = Class.forName("com.tormelin.bugs.AndroidBug5497Workaround");
            Method method = clazz.getMethod("assistActivity", Activity.class);
            method.invoke(null, activity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
