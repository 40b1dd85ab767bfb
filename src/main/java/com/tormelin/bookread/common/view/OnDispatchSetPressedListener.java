/*
 * Callback that receives a view and a boolean pressed status.
 */
package com.tormelin.bookread.common.view;

import android.view.View;

public interface OnDispatchSetPressedListener {
	void onDispatchSetPressed(View view, boolean status);
}
