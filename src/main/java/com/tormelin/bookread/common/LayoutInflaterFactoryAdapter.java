/*
 * A LayoutInflater.Factory that creates views itself. A name without a dot is tried under
 * android.view (only for "View"), then android.widget, then android.webkit. A dotted name is used
 * as a full class name. Each created view goes through CdViewCompat.fixView, and any failure is
 * logged and yields null.
 */
package com.tormelin.bookread.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tormelin.commonlib.utils.Log;

public class LayoutInflaterFactoryAdapter implements LayoutInflater.Factory {
	public static final String TAG = "LayoutInflaterFactoryAdapter";

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return this.createView(name, context, attrs);
	}

	private final View createView(String name, Context context, AttributeSet attrs) {
		// A short name such as TextView has no dot and needs a package prefix. A custom view's
		// fully qualified name has one and needs none.
		boolean isframe = -1 == name.indexOf('.');

		View v = null;
		if (isframe) {
			// View class loader
			if ("View".equalsIgnoreCase(name)) {
				v = createViewWithPrefix(name, context, attrs, "android.view.");
			}

			if (null == v) {
				// try android.widget
				v = createViewWithPrefix(name, context, attrs, "android.widget.");
			}

			if (null == v) {
				// try android.webkit
				v = createViewWithPrefix(name, context, attrs, "android.webkit.");
			}
		} else {
			v = createViewWithPrefix(name, context, attrs, null);
		}

		return v;
	}

	private View createViewWithPrefix(String name, Context context, AttributeSet attrs, String prefix) {
		View v = null;
		try {
			v = LayoutInflater.from(context).createView(name, prefix, attrs);
			LayoutInflater.from(context).createView(name, prefix, attrs);

			// Skipped when createView throws, so only views that were created get fixed.
			CdViewCompat.fixView(v);
		} catch (Throwable t) {
			Log.printStackTrace(t);
		}

		return v;
	}
}
