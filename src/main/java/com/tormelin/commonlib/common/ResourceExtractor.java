/*
 * Static helpers that read app resources by id or by name: typed arrays, colors, color state
 * lists, tinted drawables, bitmaps, strings, booleans, integers and dimensions. Lookups by name
 * first resolve an identifier in the package of FrameLibConst.appContext, then hand that id to the
 * id-based getters. Dimension and text-size getters return values already scaled by
 * DynamicResource, not raw resource values. Several short-named methods only forward to another
 * getter here, so both names always give the same result.
 */
package com.tormelin.commonlib.common;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.ArrayRes;
import androidx.annotation.DimenRes;

import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.frame.FrameConst;
import com.tormelin.resource.dynamic.DynamicResource;

public class ResourceExtractor {
	private final static String TAG = "ResourceExtractor";
	/**
	 * Reads each entry of the array resource as a resource id. An entry that is not a resource
	 * reference becomes 0 through the default argument, so a three-item array of drawable
	 * references gives three ids.
	 */
	public static int[] getResourceIds(@ArrayRes int reslut) {
		TypedArray typedArray = FrameLibConst.getContext().getResources().obtainTypedArray(reslut);
		int[] ids = new int[typedArray.length()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = typedArray.getResourceId(i, 0);
		}

		//回收 TypedArray
		typedArray.recycle();
		return ids;
	}
	/**
	 * getIdentifier returns 0 when the app package has no color with this name, and getColor5 then
	 * passes 0 to Resources.getColor, which throws Resources.NotFoundException.
	 */
	public static int getColorByName(String varString) {
		return getColor5(FrameLibConst.getContext().getResources().getIdentifier(varString, "color",
				FrameLibConst.appContext.getPackageName()));
	}

    /**
     * Same lookup as getColorByName. An unknown name gives id 0, and Resources.getColorStateList
     * throws for it.
     */
    public static ColorStateList getColorStateListByName(String varString) {
        return getColorStateList5(FrameLibConst.getContext().getResources().getIdentifier(varString, "color",
                FrameLibConst.appContext.getPackageName()));
    }

	/**
	 * 调整颜色
	 */
	public static Drawable tintDrawable(int colorTint, int drawableRes) {
		// mutate() gives this drawable its own state, so the color filter does not spread to other
		// drawables loaded from the same resource that share state.
		Drawable drawable = FrameLibConst.getContext().getResources().getDrawable(drawableRes).mutate();

		// SRC_ATOP paints the tint only where the drawable already has pixels, so its transparent
		// areas and outline are kept.
		drawable.setColorFilter(colorTint, PorterDuff.Mode.SRC_ATOP);

		return drawable;
	}

	/**
	 * Returns null when decoding fails, because BitmapFactory returns null for data it cannot
	 * decode. A thrown exception is caught and also leaves null.
	 */
	public static Bitmap decodeBitmap(int id) {
		Bitmap photo = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			photo = BitmapFactory.decodeResource(
					FrameLibConst.getContext().getResources(), id, opt);
		} catch (Exception e) {
			e.getLocalizedMessage();
		}
		return photo;
	}

	public static String getStringByName(String varString) {
		int id = FrameLibConst.getContext().getResources()
				.getIdentifier(varString, "string", FrameLibConst.appContext.getPackageName());
		// getIdentifier gives 0 for an unknown name, so a missing string resource yields an empty
		// string instead of an exception.
		if (id > 0) {
			return FrameLibConst.getContext().getString(id);
		} else {
			return "";
		}
	}


	/**
	 * 返回Boolean
	 */
	public static boolean getBoolean2(int varString) {
		return FrameLibConst.getContext().getResources().getBoolean(varString);
	}

	public static int getColor5(int varString) {
		return FrameLibConst.getContext().getResources().getColor(varString);
	}

    public static ColorStateList getColorStateList5(int varString) {
        return FrameLibConst.getContext().getResources().getColorStateList(varString);
    }

	/**
	 * Returns the scaled value, not the raw Resources.getDimension result.
	 */
	public static float getDimension2(int varString) {
		return getScaledDimension(varString);
	}

	/**
	 *
	 * @return 返回的是缩放后的数据
	 */
	public static float getScaledDimension(int varString) {
		// Resources.getDimension already converts the value to pixels for the display, and
		// DynamicResource.scaleWidth then applies the library's width scaling on top.
		return DynamicResource.scaleWidth(FrameLibConst.getContext().getResources().getDimension(varString));
	}
	
	public static Drawable getDrawable4(int varString) {
		return FrameLibConst.getContext().getResources().getDrawable(varString);
	}

	/**
	 * 不要直接通过该方法获取result id
	 */
	public static int getResourceIdByName(String idName, String din) {
		// Returns 0 when no resource with this name and type exists in the app package.
		return FrameLibConst.getContext().getResources().getIdentifier(idName, din,
				FrameLibConst.appContext.getPackageName());
	}

	public static Integer getInteger2(int varString) {
		return FrameLibConst.getContext().getResources().getInteger(varString);
	}
	
	/**
	 *
	 * @return 返回的是缩放后的数据
	 */
	public static float getScaledTextSize(@DimenRes int varString) {
		// Scales with scaleFontSize rather than scaleWidth, and reads resources through
		// FrameConst.appContext instead of FrameLibConst.
		return DynamicResource.scaleFontSize(FrameConst.appContext.getResources().getDimension(varString));
	}

	public static String getString2(int varString) {
		return FrameLibConst.getContext().getString(varString);
	}

	/**
	 * 获取StringR.String_format， 同时使用可变参数替换format
	 */
	public static String getFormattedString(int varString, Object... args) {
		// Resolving the string and applying the arguments both happen in
		// StringUtils.formatResString.
		return StringUtils.formatResString(varString, args);
	}
	
	public static String[] getStringArray2(int varString) {
		return FrameLibConst.getContext().getResources().getStringArray(varString);
	}

	public static String getString(int varString) {
		return getString2(varString);
	}

	public static String getResString(int varString) {
		return getString2(varString);
	}

	public static int getColor(int varString) {
		return getColor5(varString);
	}

	public static boolean getBoolean(int varString) {
		return getBoolean2(varString);
	}

	public static Drawable getDrawable(int varString) {
		return getDrawable4(varString);
	}

	public static float getDimension(int varString) {
		return getScaledDimension(varString);
	}

	public static int getIdentifier(String idName, String type) {
		return getResourceIdByName(idName, type);
	}
}
