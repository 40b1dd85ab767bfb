/*
 * Keeps a fixed set of five reusable bitmap slots behind a single eagerly created instance. lend
 * sizes each slot's bitmap to the request and marks the slot in use. The public methods find slots
 * by the bitmap they hold and change the slot's flags: an in-use flag, and a state that demote and
 * promote set to down or up. releaseHeld and resetAll return slots to idle while keeping their
 * bitmaps. recycleAll and recycleSome free bitmaps only when all five slots hold a live, unused
 * bitmap.
 */
package com.tormelin.bookread.lib.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 所有bitmap均使用RGB_565模式
 */

public final class BitmapPool {

	/**
	 * Used for every bitmap the pool creates, both in the slot constructor and in each recreation
	 * inside lend.
	 */
	public static final Bitmap.Config CONFIG = Bitmap.Config.RGB_565;
	/**
	 * 对象池大小
	 */
	private static final int POOL_SIZE = 5;

	private BitmapPool()
	{

	}

	// --- 单例模式
	private static BitmapPool INSTANCE = new BitmapPool();

	/**
	 * The instance is built when the class loads, so this needs no locking and never returns null.
	 */
	public static final BitmapPool getInstance()
	{
		return INSTANCE;
	}

	/**
	 * 对象池中的bitmap
	 */

	private StatedBitmap[] bitmaps = new StatedBitmap[POOL_SIZE];

	/**
	 * One pool slot. inUse and state are kept apart: reset clears both, while clearState and
	 * setState touch only the state.
	 */
	private class StatedBitmap {
		public static final int STATE_DOWN = -1;
		public static final int STATE_IDLE = 0;
		public static final int STATE_UP = 1;
		private Bitmap bitmap;
		private boolean inUse = false;
		/**
		 * Starts at 0, which is STATE_IDLE, so a new slot is idle without any explicit call.
		 */
		private int state;

		public StatedBitmap(int width, int height)
		{
			Log.info("Create bitmap with width=" + width + ",height=" + height);
			bitmap = Bitmap.createBitmap(width, height, CONFIG);
		}

		public final void reset()
		{
			inUse = false;
			state = STATE_IDLE;
		}

		/**
		 * Returns this slot's bitmap at exactly width x height. A bitmap of another size is
		 * recycled and replaced, and a missing one is created. Each creation is tried twice before
		 * the method gives up and returns null. The state field is left as it was.
		 */
		public final Bitmap lend(int width, int height)
		{
			if (bitmap != null && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
				try {
					// A recycle error is only logged; the finally block drops the reference either
					// way, so the old bitmap is never handed out again.
					bitmap.recycle();// 回收
				} catch (Throwable e) {
					Log.error(e);
				} finally
				{
					bitmap = null;
				}

				Log.info("Create bitmap with width=" + width + ",height=" + height);
				// 按新尺寸重新创建bitmap
				try {
					bitmap = Bitmap.createBitmap(width, height, CONFIG);
				} catch (Throwable e) {
					// Retries once after the first creation throws. If the retry also throws, the
					// slot is left empty and null is returned without inUse being set.
					try {
						bitmap = Bitmap.createBitmap(width, height, CONFIG);
					} catch (Throwable e2) {
						bitmap = null;
						Log.info("Bitmap lend() Out of memery");
						return bitmap;// 如果创建总是异常的话，返回
					}
				}
			} else if (bitmap == null) {
				Log.info("Create bitmap with width=" + width + ",height=" + height);
				try {
					bitmap = Bitmap.createBitmap(width, height, CONFIG);
				} catch (Throwable e) {
					try {
						bitmap = Bitmap.createBitmap(width, height, CONFIG);
					} catch (Throwable e2) {
						bitmap = null;
						Log.info("Bitmap lend() Out of memery");
						return bitmap;// 如果创建总是异常的话，返回
					}
				}
			}
			// Reached only with a non-null bitmap, either reused at the same size or newly
			// created, so earlier pixels are wiped before the bitmap is handed out.
			bitmap.eraseColor(Color.TRANSPARENT);
			inUse = true;
			return bitmap;
		}

		/**
		 * False for an empty slot; otherwise the result comes from Bitmap.equals.
		 */
		public final boolean matches(Bitmap whatver)
		{
			return bitmap != null && bitmap.equals(whatver);
		}

		public final int getState()
		{
			return state;
		}

		public final boolean isInUse()
		{
			return inUse;
		}

		public final void markInUse()
		{
			this.inUse = true;
		}

