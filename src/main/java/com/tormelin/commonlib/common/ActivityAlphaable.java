package com.tormelin.commonlib.common;

/**
 * Implemented by activities that dim their window while popups are shown.
 */
public interface ActivityAlphaable {
	
	/**
	 * 设置Activity的遮罩透明度
	 * 
	 * @param alpha
	 *            0表示擦除透明度, 正数表入新的透明度
	 */
	void setAlpha(int alpha);
}
