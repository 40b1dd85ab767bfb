/*
 * Resolves theme-specific Android resources by name: a base name from DN gets the "dn_day_" or
 * "dn_night_" prefix and is looked up with Resources.getIdentifier against the context from
 * BookReadConst. The color, color state list and drawable getters build on getResId and fall back
 * to a caller-supplied id when the themed resource is absent. getDrawable can also fall back to
 * the unprefixed name. The seek bar helpers pick a themed track drawable and thumb id, with
 * built-in defaults, and pass them to ViewHelper.setSeekBarStyle. Nothing is cached, so each call
 * repeats the lookup.
 */
package com.tormelin.bookread.common;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.SeekBar;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.view.ViewHelper;
import com.tormelin.commonlib.utils.Log;

public class DayNight {

	/**
	 * Holds base names only; getResId adds the prefix, so seekbarStyle resolves to
	 * dn_day_seekbar_style in day mode and dn_night_seekbar_style at night.
	 */
	public static final class DN {
		/**
		 * Resource type names in the form getIdentifier takes as its defType argument; they must
		 * match the resource kinds exactly.
		 */
		public static final String drawableType = "drawable";
		public static final String colorType = "color";
		public static final String styleType = "style";
		public static final String dimenType = "dimen";

		public static final class drawable {
			public static final String seekbarThumb = "seekbar_thumb";

			public static final String slidImgSrcSelector = "slid_img_src_selector";
			public static final String slidImgBg = "slid_img_bg";
			public static final String slidImgBgWeb = "slid_img_bg_web";

			public static final String textTopErrorReport = "text_top_error_report";
			public static final String textTopCreatecutSelector = "text_top_createcut_selector";
			public static final String textTopPresentSelector = "text_top_present_selector";
			public static final String textTopSearchSelector = "text_top_search_selector";
			public static final String real_voice = "real_voice";
			public static final String read_boy = "read_boy";
			public static final String read_girl = "read_girl";

			public static final String seekbarThumbText = "seekbar_thumb_text";
			/**
			 * Unlike its neighbours, this value already carries the day prefix, so it is a
			 * complete resource name rather than a base to be prefixed.
			 */
			public static final String seekbarThumbTextDay = "dn_day_seekbar_thumb_text";
			public static final String seekbarStyleText = "seekbar_style_text";
			public static final String menuTopBtnBgSelector = "menu_top_btn_bg_selector";
			public static final String menuTopBackSelector = "menu_top_back_selector";
			public static final String menuTopDownloadSelector = "menu_top_download_selector";
			public static final String menuTopContentSelector = "menu_top_content_selector";
			public static final String menuTopBookmarkSelector = "menu_top_bookmark_selector";
			public static final String paraCommentOpenSelector = "para_comment_open_selector";

			public static final String menuBottomBtnBgSelector = "menu_bottom_btn_bg_selector";

			public static final String speedSlow = "speed_slow";
			public static final String speedFast = "speed_fast";

			public static final String menuBottomRepeatDriverHorizontal = "menu_bottom_repeat_driver_horizontal";
			public static final String menuBottomRepeatDriverVertical = "menu_bottom_repeat_driver_vertical";

			public static final String textSetingTurnpagesBg = "text_seting_turnpages_bg";
			public static final String tvPercentBg = "tv_percent_bg";
			public static final String btnSubSelector = "btn_sub_selector";
			public static final String btnAddSelector = "btn_add_selector";
			public static final String fontAdd = "font_add";
			public static final String fontReduce = "font_reduce";
			public static final String textMoreSettingBtnNor = "text_more_setting_btn_nor";
			public static final String more_setting = "more_setting";
			public static final String textMoreSettingBtnFontNew = "text_more_setting_btn_font_new";
			public static final String textSettingSystemBtnNorNew = "text_setting_system_btn_nor_new";
			public static final String lightnessMaxSelector = "lightness_max_selector";
			public static final String lightnessMinSelector = "lightness_min_selector";
			public static final String textReaderCloseSelector = "text_reader_close_selector";
			public static final String textScrollCloseSelector = "text_scroll_close_selector";