		public final void clearState()
		{
			state = STATE_IDLE;
		}

		public final void setState(int newState)
		{
			this.state = newState;
		}
	}

	/**
	 * Returns the height of the first slot that is not in use and holds an unrecycled bitmap, or 0
	 * when no slot qualifies.
	 */
	public final int getBitmapHeight()
	{
		for (int i = 0; i < POOL_SIZE; i++) {
			if (bitmaps[i] != null) {
				if (!bitmaps[i].isInUse() && bitmaps[i].bitmap != null && !bitmaps[i].bitmap.isRecycled()) {
					return bitmaps[i].bitmap.getHeight();
				}
			}
		}
		return 0;
	}

	/**
	 * Compares by reference (==) rather than through matches, and keeps scanning, so every slot
	 * holding that exact object is flagged in use.
	 */
	public final void markUsed(Bitmap whatever)
	{
		for (int i = 0; i < POOL_SIZE; i++) {
			if (bitmaps[i] != null) {
				if (bitmaps[i].bitmap == whatever) {
					if (!bitmaps[i].isInUse()) {
						bitmaps[i].markInUse();
					}
				}
			}
		}
	}

	/**
	 * Only promoted slots are released; demoted and idle slots keep their in-use flag.
	 */
	public final void releaseHeld()
	{
		for (StatedBitmap sb : bitmaps) {
			if (sb != null) {
				if (sb.getState() == StatedBitmap.STATE_UP) {
					sb.reset();
				}
			}
		}
	}

	public final void recycleAll()
	{
		// 只要有一个位置不可回收，就不做任何回收
		for (int i = 0; i < POOL_SIZE; i++) {
			if (bitmaps[i] == null || bitmaps[i].bitmap == null || bitmaps[i].bitmap.isRecycled() || bitmaps[i].isInUse()) {
				return;
			}
		}
		// The first loop has proved that every slot passes this test, so all five bitmaps are
		// recycled and their slots set to null.
		for (int i = 0; i < POOL_SIZE; i++) {
			if (bitmaps[i] != null && bitmaps[i].bitmap != null && !bitmaps[i].bitmap.isRecycled() && !bitmaps[i].isInUse()) {
				bitmaps[i].bitmap.recycle();
				bitmaps[i] = null;
			}
		}
	}

	/**
	 * Frees the first count slots, and only when all five pass the check below. For example, count
	 * 2 recycles slots 0 and 1 and leaves them null. A count of 5 or more defers to recycleAll.
	 */
	public final void recycleSome(int count)
	{
		if (count <= 0) {
			return;
		}
		if (count >= POOL_SIZE) {
			recycleAll();
			return;
		}
		// 只要有一个位置不可回收，就不做任何回收
		for (int i = 0; i < POOL_SIZE; i++) {
			if (bitmaps[i] == null || bitmaps[i].bitmap == null || bitmaps[i].bitmap.isRecycled() || bitmaps[i].isInUse()) {
				return;
			}
		}
		for (int i = 0; i < count; i++) {
			if (bitmaps[i] != null && bitmaps[i].bitmap != null && !bitmaps[i].bitmap.isRecycled() && !bitmaps[i].isInUse()) {
				bitmaps[i].bitmap.recycle();
				bitmaps[i] = null;
			}
		}
	}

	/**
	 * Every slot becomes idle and not in use whatever its state was; the bitmaps themselves are
	 * kept.
	 */
	public final void resetAll()
	{
		for (StatedBitmap sb : bitmaps) {
			if (sb != null) {
				sb.reset();
			}
		}
	}

	/**
	 * Marks only the first slot whose bitmap matches. It returns false for null or for a bitmap
	 * the pool does not hold.
	 */
	public final boolean demote(Bitmap whatever)
	{
		if (whatever != null) {
			for (StatedBitmap sb : bitmaps) {
				if (sb != null && sb.matches(whatever)) {
					sb.setState(StatedBitmap.STATE_DOWN);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same lookup as demote, but sets STATE_UP, which is what releaseHeld later looks for.
	 */
	public final boolean promote(Bitmap whatever)
	{
		if (whatever != null) {
			for (StatedBitmap sb : bitmaps) {
				if (sb != null && sb.matches(whatever)) {
					sb.setState(StatedBitmap.STATE_UP);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Volatile so that a read from any thread sees the latest write; it starts at 0.
	 */
	private volatile long timestamp = 0;

	public long getTimestamp()
	{
		return timestamp;
	}

}
