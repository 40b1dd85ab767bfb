/*
 * A PopupWindow base class: subclass hooks build the content view and its view holder inside the
 * constructor, and the host activity is dimmed while the popup shows. If the context resolves to a
 * BaseActivity, show() goes through that activity's AbsPopupWindowManager. The manager calls back
 * into showFromQueue, which reaches showAtLocation on the root activity's decor view or on
 * anchorView. Every dismissal, and every failed showAtLocation, runs dismissListener. That
 * listener restores the dim, unregisters any lifecycle callbacks, calls onPopupDismissed, and
 * tells the manager, so the next queued popup can appear. createContentView and createViewHolder
 * run during the superclass constructor, so subclass fields are not yet initialised when they run.
 */
package com.tormelin.commonlib.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.commonutils.AndroidCompatUtils;

public abstract class AbsPopupWindow<VH extends AbsPopupWindow.ViewHolder> extends PopupWindow implements Application.ActivityLifecycleCallbacks {
	public static final String TAG = "AbsPopupWindow";

	/**
	 * The constructor installs this listener, and setOnDismissListener always wraps it so it runs
	 * before any caller listener. It undoes what construction and showing set up.
	 */
	public OnDismissListener dismissListener = new OnDismissListener() {
		@Override
		public void onDismiss() {
			if (adjustLight) {
				// Alpha 0 asks an ActivityAlphaable host to drop this popup's dim layer and
				// restore the one beneath it.
				setActivityAlpha(0);
			}

			Activity activity = AndroidCompatUtils.getActivity(context);
			if (activity != null) {
				// 非Activity特殊情况需要管理Activity的生命周期
				if (needsLifecycleCallbacks()) {
					// Unregisters only when the subclass opted in, which mirrors the registration
					// done in the constructor.
					Application application = activity.getApplication();
					application.unregisterActivityLifecycleCallbacks(AbsPopupWindow.this);
				}
			}

			AbsPopupWindow.this.onPopupDismissed();

			// The manager removes this popup from its queue and shows the new head, if there is
			// one.
			if (windowManager != null) {
				windowManager.dismiss(AbsPopupWindow.this);
			}
		}
	};
	protected Context context;
	/**
	 * Default dim strength, half of the 0–255 range that the host's drawable alpha uses.
	 */
	protected int backgroundAlpha = 128;
	private VH viewHolder;
	/**
	 * Stays null unless the context resolves to a BaseActivity; when it is null, show() displays
	 * at once and nothing is queued.
	 */
	AbsPopupWindowManager windowManager = null;

