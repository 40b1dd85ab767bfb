/*
 * Base class for dialog fragments whose content comes from a layout id. The window is sized,
 * placed and dimmed in onStart from the width, alignment, height and dim settings in its fields.
 * The show and dismiss overrides catch exceptions, so a failed call is ignored or only logged.
 * showFragmentSafely adds the fragment through a transaction that tolerates saved state. After
 * each resume a posted task calls onFirstShow, telling the subclass whether it ran before.
 * Failures while inflating or initialising views dismiss the dialog, and lifecycle hooks forward
 * pause, resume, view creation and visibility changes to the Sensors analytics tracker.
 */
package com.tormelin.commonlib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.commonlib.common.WaitDialogHost;
import com.tormelin.frame.UiThreadHelper;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.unit.AppUtils;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Sentinel returned by getDimAmount to leave the window's dim amount unchanged; it is compared
     * as -1.0f against the float.
     */
    public static final int NO_VALUE = -1;
    private static final String TAG = "BaseDialogFragment";
    private OnDismissListener dismissListener;
    private boolean bottomAligned = true;// dialog is shown at the bottom of the screen
    /** 与宽度匹配父窗口 */
    private boolean matchParentWidth = true;
    /** 宽度占满屏幕宽比例 */
    private float widthRatio = 0f;
    /** 宽度固定 */
    private int fixedWidth = 0;
    /** 能否点击返回键关闭对话框 */
    private boolean backCancelable = true;
    /**
     * Mirrors the resume state: set true at the start of onResume and false at the start of
     * onPause.
     */
    protected boolean resumed = false;
    /**
     * False until handleFirstShow has run once, then stays true for the fragment's lifetime.
     */
    private boolean firstShown = false;

    public abstract @LayoutRes
    int getLayoutId();

    /**
     * 通过反射重置DialogFragment的显示状态，再以commitAllowingStateLoss添加
     */
    public static void showFragmentSafely(FragmentManager fm, DialogFragment dialog,
            String tag) {
        // Reflection below sets the same two DialogFragment flags that show() sets, so a later
        // dismiss treats the dialog as shown. Each step has its own try so a failed field lookup
        // does not stop the transaction.
        if (fm == null || fm.isDestroyed())
            return;
        try {
            Field field = DialogFragment.class.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.set(dialog, false);
            field.setAccessible(false);
        } catch (Throwable throwable) {
            AppUtils.printException(throwable);
        }

        try {
            Field field = DialogFragment.class.getDeclaredField("mShownByMe");
            field.setAccessible(true);
            field.set(dialog, true);
            field.setAccessible(false);
        } catch (Throwable throwable) {
            AppUtils.printException(throwable);
        }
        try {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(dialog, tag);
            // commitAllowingStateLoss lets the add go through even after the host has saved its
            // state.
            transaction.commitAllowingStateLoss();
        } catch (Throwable throwable) {
            AppUtils.printException(throwable);
        }
    }

    /**
     * Posting defers onFirstShow until after onResume returns. The weak reference keeps the queued
     * task from holding the fragment alive, and isResumed is checked again when the task runs in
     * case the fragment paused meanwhile.
     */
    private void postFirstShow() {
        if (!isResumed())
            return;
        final WeakReference<BaseDialogFragment> weakThis = new WeakReference<BaseDialogFragment>(this);
        UiThreadHelper.post(getActivity(), new Runnable() {
            @Override
            public void run() {
                BaseDialogFragment fragment = weakThis.get();
                if (fragment != null && fragment.isResumed()) {
                    invokeFirstShow(fragment);
                }
            }
        });
    }

    static void invokeFirstShow(BaseDialogFragment fragment) {
        fragment.handleFirstShow();
    }

    /**
     * Example: the default getDimAmount of -1 equals NO_VALUE, so params.dimAmount is left alone.
     * A subclass returning 0.5 sets 0.5. If isDimControlledByActivity is true and the
     * ActivityCallback host reports dim disabled, the value becomes 0 and is applied even when the
     * subclass returned -1.
     */
    private void applyDimAmount(WindowManager.LayoutParams params) {
        if (params != null) {
            float dimAmount = getDimAmount();
            if (isDimControlledByActivity() && getActivity() instanceof ActivityCallback) {
                if (!((ActivityCallback) getActivity()).isDimEnabled()) {
                    dimAmount = 0f;
                }
            }

            if (NO_VALUE != dimAmount) {
                params.dimAmount = dimAmount;
            }
        }
    }

    /**
     * Passes the flag's previous value, so the first call receives false and every later resume
     * receives true.
     */
    private void handleFirstShow() {
        onFirstShow(firstShown);
        firstShown = true;
    }

    /**
     * 能否点击返回键关闭对话框
     */
    public boolean isBackCancelable() {
        return backCancelable;
    }

    /**
     * 界面高度是否全屏
     */
    protected boolean isFullHeight() {
        return false;
    }

    /**
     * 从当前窗口中移除当前fragment
     */
    public void removeFragmentFrom(AppCompatActivity activity) {
        // Only acts when getFragmentTag is overridden to return a non-empty tag; the default ""
        // makes this return early. The removal is committed with commit(), not the
        // state-loss-tolerant variant.
        if (AppUtils.isActivityInvalid(activity)) {
            return;
        }

        String tag = getFragmentTag();
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.isDestroyed()) {
            return;
        }
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            final FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
    }

    /**
     * 设置点击返回键关闭对话框
     */
    public void setBackCancelable(boolean backCancelable) {
        this.backCancelable = backCancelable;
    }

    public void setCanceledOnTouchOutsideFor(Dialog dlg, boolean canceledOnTouchOutside) {
        if (dlg != null) {
            dlg.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    /**
     * 设置点击外部关闭对话框
     */
    public void setCanceledOnTouchOutside2(boolean canceledOnTouchOutside) {
        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * 给dialog提供修改dimAmount的机制，即：背景透明度
     * dimAmount规定范围为：0~1，0表示全透明，1表示全黑，返回-1表示不修改
     */
    public float getDimAmount() {
        return -1.0f;
    }

    /**
     * 作用：是否由当前窗口决定dimAmount的效果
     * 默认为false，dimAmount效果生效；为true时若当前窗口不允许，则dimAmount设为0
     */
    protected boolean isDimControlledByActivity() {
        return false;
    }

    /**
     * 设置宽度固定值
     */
    public void setFixedWidth(int fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    /**
     * Tag used by removeFragmentFrom to find this fragment in the host's FragmentManager.
     */
    protected String getFragmentTag() {
        return "";
    }

    /**
     * 设置dialog是否是在底部
     */
    public void setBottomAligned(boolean bottomAligned) {
        this.bottomAligned = bottomAligned;
    }

    /**
     * 设置宽度配合父窗口
     */
    public void setMatchParentWidth(boolean matchParentWidth) {
        this.matchParentWidth = matchParentWidth;
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 设置宽度和屏幕比例
     */
    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public void showFragment(FragmentManager fm, String tag) {
        showFragmentSafely(fm, this, tag);
    }

    @Override
    public void dismiss() {
        // Any Throwable from the framework dismiss is swallowed, so callers never see a failure.
        try {
            super.dismiss();
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Throwable throwable) {
        }
    }

    protected void hideWait() {
        if (getActivity() instanceof WaitDialogHost) {
            ((WaitDialogHost) getActivity()).hideWait();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // 被系统重建时直接关闭
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must run before the dialog's content is set, which happens after
        // onCreateDialog returns.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题

            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent background lets the inflated layout's own background define the
                // visible shape.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the key. For example, back with backCancelable false
                    // is swallowed and the dialog stays open, while any other key returns false
                    // and is handled normally.
                    return keyCode == KeyEvent.KEYCODE_BACK && !isBackCancelable();
                }
            });
        } catch (Throwable e) {
            AppUtils.printException(e);
        }

        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // If inflation throws, the dialog is dismissed and a null view is returned, so there is no
        // content and initViews is not reached.
        try {
            return createContentView(inflater);
        } catch (Exception e) {
            AppUtils.printException(e);
            dismiss();
            return null;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The listener is notified after the framework has finished its own dismiss handling.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDialogDismissed(this);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        resumed = false;
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        resumed = true;
        super.onResume();

        // Called after super.onResume so the isResumed check inside postFirstShow sees the resumed
        // state.
        postFirstShow();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = null;
        if (getDialog() != null) {
            window = getDialog().getWindow();
        }
        // Height depends only on isFullHeight: MATCH_PARENT when true, otherwise WRAP_CONTENT.
        int height = isFullHeight() ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT;

        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.height = height;
            // Width precedence: fixedWidth above 0 wins outright. Otherwise matchParentWidth sets
            // MATCH_PARENT, and a positive widthRatio overrides it. For example, a 1080 px wide
            // screen with ratio 0.8 gives 864. With matchParentWidth false and ratio 0, the
            // window's existing width is kept.
            if (fixedWidth > 0) {
                attr.width = fixedWidth;
            } else {
                if (matchParentWidth) {
                    attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (widthRatio > 0) {
                    DisplayMetrics dm = window.getContext().getResources().getDisplayMetrics();
                    attr.width = (int) (dm.widthPixels * widthRatio);
                }
            }
            if (bottomAligned) {
                attr.gravity = Gravity.BOTTOM;
                // The input-method animation makes the bottom-anchored dialog slide like a soft
                // keyboard.
                attr.windowAnimations = android.R.style.Animation_InputMethod;
            }

            applyDimAmount(attr);
            // Edits to the attributes object take effect only once they are set back on the
            // window.
            window.setAttributes(attr);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Any exception from the subclass's initViews dismisses the dialog and reports the
            // stack trace as an error to AnalyticsTracker; the analytics hook below still runs.
            initViews(view);
        } catch (Exception e) {
            dismissAllowingStateLoss();
            AnalyticsTracker.getInstance().reportError(Log.getStackTraceString(e));
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    protected View createContentView(@NonNull LayoutInflater inflater) {
        // Inflating with a null parent means the layout's root layout_ attributes are not applied;
        // the window parameters set in onStart size the dialog instead.
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            super.show(manager, tag);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            super.showNow(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showWait() {
        if (getActivity() instanceof WaitDialogHost) {
            ((WaitDialogHost) getActivity()).showWait();
        }
    }

    public abstract void initViews(View root);

    /**
     * 在onResume后回调，参数表示此前是否已经回调过
     */
    protected void onFirstShow(boolean isResumedFirst) {
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // On failure -1 is returned in place of the back stack id that the framework show would
        // return.
        try {
            return super.show(transaction, tag);
        } catch (Throwable throwable) {
        }
        return -1;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Callback fired from onDismiss with the dismissed fragment; set through setOnDismissListener.
     */
    public interface OnDismissListener {
        void onDialogDismissed(BaseDialogFragment dialogFragment);
    }
}
