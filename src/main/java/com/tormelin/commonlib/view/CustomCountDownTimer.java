package com.tormelin.commonlib.view;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Countdown driven by Handler messages that can pause and resume. After destroy() the stopped flag
 * is never cleared, so queued ticks are ignored for good.
 */
public abstract class CustomCountDownTimer {
	private final long millisInFuture;
	private long stopTimeInFuture;
	private final long countDownInterval;
	private boolean cancelled = false;
	private boolean paused = false;
	private boolean stopped = false;
	private long pauseTimeRemaining;

	/**
	 * @param millisInFuture
	 *            The number of millis in the future from the call to
	 *            {@link #start()} until the countdown is done and
	 *            {@link #onFinish()} is called.
	 * @param countDownInterval
	 *            The interval along the way to receive {@link #onTick(long)}
	 *            callbacks.
	 */
	public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
		// Intervals over one second get 15 ms added to the total, e.g. (10000, 2000) counts down
		// from 10015.
		if (countDownInterval > 1000L) {
			millisInFuture += 15L;
		}
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	private synchronized CustomCountDownTimer startWithDelay(long millis) {
		cancelled = false;
		// Zero or negative remaining time calls onFinish() at once, with no onTick().
		if (millis <= 0) {
			onFinish();
			return this;
		}

		stopTimeInFuture = SystemClock.elapsedRealtime() + millis;
		// The first tick is sent immediately, so onTick() fires right after start with nearly the
		// full time left.
		handler.sendMessage(handler.obtainMessage(TICK_MESSAGE));
		return this;
	}

	/**
	 * Callback fired when the time is up.
	 */
	public abstract void onFinish();

	/**
	 * Callback fired on regular interval.
	 *
	 * @param millisUntilFinished
	 *            The amount of time until finished.
	 */
	public abstract void onTick(long millisUntilFinished);

	public void destroy() {
		stopped = true;
		if (handler != null) {
			handler.removeMessages(TICK_MESSAGE);
			handler = null;
		}
	}

	public final synchronized void pause() {
		if (cancelled || paused) {
			return;
		}

		paused = true;
		// The time left is kept so that resume() restarts the countdown from it, not from
		// millisInFuture.
		pauseTimeRemaining = stopTimeInFuture - SystemClock.elapsedRealtime();
		if (handler != null) {
			handler.removeMessages(TICK_MESSAGE);
		}
	}

	public final synchronized void resume() {
		if (cancelled || !paused) {
			return;
		}

		paused = false;
		startWithDelay(pauseTimeRemaining);
	}

	public final synchronized void start() {
		startWithDelay(millisInFuture);
	}

	public final synchronized void cancel() {
		cancelled = true;
		if (handler != null) {
			handler.removeMessages(TICK_MESSAGE);
		}
	}

	private static final int TICK_MESSAGE = 1;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (CustomCountDownTimer.this) {
				// Messages already queued before a cancel, pause or destroy are dropped here.
				if (cancelled || paused || stopped) {
					return;
				}

				final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();

				if (millisLeft <= 0) {
					onFinish();
				} else {
					long lastTickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);

					// take into account user's onTick taking time to execute
					long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

					// special case: user's onTick took more than interval to
					// complete, skip to next interval
					while (delay < 0)
						delay += countDownInterval;

					// Example: with an interval of 1000 and an onTick that took 2300, delay goes
					// -1300, then -300, then 700.
					sendMessageDelayed(obtainMessage(TICK_MESSAGE), delay);
				}
			}
		}
	};

}