			public static final String textButtomBg = "text_buttom_bg";
			public static final String btnStopWatch = "btn_stop_watch";
			public static final String btnReadExit = "btn_read_exit";
			public static final String textPageJump = "text_page_jump";
			public static final String blank = "blank";
			public static final String btnPageSelector = "btn_page_selector";
			public static final String editBg = "edit_bg";
			public static final String titleSelector = "title_selector";
			public static final String titleUnsel = "title_unsel";
			public static final String menuTopBg = "menu_top_bg";
			public static final String menuBottomBg = "menu_bottom_bg";
			public static final String seekbarStyle = "seekbar_style";
			public static final String tabLeftSelector = "tab_left_selector";
			public static final String tabCenterSelector = "tab_center_selector";
			public static final String tabRightSelector = "tab_right_selector";
			public static final String tabBarBg = "tab_bar_bg";
			public static String iconChapterRefresh = "icon_chapter_refresh";
			public static final String panelSettingSelector = "panel_setting_selector";
			public static final String bgTabMiddleSelector = "bg_tab_middle_selector";
			public static final String bgTabLeftSelector = "bg_tab_left_selector";
			public static final String bgTabRightSelector = "bg_tab_right_selector";
			public static final String shelfMenu = "shelf_menu";
			public static final String listSelector = "list_selector";
			public static final String listHeightSelector = "list_height_selector";
			public static final String btnSearchSelector = "btn_search_selector";
			public static final String bookmarkDetail = "bookmark_detail";
			public static final String bookmarkNone = "bookmark_none";
			public static final String contentNone = "content_none";
			public static final String booknoteDetail = "booknote_detail";
			public static final String booknoteNone = "booknote_none";
			public static final String changduLock = "changdu_lock";
			public static final String bottomTimeBg = "bottom_time_bg";
			public static final String textTopUpdatetipNoSelector = "text_top_updatetip_no_selector";
			public static final String textTopUpdatetipSelector = "text_top_updatetip_selector";
			public static final String texterSpeedSlowBgSelector = "texter_speed_slow_bg_selector";
			public static final String texterSpeedFastBgSelector = "texter_speed_fast_bg_selector";
			public static final String readLeftNor = "read_left_nor";
			public static final String readLeftSelect = "read_left_select";
			public static final String readRightNor = "read_right_nor";
			public static final String readRightSelect = "read_right_select";
			public static final String readCenterNor = "read_center_nor";
			public static final String readCenterSelect = "read_center_select";
			public static final String readGuandong = "read_guandong";
			public static final String readShichuan = "read_shichuan";
			public static final String checkbox2Selector = "checkbox_2_selector";
		}

		/**
		 * Base names for color and color state list resources, resolved with colorType through
		 * getColor or getColorStateList.
		 */
		public static final class color {
			public static final String listTextSelector = "list_text_selector";
			public static final String contentBackground = "content_background";
			public static final String uniformTabTitleSelector = "uniform_tab_title_selector";
			public static final String searchText = "search_text";
			public static final String searchBtnText = "search_btn_text";
			public static final String menuTopTitle = "menu_top_title";

			public static final String playPercent = "play_percent";

			public static final String cartoonChapterNameSelector = "cartoon_chapter_name_selector";
			public static final String btnRollingExit = "btn_rolling_exit";
			public static final String labelRoll = "label_roll";
			public static final String labelRecommendTab = "label_recommend_tab";
			public static final String tvPercentText = "tv_percent_text";

		}

		/**
		 * No method in this class loads styles, so a caller gets only the id, through getResId
		 * with styleType.
		 */
		public static final class style {
			public static final String seekStyle = "seek_style";
		}
	}

	/**
	 * Passes 0 as defId, so a missing themed color returns 0 with no fallback.
	 */
	public static int getColor(String colorName, boolean dayMode) {
		return getColor(colorName, 0, dayMode);
	}

	/**
	 * Tries the prefixed color, then defId; unlike getDrawable there is no lookup of the
	 * unprefixed name. An empty name or two misses give 0, which is also fully transparent as a
	 * color int.
	 */
	public static int getColor(String colorName, int defId, boolean dayMode) {
		// A null or empty name skips both the lookup and the fallback, so even a valid defId is
		// ignored and 0 is returned.
		if (!TextUtils.isEmpty(colorName)) {
			// getResId returns 0 on a miss, which sends control to the defId branch.
			int resId = getResId(DN.colorType, colorName, dayMode);
			if (0 != resId)
				return BookReadConst.getContext().getResources().getColor(resId);
			else if (0 != defId)
				return BookReadConst.getContext().getResources().getColor(defId);
		}
		return 0;
	}

	/**
	 * With defId 0, a missing themed resource gives null.
	 */
	public static ColorStateList getColorStateList(String colorName, boolean dayMode) {
		return getColorStateList(colorName, 0, dayMode);
	}

