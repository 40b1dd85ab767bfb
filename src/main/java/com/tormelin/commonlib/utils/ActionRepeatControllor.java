/*
 * Throttles repeated actions by keeping one entry per actionId with the time it was last allowed
 * and a blocking window; tryAcquireAction refuses the action while that window runs. Every public
 * entry point uses GLOBAL_KEY both as lock and as target, so entries differ only by actionId. The
 * singleton is created lazily together with a cleanup task on ExecutorUtil's executor. Each
 * throttle call bumps lastActiveTime, and the task sleeps that many milliseconds, then drops the
 * instance and all its entries once a full sleep passes with no bump. resetInstance drops it at
 * once, and the old task ends when it next wakes.
 */
package com.tormelin.commonlib.utils;

import com.tormelin.net.utils.ExecutorUtil;

import java.util.ArrayList;

/**
 * 动作重复触发控制类，用于禁止某个动作在较短时间内多次重复出发
 */
public class ActionRepeatControllor {

	/**
	 * tryAcquireAction lets any window above this through unthrottled and records nothing for it.
	 */
	public static final int MAX_REPEAT_DISABLE_MS = 20000;// 20秒
	public static final int DEFAULT_REPEAT_DISABLE_MS = 1000;// 1秒

	private static final Integer GLOBAL_KEY = 0;

	private static ActionRepeatControllor instance = null;

	private ArrayList<objectActionInfo> actionInfoList = null;

	/**
	 * Serves both as the cleanup task's sleep length in milliseconds and as an activity counter;
	 * it never decreases within one instance.
	 */
	private long lastActiveTime = DEFAULT_REPEAT_DISABLE_MS;

	private ActionRepeatControllor() {
		actionInfoList = new ArrayList<objectActionInfo>();
		actionInfoList.clear();
	}

	private static ActionRepeatControllor obtainInstance() {
		if(instance == null) {
			instance = new ActionRepeatControllor();
			// The cleanup task is started only here, so each instance created after a reset or
			// cleanup gets its own task.
			instance.startCleanupThread();
		}
		return instance;
	}

	private void addActionInfo(objectActionInfo objectActionInfo) {
		if(objectActionInfo == null || actionInfoList == null)
			return;

		actionInfoList.add(objectActionInfo);
	}

	/**
	 * 记录某次动作
	 * @param actionId - 动作ID
	 * @param repeatDisableInMillisecond - 重复出发禁用间隔时间（单位：毫秒）
	 */
	public static void recordAction(int actionId, int repeatDisableInMillisecond) {
		// Unlike tryAcquireAction, this does not range-check the interval. An
		// entry still inside its window keeps its original timestamp.
		synchronized (GLOBAL_KEY) {
			obtainInstance().extendLastActiveTime(repeatDisableInMillisecond);
			obtainInstance().advanceLastActiveTime();
			objectActionInfo actionInfo = obtainInstance().findActionInfo(GLOBAL_KEY, actionId);
			if(actionInfo == null) {
				actionInfo = obtainInstance().createActionInfo(GLOBAL_KEY, actionId, repeatDisableInMillisecond);
				obtainInstance().addActionInfo(actionInfo);
			} else if(actionInfo.isExpired()) {
				actionInfo.resetTimestamp();
				actionInfo.setRepeatDisableMs(repeatDisableInMillisecond);
			}
		}
	}

	/**
	 * Linear search by target identity and actionId; entries are added only after this returns
	 * null under the lock, so each pair has at most one entry.
	 */
	private objectActionInfo findActionInfo(Object obj, int actionId) {
		int size = actionInfoList.size();
		for (int i = 0; i < size; i++) {
			if(actionInfoList.get(i).matches(obj, actionId)) {
				return actionInfoList.get(i);
			}
		}
		return null;
	}

	/**
	 * 尝试请求某个动作
	 * @param actionId - 动作ID
	 * @param repeatDisableInMillisecond - 重复出发禁用间隔时间（单位：毫秒）
	 * @return 如果返回true，表示本次动作允许执行；如果返回false，表示本次操作被拒绝执行
	 */
	public static boolean isActionAllowed(int actionId, int repeatDisableInMillisecond) {
		return tryAcquireAction(GLOBAL_KEY, actionId, repeatDisableInMillisecond);
	}

	public static boolean isActionAllowedDefault(int actionId) {
		return tryAcquireAction(GLOBAL_KEY, actionId, DEFAULT_REPEAT_DISABLE_MS);
	}

	public static boolean isActionAllowedLong(int actionId) {
		return tryAcquireAction(GLOBAL_KEY, actionId, 2000);
	}

