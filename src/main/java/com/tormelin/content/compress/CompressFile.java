/*
 * Abstract base for readers of a file at a given path, where subclasses supply file listing, entry
 * listing and entry reading. The base keeps the path and a file-type value that starts as
 * FILE_TYPE_2 and can be changed with setFileType.
 */
package com.tormelin.content.compress;

import java.util.ArrayList;

public abstract class CompressFile {
	public final static int FILE_TYPE_1 = 1;
	public final static int FILE_TYPE_2 = 2;
	protected int fileType = FILE_TYPE_2;
	protected String path;
	
	public CompressFile(String path) {
		this.path = path;
	}
	
	public ArrayList<String> getFileNames() {
		return null;
	}
	
	public abstract ArrayList<String> listFiles();
	public abstract ArrayList<String> listEntries();
	public abstract String readEntry(String entryName,boolean isUseAppend); 
	
	public int getFileType() {
		return fileType;
	}
	
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
}
