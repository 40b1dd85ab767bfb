/*
 * Static entry points that run an action string against an activity. The view-based variants
 * resolve the view's activity and stop quietly when there is none. Every path ends in
 * executor.executeWithHandler, and the variants without a handler pass null. The executor is a
 * replaceable static: by default it hands the action to NdActionExecutor.handleUrl, and
 * setExecutor swaps it for all later calls in the process.
 */
package com.tormelin.commonlib.common;

import android.app.Activity;
import android.view.View;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.commonlib.ndaction.NdActionExecutor;
import com.tormelin.commonlib.ndaction.NdActionHandler;

/**
 * 用于处理动作执行的工厂方法
 * 
 */
public class ActionFactory {
	public static interface ActionExecutor {
		public void execute(Activity activity, String action);
		
		public void executeWithHandler(Activity activity, String action, NdActionHandler handler);
	}

	public static final void startActionFromView(View view, String action) {
		Activity activity = AndroidCompatUtils.getActivity(view);
		
		if (activity == null) {
			return;
		}
		
		startAction(activity, action);
	}
	
	public static final void startActionFromViewWithHandler(View view, String action, NdActionHandler handler) {
		Activity activity = AndroidCompatUtils.getActivity(view);

		if (activity == null) {
			return;
		}
		
		startActionWithHandler(activity, action, handler);
	}
	
	/**
	 * Alias of startActionFromView.
	 */
	public static final void executeAction(View view, String action) {
		startActionFromView(view, action);
	}

	public static final void startAction(Activity activity, String action) {
		startActionWithHandler(activity, action, null);
	}
	
	public static final void startActionWithHandler(Activity activity, String action, NdActionHandler handler) {
		if (activity == null) {
			return;
		}
		
		// Reads the static field at call time, so the latest setExecutor applies.
		executor.executeWithHandler(activity, action, handler);
	}

	/**
	 * Runs the action through the ndaction dispatcher unless another executor is set.
	 */
	private static ActionExecutor executor = new ActionExecutor() {
		@Override
		public void execute(Activity activity, String action) {
			executeWithHandler(activity, action, null);
		}

		@Override
		public void executeWithHandler(Activity activity, String action, NdActionHandler handler) {
			// Only the action and handler are passed; the other two handleUrl arguments are null.
			NdActionExecutor.create(activity).handleUrl(null, action, null, handler);
		}
	};

	public static ActionExecutor getExecutor() {
		return executor;
	}

	/**
	 * The field is static, so the new executor applies to every caller from now on.
	 */
	public static void setExecutor(ActionExecutor mActionExecutor) {
		executor = mActionExecutor;
	}
	
}
