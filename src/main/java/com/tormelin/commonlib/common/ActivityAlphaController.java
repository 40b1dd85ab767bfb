/*
 * Dims an activity by drawing a black foreground over its decor view at a chosen alpha. A stack of
 * the alphas of nested dim requests lets clearing one layer restore the one beneath it.
 */
package com.tormelin.commonlib.common;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.tormelin.commonlib.utils.Log;

import java.util.Stack;

public class ActivityAlphaController implements ActivityAlphaable {
	private Stack<Integer> alphaStack = new Stack<Integer>();
	private Activity activity;

	public ActivityAlphaController(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void setAlpha(int alpha) {
		int targetAlpha = alpha;

		// 擦除时恢复到上一层遮罩的透明度
		if (alpha == 0 && !alphaStack.empty()) {
			alphaStack.pop();

			if (!alphaStack.isEmpty()) {
				targetAlpha = alphaStack.peek();
			}
		}

		Drawable drawable = null;

		if (activity.getWindow().getDecorView() instanceof FrameLayout) {
			FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();

			drawable = decorView.getForeground();

			if (drawable == null) {
				drawable = new ColorDrawable(0xFF000000);

				decorView.setForeground(drawable);
			}

			try {
				drawable.setAlpha(targetAlpha);
			} catch (Exception e) {
				Log.logException(e);
			}

			decorView.invalidate();
		}

		// Only positive alphas are recorded, so an erase never adds a layer.
		if (alpha > 0) {
			alphaStack.push(alpha);
		}
	}
}
