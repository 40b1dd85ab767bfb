/*
 * Holds one line of laid-out text: its source string and the characters that make it up, as an
 * empty list that setChars replaces wholesale.
 */
package com.tormelin.bookread.text.textpanel.staticlayout;

import java.util.ArrayList;

/**
 * 每行
 */
public class TxtLineData 
{
	private String originString;		/*原始的字符串*/
	private ArrayList<TxtChar> chars;	/*当前行列出所有的字符*/
	
	public TxtLineData()
	{
		chars = new ArrayList<TxtChar>();
	}
	
	public ArrayList<TxtChar> getChars() 
	{
		return chars;
	}
	
	public String getOriginString()
	{
		return originString;
	}

	public void setChars(ArrayList<TxtChar> chars) 
	{
		this.chars = chars;
	}
	
	public void setOriginString(String originString)
	{
		this.originString = originString;
	}
}
