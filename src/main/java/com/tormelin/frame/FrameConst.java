/*
 * Routes Runnables onto the main thread. It uses an Activity's own HandlerHelper when the Activity
 * implements HandlerHelper.IHandler and returns one, and otherwise a shared static HandlerHelper.
 * Each OnView and OnContext method resolves the Activity through AndroidCompatUtils and hands off
 * to the matching OnActivity method. That method falls back to the shared postDelayed,
 * postImmediate, postAtFront or postIdle path. The class also holds process-wide state: the
 * enabled flag, appContext, and an Executor set through setExecutor.
 */
package com.tormelin.frame;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.frame.activity.HandlerHelper;
import com.tormelin.unit.UnitUtils;

import java.util.concurrent.Executor;

public class FrameConst {
	// Frame内部使用的常量
	public static boolean enabled = false;
	public static Context appContext;
	/**
	 * Bound to the main Looper, so every fallback post runs on the UI thread whichever thread
	 * calls in.
	 */
	public static Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Shared fallback used whenever an Activity provides no HandlerHelper of its own.
	 */
	public static HandlerHelper handlerHelper = new HandlerHelper(mainHandler);
	private static Executor executor;
	
	public static void postDelayedOnActivity(Activity activity, Runnable task, long delay) {
		if (task == null || activity == null) {
			return;
		}

		if (activity instanceof HandlerHelper.IHandler) {
			HandlerHelper handlerHelper = ((HandlerHelper.IHandler) activity).getHandlerHelper();
			if (handlerHelper != null) {
				handlerHelper.postDelayed(task, delay);
				return;
			}
		}
		// The long delay is narrowed to int for the shared path.
		postDelayed(task, (int) delay);
	}

	public static void postDelayedOnView(View view, Runnable task, long delay) {
		Activity activity = AndroidCompatUtils.getActivityFromView(view);
		postDelayedOnActivity(activity,task,delay);
	}

	public static void postOnActivity(Activity activity, Runnable task) {
		// Tasks are dropped when UnitUtils reports the activity destroyed, so nothing is queued
		// for a finished screen.
		if (null == task || UnitUtils.isActivityDestroyed(activity))
			return;
		if (activity instanceof HandlerHelper.IHandler) {
			HandlerHelper handlerHelper = ((HandlerHelper.IHandler) activity).getHandlerHelper();
			if (handlerHelper != null) {
				handlerHelper.post(task);
				return;
			}
		}
		postImmediate(task);
	}

	public static void postOnContext(Context context, Runnable task) {
		if (null == task || context == null)
			return;
		postOnActivity(AndroidCompatUtils.getActivityFromContext(context), task);
	}

	public static void postOnView(View view, Runnable task) {
		Activity activity = AndroidCompatUtils.getActivityFromView(view);
		postOnActivity(activity, task);
	}

	public static void postAtFrontOnActivity(Activity activity, Runnable task) {
		if (activity == null) {
			return;
		}
		if (task == null) {
			return;
		}

		if (activity instanceof HandlerHelper.IHandler) {
			HandlerHelper handlerHelper = ((HandlerHelper.IHandler) activity).getHandlerHelper();
			if (handlerHelper != null) {
				// Removing a pending copy first keeps the task from running twice once it jumps to
				// the front of the queue.
				handlerHelper.removeCallbacks(task);
				Handler handler = handlerHelper.getHandler();
				if (handler != null) {
					handler.postAtFrontOfQueue(task);
				}
				return;
			}
		}
		postAtFront(task);
	}

	public static void postAtFrontOnView(View view, Runnable task) {
		Activity activity = AndroidCompatUtils.getActivityFromView(view);
		postAtFrontOnActivity(activity, task);
	}

	public static void postIdleOnActivity(Activity activity, Runnable task) {
		if (null == task || UnitUtils.isActivityDestroyed(activity))
			return;

		if (activity instanceof HandlerHelper.IHandler) {
			HandlerHelper handlerHelper = ((HandlerHelper.IHandler) activity).getHandlerHelper();
			if (handlerHelper != null) {
				handlerHelper.postIdle(task);
				return;
			}
		}
		postIdle(task);
	}

	public static void postIdleOnView(View view, Runnable task) {
		Activity activity = AndroidCompatUtils.getActivityFromView(view);
		// A view with no resolvable Activity drops the task here.
		if (activity == null) {
			return;
		}
		postIdleOnActivity(activity, task);
	}

	public static  void postDelayedOnHandler(Handler handler, Runnable task, int delay){
		if(handler == null ){
			return;
		}
		handler.postDelayed(task,delay);
	}

	/**
	 * 默认延时处理代码
	 */
	public static void postWithDefaultDelay(Runnable runnable){
		int defaultDelay = 1000;
		// The delay is in milliseconds, so the task runs about one second after posting.
		postDelayed(runnable,defaultDelay);
	}

	/**
	 * 提供延时处理
	 */
	public static void postDelayed(Runnable runnable, int delay) {
		handlerHelper.postDelayed(runnable, delay);
	}

	/**
	 * 获取一个Executor，通过调用{@link #setExecutor(Executor)}来设置
	 * 
	 * @return 返回{@link #setExecutor(Executor)}传进来的内容，如果没调过set方法，返回null
	 */
	public static Executor getExecutor() {
		// Null until setExecutor is called; the field is static, so one Executor is shared
		// process-wide.
		return executor;
	}

	@Deprecated
	public static void postImmediate( Runnable runnable){
		handlerHelper.post(runnable);
	}

	public static void postAtFront(Runnable runnable) {
		handlerHelper.removeCallbacks(runnable);
		mainHandler.postAtFrontOfQueue(runnable);
	}

	/**
	 * 传入一个Executor.
	 */
	public static void setExecutor(Executor executor) {
		FrameConst.executor = executor;
	}

	/**
	 * 任务执行的优先级降低，该任务只在空闲时有机会被执行
	 */
	public static void postIdle(Runnable runnable) {
		// Delegates with a fixed 5000 ms delay argument.
		postIdleDelayed(runnable,5000L);
	}

	/**
	 * 系统空闲时执行，但是等待一个时间
	 */
	public static void postIdleDelayed(Runnable task, long delay) {
		handlerHelper.postIdle(task, delay);
	}


	private static void runWhenIdle(final Runnable runnable) {
		if (runnable == null) {
			return;
		}

		// Registers on the calling thread's queue, so that thread needs a Looper. Returning false
		// removes the handler after its first run, so the task runs once.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				runnable.run();
				return false;
			}
		});
	}
}
