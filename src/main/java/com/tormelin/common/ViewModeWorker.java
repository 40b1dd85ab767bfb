/*
 * Restyles a view tree for one of several modes, day at index 0 and night at index 1 in the
 * boolean entry points, from text stored in each view's tag. A tag like
 * "textColor:#333333,#999999;alpha:1,0.6" is split at ";" into entries and each at ":" into an
 * attribute name and a comma list of values, and the value at the mode index is applied.
 * applyModeRecursive walks the tree depth first and calls applyTagModes on every view; applyMode
 * picks the setter and resolves resource names and colour strings through ResourceExtractor.
 */
package com.tormelin.common;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.StringUtils;

/**
 * 视图模式转换工具类
 */
public class ViewModeWorker
{
    /**
     * Attribute names recognised in tags; they must match the tag text exactly, case included, or
     * the entry is ignored.
     */
    public static final String TEXT_COLOR = "textColor"; // 文本颜色
    public static final String SRC = "src"; // 图片资源
    public static final String BACKGROUND_COLOR = "backgroundColor"; // 背景色
    public static final String DRAWABLE_LEFT = "drawableLeft"; // 左侧图标
    public static final String DRAWABLE_RIGHT = "drawableRight"; // 右侧图标
    public static final String DRAWABLE_TOP = "drawableTop"; // 上方图标
    public static final String DRAWABLE_BOTTOM = "drawableBottom"; // 下方图标
    public static final String BACKGROUND = "background"; // 背景
    public static final String ALPHA = "alpha"; // 透明度

    // 将颜色值或颜色名称转换为Drawable对象
    private static Drawable parseDrawable(String value) {
        // A "#" value is parsed as a colour; if that throws, or the value has no "#", it is looked
        // up as a colour resource name. Null when both fail.
        try {
            if (value.startsWith("#")) {
                return new ColorDrawable (Color.parseColor(value));
            }
        } catch (Exception e) {
            Log.logThrowable(e);
        }

        try {
            return new ColorDrawable(ResourceExtractor.getColorByName(value));
        } catch (Exception e) {
            Log.logThrowable(e);
        }

        return null;
    }

    // 将名称转换为ColorStateList对象
    private static ColorStateList parseColorStateList(String value) {
        // Same two routes as parseDrawable, but a "#" value that fails to parse is not tried as a
        // name.
        try {
            if (value.startsWith("#")) {
                return ColorStateList.valueOf(Color.parseColor(value));
            } else {
                return ResourceExtractor.getColorStateListByName(value);
            }
        } catch (Exception e) {
            Log.logThrowable(e);
        }

        return null;
    }

    // 将drawable/mipmap名称转为Drawable对象
    private static Drawable getDrawableByName(String drawableName) {
        // 尝试在drawable资源中获取指定名称的资源ID
        int id = ResourceExtractor.getIdentifier(drawableName, "drawable");

        if (id == 0) // 如果没找到，尝试在mipmap资源中查找
        {
            id = ResourceExtractor.getIdentifier(drawableName, "mipmap");
        }

        // 0 from both lookups means no such resource; null lets SRC and BACKGROUND fall back to a
        // colour.
        if (id == 0) {
            return null;
        }

        return ResourceExtractor.getDrawable(id);
    }

