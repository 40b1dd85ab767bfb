package com.tormelin.bookread.lib.util;

public class FileFetchUtil {

	/**
	 * Always returns 1.
	 */
	public static int getFetchCount(){
		return 1;
	}

}
