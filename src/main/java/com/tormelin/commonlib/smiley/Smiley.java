/*
 * A data holder for one emoticon, with its meaning tag, resource name, id and storage file, plus
 * shared display sizes and the brackets placed around a smiley name.
 */
package com.tormelin.commonlib.smiley;

/**
 * 代表一个功能性的表情类
 * 
 */
public class Smiley {
	// 每个表情对应的常量标记
	public String meaning;

	// main show时图片大小
	public static final int LARGE_SIZE = 20;
	// inputbox show时图片大小
	public static final int SMALL_SIZE = 16;

	// 表情名称前缀
	public static final String LEFT_BRACKET = "[";
	// 表情名称后缀
	public static final String RIGHT_BRACKET = "]";

	public static String getLeftBracket() {
		return LEFT_BRACKET;
	}

	public static String getRightBracket() {
		return RIGHT_BRACKET;
	}

	// 表情在R文件里的名称
	public String resName;
	public long id;

	// 表情在sd的存在
	public String fileName;

}