	private static boolean tryAcquireAction(Object target, int actionId, int repeatDisableInMillisecond) {
		synchronized (GLOBAL_KEY) {
			// A window of zero or less, one above MAX_REPEAT_DISABLE_MS, or a null target allows
			// the action and leaves lastActiveTime and the entries untouched.
			if(repeatDisableInMillisecond > 0 && target != null && repeatDisableInMillisecond <= MAX_REPEAT_DISABLE_MS) {
				obtainInstance().extendLastActiveTime(repeatDisableInMillisecond);
				obtainInstance().advanceLastActiveTime();
				objectActionInfo actionInfo = obtainInstance().findActionInfo(target, actionId);
				// Example with 1000 ms: a first call at t=0 adds an entry and returns true; a call
				// at t=600 finds it unexpired and returns false without restarting the window; a
				// call at t=1001 reopens it from now and returns true.
				if(actionInfo == null) {
					actionInfo = obtainInstance().createActionInfo(target, actionId, repeatDisableInMillisecond);
					obtainInstance().addActionInfo(actionInfo);
					return true;
				} else if(actionInfo.isExpired()) {
					actionInfo.resetTimestamp();
					actionInfo.setRepeatDisableMs(repeatDisableInMillisecond);
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		}
	}

	/**
	 * Raises the sleep length to twice the window once five times the window exceeds it. Example:
	 * from 1000, a 1000 ms window gives 5000 > 1000, so it becomes 2000, and then 2001 after the
	 * bump; a later 1000 ms call leaves max(2001, 2000) = 2001.
	 */
	private void extendLastActiveTime(int currentRepeatDisableInMillisecond) {
		if(currentRepeatDisableInMillisecond * 5 > lastActiveTime) {
			lastActiveTime = Math.max(lastActiveTime, currentRepeatDisableInMillisecond * 2L);
		}
	}

	/**
	 * Without this bump, a call that does not grow the sleep length would look like no activity,
	 * and the instance would be dropped while in use.
	 */
	private final void advanceLastActiveTime() {
		lastActiveTime = lastActiveTime + 1;
	}

	/**
	 * All entries go with the instance; the next call builds a fresh instance and starts a new
	 * cleanup task.
	 */
	public static void resetInstance() {
		synchronized (GLOBAL_KEY) {
			instance = null;
		}
	}

	private objectActionInfo createActionInfo(Object target, int actionId,
			int repeatDisableInMillisecond) {
		return new objectActionInfo(target, actionId, repeatDisableInMillisecond);
	}

	private long getLastActiveTime() {
		return lastActiveTime;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private final boolean isAliveSince(long previousLastActiveTimeMillesec) {
		return instance.getLastActiveTime() > previousLastActiveTimeMillesec;
	}

	private void startCleanupThread() {
		ExecutorUtil.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if (instance == null)
					return;

				long sleepTime = -1;
				long lastTime = -1;
				do {
					synchronized (GLOBAL_KEY) {
						// A reset or replaced instance ends this task without touching the current
						// one.
						if (instance != ActionRepeatControllor.this) {
							sleepTime = 0;
						} else if (sleepTime == -1) {
							sleepTime = instance.getLastActiveTime();
							lastTime = sleepTime;
						} else if(instance.isAliveSince(lastTime)) {
							sleepTime = instance.getLastActiveTime();
							lastTime = sleepTime;
						} else {
							// No call bumped lastActiveTime during the last sleep, so the idle
							// instance and its entries are dropped; the next call recreates them.
							instance = null;
							sleepTime = 0;
						}
					}
					// The sleep happens outside the lock, so throttle calls are not blocked; an
					// interrupt is logged and the loop continues.
					if(sleepTime > 0) {
						try {
							Thread.sleep(sleepTime);
						} catch (Exception e) {
							Log.printStackTrace(e);
						}
					}
				} while (sleepTime > 0);
			};
		});
	}

	class objectActionInfo {
		public Object target;
		public int actionId;
		public int repeatDisableMs;
		public long timestampMillis = 0;

		public objectActionInfo(Object target, int actionId, int repeatDisableInMillisecond) {
			this.target = target;
			this.actionId = actionId;
			this.repeatDisableMs = repeatDisableInMillisecond;
			this.timestampMillis = System.currentTimeMillis();
		}

		/**
		 * Strict comparison: exactly repeatDisableMs after the timestamp the action is still
		 * blocked.
		 */
		public boolean isExpired() {
			if(isTargetReleased()) {
				return true;
			}
			return System.currentTimeMillis() - timestampMillis > repeatDisableMs;
		}

		public boolean matches(Object obj, int actionId) {
			// Targets are compared by reference, not by equals.
			return this.target == obj && this.actionId == actionId;
		}

		public boolean isTargetReleased() {
			return target == null;
		}

		public void resetTimestamp() {
			timestampMillis = System.currentTimeMillis();
		}

		public void setRepeatDisableMs(int newRepeatTime) {
			repeatDisableMs = newRepeatTime;
		}
	}

}
