package com.tormelin.commonlib.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A popup that slides up from the bottom of its activity. Not cancelable ones keep the screen
 * until the code dismisses them.
 */
public abstract class DownUpPopupWindow<VH extends DownUpPopupWindow.ViewHolder> extends AbsPopupWindow<VH> {

    private int windowFlags;

    public DownUpPopupWindow(Context context) {
        super(context);
        setAdjustLight(shouldDimBackground());
        if (isHalfScreen()) {
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface ViewHolder extends AbsPopupWindow.ViewHolder {
        void bindView(View view);

        @Override
        default void bindViews(View view) {
            bindView(view);
        }
    }

    @Override
    public int getAnimationStyle() {
        return android.R.style.Animation_InputMethod;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    /** A tap outside or the back key closes a cancelable popup. */
    protected boolean isCancelable() {
        return true;
    }

    @Override
    protected boolean isFocusablePopup() {
        return isCancelable();
    }

    /** With false the activity behind is not dimmed. */
    protected boolean shouldDimBackground() {
        return true;
    }

    /** With true the popup is as high as its content, whatever isCancelable says. */
    protected boolean isHalfScreen() {
        return false;
    }

    /** Called right before the popup shows. */
    protected void onPrepare() {
    }

    /** Called when the shown popup is asked to update itself. */
    protected void onRefresh() {
    }

    /** Window flags (WindowManager.LayoutParams.FLAG_*) added to the popup's window when it shows. */
    public void setFlags(int flags) {
        windowFlags = flags;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        onPrepare();
        super.showAtLocation(parent, gravity, x, y);
        View root = getContentView() == null ? null : getContentView().getRootView();
        if (windowFlags != 0 && root != null && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            params.flags |= windowFlags;
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(root, params);
        }
    }

    @Override
    public void update() {
        onRefresh();
        super.update();
    }
}
