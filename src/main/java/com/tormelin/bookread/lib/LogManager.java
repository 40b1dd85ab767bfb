/*
 * Appends exception stack traces to log.txt in a changdutest folder under the storage root;
 * logMessage does nothing.
 */
package com.tormelin.bookread.lib;

import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class LogManager {

	/**
	 * Returns null when the folder cannot be created; an existing file over 240000 bytes is
	 * deleted first, so the next write starts a fresh log.
	 */
	private static File getLogFile() {
		final String logDirName = "changdutest/";
		final String logFileName = "log.txt";
		final int maxLogSize = 240000; // byte
		
		File dir = new File(StorageUtils.getInstance().getRootPath(), logDirName);
		if (!dir.exists()) {
			if (!dir.mkdir()) {
				return null;
			}
		}
		File logFile = new File(dir, logFileName);
		if(logFile.exists()) {
			long size = logFile.length();
			if(size>maxLogSize) {
				logFile.delete();
			}
		}
		return logFile;
	}
	
	public static void logThrowable(Throwable e) {
		File logFile = getLogFile();
		if(logFile==null) {
			return;
		}
		try {
			PrintStream fs = new PrintStream(new FileOutputStream(logFile, true));
			e.printStackTrace(fs);
			fs.print('\n');
			fs.close();
		} catch (Throwable ex) {
			Log.printStackTrace(ex);
		}
	}
	
	public static void logMessage(String msg) {
		
	}
	
}
