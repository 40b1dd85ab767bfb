/*
 * Keeps a process-wide locale and special-font flag taken from the current book id; getLocale
 * falls back to the app context's locale until a book id has set one.
 */
package com.tormelin.bookread.text.textpanel;

import android.text.TextUtils;

import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.utils.LanguageUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class FontUtils {
	private static boolean specialFont;
	private static Set<Integer> specialLanguageIds = new HashSet<Integer>();

	static {
		specialLanguageIds.add(12);
	}

	public static Locale getLocale(){
		if(locale == null){
			return LanguageUtils.resolveLocale(FrameLibConst.getContext());
		}
		return locale;
	}
	
	private static Locale locale;
	
	// 书籍id末尾3位为语言id
	public static void setLocaleFromBookId(String bookId){
		// Ids that are empty or shorter than three characters leave the previous locale and flag
		// unchanged.
		if(!TextUtils.isEmpty(bookId) && bookId.length() >= 3){
			String langId = bookId.substring(bookId.length() - 3);
			int lang= LanguageUtils.parseLangIdFromSuffix(langId);
			locale = LanguageUtils.getLocaleById(lang);
			specialFont = specialLanguageIds.contains(lang);
		}
	}
	
	public static Boolean isSpecialFont(){
		return Boolean.valueOf(specialFont);
	}
}
