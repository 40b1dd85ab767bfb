/*
 * Holds one paragraph of layout: its lines, one height shared by every line, the total paragraph
 * height and a title flag. Both heights are stored values only; nothing here derives them from the
 * lines, so they stay as last set when the lines change.
 */
package com.tormelin.bookread.text.textpanel.staticlayout;

import java.util.ArrayList;

/**
 * 每段
 */
public class TxtParagraphData 
{
	private float lineHeight;		/* 每一行的高度*/
	private float paragraphHeight;	/*每一段的高度*/
	private boolean title;			/*是否为一个标题*/
	private ArrayList<TxtLineData> lines;	/*包含多行*/
	
	public TxtParagraphData()
	{
		this.lines = new ArrayList<TxtLineData>();
	}
	
	public ArrayList<TxtLineData> getLines() 
	{
		return lines;
	}
	
	public float getLineHeight()
	{
		return lineHeight;
	}
	
	public float getParagraphHeight()
	{
		return paragraphHeight;
	}
	

	public boolean isTitle()
	{
		return title;
	}

	public void setLines(ArrayList<TxtLineData> lines) 
	{
		this.lines = lines;
	}
	
	public void setLineHeight(float lineHeight)
	{
		this.lineHeight = lineHeight;
	}
	
	public void setParagraphHeight(float paragraphHeight)
	{
		this.paragraphHeight = paragraphHeight;
	}


	public void setTitle(boolean title)
	{
		this.title = title;
	}
	
}
