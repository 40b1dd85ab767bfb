/*
 * Converts Chinese text between simplified and traditional forms in place, using phrase and
 * single-character maps from the WordConver singleton. At each position the longest match wins: a
 * three-character phrase, then a two-character phrase, then a single character. The matched text
 * is overwritten from that position and the scan jumps past it. The convertTo methods wrap a
 * string in a StringBuffer, run the matching apply method and return the result; null or empty
 * input comes back unchanged.
 */
package com.tormelin.bookread.util;

import android.text.TextUtils;

import com.tormelin.commonlib.utils.Log;

import java.util.HashMap;

public class Conver {
	
	private static Conver instance;
	
	/**
	 * Created lazily on the first call; the instance holds no state of its own.
	 */
	public final static Conver getInstance(){
		if(instance == null) {
			instance = new Conver();
		}
		return instance;
	}
	
	/**
	 * 用string覆盖sb中从pos开始的字符
	 * 
	 * @param sb
	 * @param string
	 * @param pos
	 * @param exclusionSet
	 */
	private void replaceChars(StringBuffer sb, String string, int pos,
			HashMap<String, String> exclusionSet) {
		int strLen;
		strLen = string.length();
		for (int i = 0; i < strLen; i++) {
			// Overwrites string.length() characters starting at pos and never changes sb's length.
			sb.setCharAt(pos + i, string.charAt(i));
		}
	}

	/**
	 * 转成简体
	 * 
	 * @param source
	 * @return
	 */
	public String convertToSimplified(String source) {
		if (!TextUtils.isEmpty(source)) {
			StringBuffer sb = new StringBuffer(source);
			applySimplified(sb);
			return sb.toString();
		}
		return source;
	}

	/**
	 * 转成简体
	 * 
	 * @param sb
	 */
	public void applySimplified(StringBuffer sb) {
		HashMap<String, String> s2t = WordConver.getInstance().getSimplifiedPhraseMap();
		HashMap<String, String> exclusionSet = WordConver.getInstance().getSimplifiedCharMap();
		int strLen = sb.length();
		try {
			// strLen is read once, and replacements overwrite rather than insert, so positions do
			// not shift. E.g. when the two characters at i form a phrase key, both are replaced,
			// and i += 1 plus the loop step moves on to i + 2.
			for (int i = 0; i < strLen; i++) {
				if ((i + 2 < strLen)
						&& (null != s2t.get(sb.substring(i, i + 3)))) {
					replaceChars(sb, s2t.get(sb.substring(i, i + 3)), i,
							exclusionSet);
					i += 2;
				} else if ((i + 1 < strLen)
						&& (null != s2t.get(sb.substring(i, i + 2)))) {
					replaceChars(sb, s2t.get(sb.substring(i, i + 2)), i,
							exclusionSet);
					i += 1;
				} else if (null != exclusionSet.get(sb.substring(i, i + 1))) {
					replaceChars(sb, exclusionSet.get(sb.substring(i, i + 1)),
							i, exclusionSet);
				} else {
					replaceChars(sb, sb.substring(i, i + 1), i, exclusionSet);
				}
			}
		} catch (NullPointerException e) {
			// A null map surfaces as a NullPointerException that is only logged; sb keeps whatever
			// was converted before it.
			Log.printStackTrace(e);
		}
	}
	
	/**
	 * 转成繁体
	 * 
	 * @param source
	 * @return
	 */
	public String convertToTraditional(String source) {
		if (!TextUtils.isEmpty(source)) {
			StringBuffer sb = new StringBuffer(source);
			applyTraditional(sb);
			return sb.toString();
		}
		return source;
	}

	/**
	 * 转成繁体
	 * 
	 * @param sb
	 */
	public void applyTraditional(StringBuffer sb) {
		HashMap<String, String> t2s = WordConver.getInstance().getTraditionalPhraseMap();
		HashMap<String, String> exclusionSet = WordConver.getInstance().getTraditionalCharMap();
		// Unlike the simplified path, missing maps are checked up front here and leave sb
		// untouched.
		if (t2s == null || exclusionSet == null) {
			return;
		}
		int strLen = sb.length();
		for (int i = 0; i < strLen; i++) {
			if ((i + 2 < strLen) && (null != t2s.get(sb.substring(i, i + 3)))) {
				replaceChars(sb, t2s.get(sb.substring(i, i + 3)), i,
						exclusionSet);
				i += 2;
			} else if ((i + 1 < strLen)
					&& (null != t2s.get(sb.substring(i, i + 2)))) {
				replaceChars(sb, t2s.get(sb.substring(i, i + 2)), i,
						exclusionSet);
				i += 1;
			} else if (null != exclusionSet.get(sb.substring(i, i + 1))) {
				replaceChars(sb, exclusionSet.get(sb.substring(i, i + 1)), i,
						exclusionSet);
			} else {
				replaceChars(sb, sb.substring(i, i + 1), i, exclusionSet);
			}
		}
	}
	
	public void loadDictionaries() {
		WordConver.loadDictionaries();
	}
	

}
