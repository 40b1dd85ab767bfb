/*
 * Holds one laid-out character: its text, measured width, x position and a y offset. applyBaseY
 * turns that offset into an absolute drawing y and marks it drawable, while a copy starts
 * undrawable until a base y is applied.
 */
package com.tormelin.bookread.text.textpanel.staticlayout;

/**
 * 每个字
 */
public class TxtChar 
{	
	private String text;		/*内容*/
	private float drawY;		/*绘制时的Y坐标*/
	private float originY;		/*初始Y坐应*/
	private boolean drawable;
	
	/*计算所得*/
	private float width;	    /*宽度*/
	private float x;			/*X坐标*/
	
	public TxtChar()
	{
		drawable = true;
	}
	
	public void applyBaseY(float drawY)
	{
		// Recomputed from originY on each call, so repeated calls don't add up; e.g. originY 30
		// with base 200 gives 230.
		this.drawY = originY + drawY;
		drawable = true;
	}
	
	public TxtChar(TxtChar txtChar)
	{
		text = txtChar.text;
		x = txtChar.x;
		originY = txtChar.originY;
		drawable = false;
		width = txtChar.width;
	}
	
	public String getText()
	{
		return text;
	}

	public float getDrawY() 
	{
		return drawY;
	}

	public float getOriginY() 
	{
		return originY;
	}

	public float getWidth() 
	{
		return width;
	}

	public float getX() 
	{
		return x;
	} 
	
	public boolean isDrawable()
	{
		return drawable;
	}
	
	public void setDrawable(boolean drawable)
	{
		this.drawable = drawable;
	}

	public void setText(String text) 
	{
		this.text = text;
	}

	public void setOriginY(float height) 
	{
		this.originY = height;
	}

	public void setWidth(float width) 
	{
		this.width = width;
	}

	public void setX(float x) 
	{
		this.x = x;
	}
}