	public AbsPopupWindow(Context context) {
		super(context);

		this.context = context;

		Activity activity = AndroidCompatUtils.getActivity(context);

		if (activity instanceof BaseActivity) {
			windowManager = ((BaseActivity) activity).getAbsPopupWindowManager();
		}

		View view = createContentView(context);
		setContentView(view);
		setWidth(getPopupWidth());
		// A focusable popup wraps its height and closes on an outside touch. A non-focusable one
		// fills the height, ignores outside touches and lets its content view take key events.
		if (isFocusablePopup()) {
			setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			// 设置点击弹窗外让弹窗消失需要再添加以下三句代码
			setFocusable(true);
			// contentView专注处理内部事件，让外部PopupWindow容器不拦截，使点击内容外自动隐藏
			view.setFocusable(false);
			setOutsideTouchable(true);
		}
		else {
			setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			setFocusable(false);
			setOutsideTouchable(false);
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// Consuming the back key here means back never closes a non-focusable
						// popup; other keys pass through.
						return true;
					}

					return false;
				}
			});
		}

		setAnimationStyle(getAnimationStyle());

		// A background drawable is set because PopupWindow's outside-touch dismissal has long
		// depended on one being present.
		setBackgroundDrawable(new BitmapDrawable());

		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		viewHolder = createViewHolder();
		viewHolder.bindViews(view);

		// The Application is reached through an Activity, so a context that doesn't resolve to one
		// never gets lifecycle callbacks.
		if (activity != null) {
			// 非Activity特殊情况需要管理Activity的生命周期
			if (needsLifecycleCallbacks()) {
				Application application = activity.getApplication();
				application.registerActivityLifecycleCallbacks(this);
			}
		}

		setOnDismissListener(dismissListener);
	}

	/**
	 * Returns false for a finishing or destroyed activity, so no window is attached to a window
	 * that is going away.
	 */
	private boolean isActivityAlive(Activity activity) {
		if (activity.isFinishing()) {
			return false;
		}

		if (activity.isDestroyed()) {
			return false;
		}

		return true;
	}

	/**
	 * Climbs getParent() so that an embedded child activity resolves to its top-level activity,
	 * whose window and dim host are then used.
	 */
	public Activity getRootActivity(Context mContext) {
		Activity activity = AndroidCompatUtils.getActivity(mContext);

		while (activity != null && activity.getParent() != null) {
			activity = activity.getParent();
		}

		return activity;
	}

	/**
	 * 设置Activity的遮罩透明度
	 * 
	 * @param alpha
	 *            0表示擦除透明度, 正数表入新的透明度
	 */
	protected void setActivityAlpha(int alpha) {
		// With dimming off, no layer is pushed or popped, so show and dismiss stay balanced.
		if (!adjustLight) {
			return;
		}

		Activity activity = getRootActivity(context);

		if (activity != null && activity instanceof ActivityAlphaable) {
			((ActivityAlphaable) activity).setAlpha(alpha);
		}
	}

	@Override
	public abstract int getAnimationStyle();

	protected abstract View createContentView(Context context);

	protected abstract VH createViewHolder();

	/**
	 * fromQue true means the manager has decided it is this popup's turn; false, when a manager
	 * exists, hands the decision to showOrQueue. If showAtLocation throws, its override first runs
	 * the dismiss handling, and the Throwable is then swallowed here.
	 */
	public void display(boolean fromQue) {
		// Activity还活着时才显示
		if (windowManager == null || fromQue) {
			try {
				Activity activity = getRootActivity(context);

				if (activity != null && isActivityAlive(activity)) {
					final View decorView = activity.getWindow().getDecorView();
					// A set anchorView replaces the decor view as the parent window; getGravity
					// positions the popup with zero offsets.
					showAtLocation(anchorView != null ? anchorView : decorView, getGravity(), 0, 0);
				}
			}
			catch (Throwable e) {
				e.getMessage();
			}
		} else {
			windowManager.showOrQueue(this);
		}
	}

	public void show() {
		display(false);
	}

	public void showFromQueue() {
		display(true);
	}

	protected boolean isFocusablePopup() {
		return true;
	}

	/**
	 * The default false makes a manager show the popup at once; subclasses that return true wait
	 * behind earlier queued popups.
	 */
	public boolean isQueued() {
		return false;
	}

	/**
	 * Places the popup beside the anchor, centred vertically. Example: anchor at x=100 and y=500,
	 * 50×40, on a 1080-wide screen, with a 300×200 popup. It fits on the right (100+300+50 ≤
	 * 1080), and there is more room on the right (930 > 100), so x=150 and y=500+20−100=420.
	 */
	public void showAtAnchor(View anchor) {
		Activity activity = getRootActivity(anchor.getContext());

		// Activity还活着时才显示
		if (activity != null && isActivityAlive(activity)) {
			int[] anchorLocation = new int[2];
			anchor.getLocationOnScreen(anchorLocation);
			final int[] screenSize = Utils.getRealScreenSize(activity);

			getContentView().measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			int whidth = getContentView().getMeasuredWidth();
			int height = getContentView().getMeasuredHeight();

			// 放在anchor左侧或右侧中空间较大的一侧，放不下时下拉显示
			if (whidth >= 0 && (whidth <= anchorLocation[0] || anchorLocation[0] + whidth + anchor.getWidth() <= screenSize[0])) {

				int y = anchorLocation[1] + anchor.getHeight() / 2 - height / 2;

				showAtLocation(anchor, Gravity.NO_GRAVITY, anchorLocation[0] > screenSize[0]-anchorLocation[0]-anchor.getWidth() ? anchorLocation[0] - whidth : anchorLocation[0] + anchor.getWidth(), y);
			} else {
				// Used when the popup fits on neither side of the anchor.
				showAsDropDown(anchor);
			}
		}
	}

	protected int getGravity() {
		return Gravity.CENTER;
	}

	protected int getPopupWidth() {
		return WindowManager.LayoutParams.MATCH_PARENT;
	}

	protected VH getViewHolder() {
		return viewHolder;
	}

    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
        // Callbacks arrive for every activity in the app; only the activity hosting this popup
        // triggers the hooks.
        if (AndroidCompatUtils.getActivity(context) == activity) {
			onHostPaused();
		}
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
		if (AndroidCompatUtils.getActivity(context) == activity) {
			onHostResumed();
		}
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
		if (AndroidCompatUtils.getActivity(context) == activity) {
			// Unregisters when the host activity is destroyed, even if the popup was never
			// dismissed, so the Application stops holding this popup.
			activity.getApplication().unregisterActivityLifecycleCallbacks(this);
		}
    }

    /**
     * Returning true makes the constructor register for lifecycle callbacks; dismissal or host
     * destruction unregisters them. Override onHostPaused/onHostResumed to react.
     */
    protected boolean needsLifecycleCallbacks() {
		return false;
	}

	protected void onHostPaused() {

	}

	protected void onHostResumed() {

	}

	@Override
	public void setOnDismissListener(final OnDismissListener listener) {
		// Any listener other than dismissListener is wrapped, so the internal clean-up always runs
		// first and the caller's listener after; null keeps only the clean-up.
		OnDismissListener l = (listener != dismissListener ? new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (AbsPopupWindow.this.dismissListener != null) {
					AbsPopupWindow.this.dismissListener.onDismiss();
				}
				
				if (listener != null) {
					listener.onDismiss();
				}
			}
		} : dismissListener);
		
		super.setOnDismissListener(l);
	}
	
	protected void onPopupDismissed() {

	}

	protected int getBackgroundAlpha() {
		return backgroundAlpha;
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		// Dims the host before showing; dismissListener clears the dim later.
		setActivityAlpha(getBackgroundAlpha());
		super.showAsDropDown(anchor, xoff, yoff, gravity);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		setActivityAlpha(getBackgroundAlpha());

		try {
			super.showAtLocation(parent, gravity, x, y);
		}
		catch (RuntimeException e) {
			// Runs the dismiss handling so the dim and the manager's queue slot are released, then
			// rethrows.
			dismissListener.onDismiss();
			throw e;
		}
	}

	/**
	 * When false, setActivityAlpha is a no-op for both dimming and restoring.
	 */
	private boolean adjustLight = true;

	public void setAdjustLight(boolean adjustLight) {
		this.adjustLight = adjustLight;
	}

	public void setBackgroundAlpha(int backgroundAlpha) {
		this.backgroundAlpha = backgroundAlpha;
	}

	public static interface ViewHolder {
		void bindViews(View v);
	}

	private View anchorView;

	public void setAnchorView(View anchorView) {
		this.anchorView = anchorView;
	}
	
	@Override
	public void update() {
		super.update();
	}

}
