package com.tormelin.bookread.book;

/**
 * Holds one chapter's name and download address. Both stay null after the no-argument constructor
 * until the setters are called.
 */
public class BookChapter {

	// 章节名称
	private String chapterName;
	// 下载地址
	private String downloadURL;

	/**
	 * 构造函数.
	 * 
	 * @param chapterName
	 *            章节名称.
	 * @param downloadURL
	 *            下载地址.
	 */
	public BookChapter(String chapterName, String downloadURL) {
		this.chapterName = chapterName;
		this.downloadURL = downloadURL;
	}

	/**
	 * 构造函数.
	 */
	public BookChapter() {
		this.chapterName = null;
		this.downloadURL = null;
	}

	/**
	 * 获取章节名称.
	 * 
	 * @return 章节名称.
	 */
	public String getChapterName() {
		return this.chapterName;
	}

	/**
	 * 获取下载地址.
	 * 
	 * @return 下载地址.
	 */
	public String getDownloadURL() {
		return this.downloadURL;
	}

	/**
	 * 获取zip的后缀名.
	 * 
	 * @return zip的后缀名.
	 */
	public String getZipSuffix() {
		// The suffix is fixed and does not depend on the chapter name or the download address.
		return ".zip";
	}

	/**
	 * 设置章节名称.
	 * 
	 * @param chapterName
	 *            章节名称.
	 */
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	/**
	 * 设置下载地址.
	 * 
	 * @param downloadURL
	 *            下载地址.
	 */
	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
}