    // 应用指定的模式到视图组件
    private static void applyMode(View view, String attrName, String modeString, int dayOrNight) {
        // "day_bg,night_bg" with dayOrNight 1 selects "night_bg".
        String[] modes = modeString.split(",");

        // Too few values for the index changes nothing: "#FFFFFF" alone has length 1, so mode 1
        // skips it.
        if (modes == null || modes.length <= dayOrNight) {
            return;
        }

        String targetMode = modes[dayOrNight];

        // Unknown attribute names match no case and are ignored.
        switch (attrName) {
            case TEXT_COLOR:
                if (view instanceof TextView) {
                    TextView txtView = (TextView) view;
                    ColorStateList color = parseColorStateList(targetMode);
                    if (color != null) {
                        txtView.setTextColor(color);
                    }
                }
                break;
            // Tried first as a drawable or mipmap name, then as a colour.
            case SRC:
                if (view instanceof ImageView) {
                    Drawable drawable = getDrawableByName(targetMode);
                    if (drawable != null) {
                        ((ImageView) view).setImageDrawable(drawable);
                    } else {
                        drawable = parseDrawable(targetMode);
                        if (drawable != null) {
                            ((ImageView) view).setImageDrawable(drawable);
                        }
                    }
                }
                break;
            // Compound drawable slots are 0 left, 1 top, 2 right and 3 bottom; only the named slot
            // is replaced and the other three kept. These four attributes take resource names
            // only, with no colour fallback.
            case DRAWABLE_LEFT:
                if (view instanceof TextView) {
                    TextView txtView = (TextView) view;
                    Drawable drawable = getDrawableByName(targetMode);
                    if (drawable != null) {
                        Drawable[] drawables = txtView.getCompoundDrawables();
                        drawables[0] = drawable;
                        txtView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2],
                                drawables[3]);
                    }
                }
                break;
            case DRAWABLE_RIGHT:
                if (view instanceof TextView) {
                    TextView txtView = (TextView) view;
                    Drawable drawable = getDrawableByName(targetMode);
                    if (drawable != null) {
                        Drawable[] drawables = txtView.getCompoundDrawables();
                        drawables[2] = drawable;
                        txtView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2],
                                drawables[3]);
                    }
                }
                break;
            case DRAWABLE_TOP:
                if (view instanceof TextView) {
                    TextView txtView = (TextView) view;
                    Drawable drawable = getDrawableByName(targetMode);
                    if (drawable != null) {
                        Drawable[] drawables = txtView.getCompoundDrawables();
                        drawables[1] = drawable;
                        txtView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2],
                                drawables[3]);
                    }
                }
                break;
            case DRAWABLE_BOTTOM:
                if (view instanceof TextView) {
                    TextView txtView = (TextView) view;
                    Drawable drawable = getDrawableByName(targetMode);
                    if (drawable != null) {
                        Drawable[] drawables = txtView.getCompoundDrawables();
                        drawables[3] = drawable;
                        txtView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2],
                                drawables[3]);
                    }
                }
                break;
            // Works on any View, not just TextView, trying a resource name before a colour.
            case BACKGROUND:
                Drawable drawable = getDrawableByName(targetMode);
                if (drawable == null) {
                    drawable = parseDrawable(targetMode);
                }
                if (drawable != null) {
                    ViewCompat.setBackground(view, drawable);
                }
                break;

            // Only the list's default colour is used, so state-specific colours are dropped.
            case BACKGROUND_COLOR:
                ColorStateList backgroundColor = parseColorStateList(targetMode);
                if (backgroundColor != null) {
                    view.setBackgroundColor(backgroundColor.getDefaultColor());
                }
                break;
            case ALPHA:
                // parseAlpha turns "0.6" into 0.6f and unreadable text into 1.0f.
                view.setAlpha(parseAlpha(targetMode));
                break;
        }
    }

    /**
     * 应用视图的标签模式设置，支持日夜间模式切换
     * @param view 要设置模式的视图
     * @param mode 模式索引
     */
    private static void applyTagModes(View view, int mode) {
        if (view == null) {
            return;
        }

        // Only String tags carry modes; any other tag object leaves the view untouched.
        Object tag = view.getTag();

        if (!(tag instanceof String)) {
            return;
        }

        String tagString = (String) tag;

        if (StringUtils.isNullOrEmpty(tagString)) {
            return;
        }

        String[] attrs = tagString.split(";");

        if (attrs == null) {
            return;
        }

        for (String attr : attrs) {
            if (!StringUtils.isNullOrEmpty(attr)) {
                // The value is the text between the first and second ":", and entries lacking a
                // name or a value are skipped.
                String[] nameAndValues = attr.split(":");
                if (nameAndValues.length > 1 && !StringUtils.isNullOrEmpty(nameAndValues[0]) && !StringUtils.isNullOrEmpty(nameAndValues[1])) {
                    applyMode(view, nameAndValues[0], nameAndValues[1], mode);
                }
            }
        }
    }

    /**
     * 递归应用视图模式
     * 此方法会遍历视图的所有子视图，并递归地应用所选模式
     * 同时也会应用通过标签标记的自定义模式
     * @param view 要应用模式的视图
     * @param mode 要应用的模式
     */
    public static void applyModeRecursive(View view, int mode) {
        if (view == null) {
            return;
        }

        // Children are styled before their parent's own tag, so every descendant is done first and
        // each view's tag is applied once per call.
        if( view instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup)view;

            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                applyModeRecursive(child, mode);
            }
            // 应用视图的标签模式
            applyTagModes(view, mode);
        }
        else
        {
            // 应用视图的标签模式
            applyTagModes(view, mode);
        }
    }

	private static float parseAlpha(String alpha)
    {
        try
        {
            // Float.valueOf accepts "0.6" or "1"; the value goes to setAlpha unclamped.
            return Float.valueOf(alpha);
        }
        catch(Throwable e)
        {
            return 1.0f;
        }
    }

    /**
     * set day or night mode
     */
    public static void applyDayNightMode(View root, boolean isDayMode) {
        // isDayMode true selects index 0, false index 1.
        applyModeRecursive(root, isDayMode ? 0 : 1);
    }

    /** night true applies the night values (index 1), else the day ones. */
    public static void applyModeRecursive(View view, boolean night) {
        applyModeRecursive(view, night ? 1 : 0);
    }

    /**
     * applyViewMode(View, boolean) takes a day flag while applyModeRecursive(View, boolean) takes
     * a night flag, so the same true gives opposite modes.
     */
    public static void applyViewMode(View root, boolean isDayMode) {
        applyDayNightMode(root, isDayMode);
    }

    /**
     * This overload and setViewMode pass the index straight to applyModeRecursive.
     */
    public static void applyViewMode(View root, int mode) {
        applyModeRecursive(root, mode);
    }

    public static void setViewMode(View root, int mode) {
        applyModeRecursive(root, mode);
    }
}
