/*
 * Hooks for localizing text that pass it through unchanged: localize returns its argument and
 * processBuffer does nothing.
 */
package com.tormelin.bookread.lib.util;

public class LanguageHelper {

	public static String localize(String text)
	{
		return text;
	}

	public static void processBuffer(StringBuffer buffer)
	{
	}
}
