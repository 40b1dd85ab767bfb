/*
 * Holds a folder path and whether that folder is selected; both fields are mutable, and selected
 * starts as false.
 */
package com.tormelin.bookread.setting;

public class ImageFloder {
	private String path;// 文件夹的路径
	private boolean selected;// 是否被选中

	public ImageFloder(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
