package com.tormelin.commonlib.common;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A dialog over its activity made of a content view and a holder of its views (ViewHolder.bindView
 * runs once, in the constructor), full width and, when asked, at the bottom of the screen. While it
 * shows it hears of its activity's pause and resume (onHostPause, onHostResume); onDismiss2 and
 * onRelease run once it has closed.
 */
public abstract class BaseHolderDialog<VH extends BaseHolderDialog.ViewHolder> extends Dialog implements Application.ActivityLifecycleCallbacks {
    protected Context context;
    private final Activity activity;
    private final VH viewHolder;

    public BaseHolderDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        this.context = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = createContentView(activity);
        setContentView(content);
        viewHolder = createViewHolder();
        viewHolder.bindView(content);
        setCanceledOnTouchOutside(cancelOnTouchOutside());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (showFromBottom()) {
                window.setGravity(Gravity.BOTTOM);
            }
        }
    }

    protected abstract View createContentView(Context context);

    protected abstract VH createViewHolder();

    protected VH getViewHolder() {
        return viewHolder;
    }

    protected boolean showFromBottom() {
        return false;
    }

    protected boolean cancelOnTouchOutside() {
        return true;
    }

    /** The activity under the dialog paused (another screen, such as a payment, came up). */
    public void onHostPause() {
    }

    /** The activity under the dialog came back. */
    public void onHostResume() {
    }

    /** The dialog has closed. */
    public void onDismiss2() {
    }

    /** Runs after onDismiss2: let go of what the dialog holds. */
    protected void onRelease() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        onDismiss2();
        onRelease();
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (activity == this.activity) {
            onHostPause();
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (activity == this.activity) {
            onHostResume();
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // A dialog still showing when its activity goes closes with it, so onStop lets go of it.
        if (activity == this.activity) {
            dismiss();
        }
    }

    public interface ViewHolder {
        void bindView(View root);
    }
}