	/**
	 * Same order as getColor: prefixed resource, then defId, else null.
	 */
	public static ColorStateList getColorStateList(String colorName, int defId, boolean dayMode) {
		// As in getColor, a null or empty name returns null at once, even when defId is non-zero.
		if (!TextUtils.isEmpty(colorName)) {
			int resId = getResId(DN.colorType, colorName, dayMode);
			if (0 != resId)
				return BookReadConst.getContext().getResources().getColorStateList(resId);
			else if (0 != defId)
				return BookReadConst.getContext().getResources().getColorStateList(defId);
		}
		return null;
	}

	/**
	 * Passing 0 as def skips the default step, so a themed miss goes straight to the unprefixed
	 * name.
	 */
	public static Drawable getDrawable(String drawableName, boolean dayMode) {
		return getDrawable(drawableName, 0, dayMode);
	}

	// 依次使用日夜间资源、def，最后使用drawableName本身的资源id
	public static Drawable getDrawable(String drawableName, int def, boolean dayMode) {
		Drawable drawable = null;
		// A null or empty name returns null without touching resources.
		if (!TextUtils.isEmpty(drawableName)) {
			int resId = getResId(DN.drawableType, drawableName, dayMode);
			// Any exception from the resource calls is logged and swallowed, leaving drawable null
			// for the caller.
			try {
				if (0 != resId)
					drawable = BookReadConst.getContext().getResources().getDrawable(resId);
				else if (0 != def)
					drawable = BookReadConst.getContext().getResources().getDrawable(def);
				else {
					// Last resort, reached only when def is 0: for seekbar_style with neither
					// dn_day_seekbar_style nor a default, this looks up seekbar_style itself.
					int id = BookReadConst.getContext().getResources().getIdentifier(drawableName, DN.drawableType, BookReadConst.getContext().getPackageName());
					if (0 != id)
						drawable = BookReadConst.getContext().getResources().getDrawable(id);
				}
			} catch (Exception e) {
				Log.printStackTrace(e);
			}
		}
		return drawable;
	}

	// @dayMode, true ---> day; false ---> night
	public static int getResId(String type, String resName, boolean dayMode) {
		// getIdentifier returns 0 when no resource of that type and name exists, for example type
		// color with name dn_night_menu_top_title.
		int id = BookReadConst.getContext().getResources().getIdentifier((dayMode ? DAY_PREFIX : NIGHT_PREFIX) + resName, type, BookReadConst.getContext().getPackageName());
		if (0 != id)
			return id;

		return 0;
	}

	// @dayMode, true ---> day; false ---> night
	public static int getResId(String type, String resName, int def, boolean dayMode) {
		// Same lookup as the three-argument form, but a miss returns def instead of 0, so a
		// non-zero default always comes back usable.
		int id = BookReadConst.getContext().getResources().getIdentifier((dayMode ? DAY_PREFIX : NIGHT_PREFIX) + resName, type, BookReadConst.getContext().getPackageName());
		if (0 != id)
			return id;

		return def;
	}

	/**
	 * The track falls back to R.drawable.seekbar_style and the thumb to R.drawable.seekbar_thumb.
	 * The thumb is passed as an id, not a Drawable.
	 */
	public static void applySeekBarStyle(SeekBar seekBar, boolean dayMode) {
		Drawable seekbarStyle = getDrawable(DN.drawable.seekbarStyle, R.drawable.seekbar_style, dayMode);
		// Uses the four-argument getResId so that a missing themed thumb yields the default id
		// rather than 0.
		int defThumbId = getResId(DN.drawableType, DN.drawable.seekbarThumb, R.drawable.seekbar_thumb, dayMode);
		ViewHelper.setSeekBarStyle(seekBar, seekbarStyle, defThumbId);
	}

	/**
	 * The text variant's default thumb is dn_day_seekbar_thumb_text in both modes, so at night
	 * without dn_night_seekbar_thumb_text the day thumb is used.
	 */
	public static void applySeekBarTextStyle(SeekBar seekBar, boolean dayMode) {
		Drawable seekbarStyle = getDrawable(DN.drawable.seekbarStyleText, R.drawable.seekbar_style_text, dayMode);
		int defThumbId = getResId(DN.drawableType, DN.drawable.seekbarThumbText, R.drawable.dn_day_seekbar_thumb_text,
				dayMode);
		ViewHelper.setSeekBarStyle(seekBar, seekbarStyle, defThumbId);
	}

	/**
	 * Resources must be named with these prefixes to be found, for example dn_night_list_selector
	 * for listSelector in night mode.
	 */
	private final static String DAY_PREFIX = "dn_day_";
	private final static String NIGHT_PREFIX = "dn_night_";
}
