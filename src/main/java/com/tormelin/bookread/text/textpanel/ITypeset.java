package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

import com.tormelin.bookread.text.textpanel.staticlayout.TxtParagraphData;

/**
 * Typesetting contract. Each layout method returns the float coordinates of the characters it
 * places.
 */
interface ITypeset{
	/**
	 * 获取画笔
	 * @return paint
	 */
	public Paint getPaint();
	
	/**
	 * 获取行高
	 * @return 行高
	 */
	public int getLineHeight();
	
	/**
	 * 获取排产宽度
	 * @return 宽度
	 */
	public int getWidth();
	
	/**
	 * 是否需要两端对齐
	 * @param justified 是否两端对齐
	 */
	public void setJustified(boolean justified);
	
	/**
	 * 排一行的一组字符
	 * @param line 字符串描述信息
	 * @param start 字符串在内容源文件中的描述起始位置
	 * @return 坐标集合
	 */
	public float[] layoutLine(final StringBuffer line, int[] rangePoints, int start, boolean hasHypen, int alignMode);
	
	/**
	 * Same coordinate result as layoutLine, but with paragraph data from the caller.
	 */
	public float[] layoutParagraphLine(final StringBuffer content, int[] rangePoints, int start, boolean indented, int alignMode, TxtParagraphData txtParagraphData);
	
	public float[] layoutParagraph(final StringBuffer content, int[] rangePoints, int start, TxtParagraphData txtParagraphData);
	
	public float[] layoutParagraphBreak(final StringBuffer content, int[] rangePoints, int start, boolean indented, TxtParagraphData txtParagraphData);
	
	/**
	 * 测量字符宽度
	 * @param line 字符串描述信息
	 * @param start 字符串在内容源文件中的描述起始位置
	 * @return 坐标集合
	 */
	public float[] measureChars(StringBuffer line, int[] rangePoints, int start);
}
