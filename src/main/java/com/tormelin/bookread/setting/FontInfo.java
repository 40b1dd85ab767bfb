/*
 * Public-field holder for a font's id, name, path, style, system flag and file name.
 */
package com.tormelin.bookread.setting;

public class FontInfo {
	public int id;
	public String name;
	public String path;
	public int style;
	public boolean isSystem;
	public String fileName;
}
