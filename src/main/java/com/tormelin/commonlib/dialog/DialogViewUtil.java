/*
 * Hosts a caller-supplied content view, and optionally an appendix view, in a titled dialog with
 * up to two buttons given as resource ids, where 0 hides a button. onCreate turns off dismissal by
 * touching outside or by the back key, then initView inflates the layout, moves the supplied views
 * into their containers, and wires up the buttons and the optional exit view. A button tap gives
 * the listener the clicked id and dismisses the dialog unless setAutoDismiss(false) was called.
 */
package com.tormelin.commonlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.commonlib.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DialogViewUtil extends Dialog {

    private Context context;
    private ClickListenerInterface listener;
    private int button1ResId;
    private int button2ResId;
    private int titleResId;
    private View contentView;
    private View appendixView;
    private View closeView;

    public DialogViewUtil(Context context, int titleResId, View contentView,
            int cancelButtonResId,
            int confirmButtonResId) {
        // Same as the full constructor but with no appendix view.
        this(context, titleResId, contentView, cancelButtonResId, confirmButtonResId, null);
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialogviewutil, null);
        setContentView(view);

        TextView title = (TextView) view.findViewById(R.id.title);
        FrameLayout content = (FrameLayout) view.findViewById(R.id.content);
        FrameLayout appendix = (FrameLayout) view.findViewById(R.id.appendix);
        TextView button1 = (TextView) view.findViewById(R.id.button1);
        TextView button2 = (TextView) view.findViewById(R.id.button2);

        // With titleResId 0, the title keeps whatever text the layout gives it. It is hidden if
        // that text is empty.
        if (titleResId != 0) {
            title.setText(titleResId);
        }
        if (TextUtils.isEmpty(title.getText().toString())) {
            title.setVisibility(View.GONE);
        }

        // A view can have only one parent, so the content view is first detached from any current
        // ViewGroup parent, such as a container it was shown in before.
        if (contentView != null && contentView.getParent() != null && contentView
                .getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // Any Throwable raised while adding the view is swallowed, which leaves the content area
        // empty.
        try {
            if (contentView != null) {
                content.addView(contentView);
            }
        } catch (Throwable e) {
        }
        final View space = view.findViewById(R.id.bottom_space);
        // The bottom spacer shows only when both buttons exist. For example, cancel 0 with confirm
        // set gives one button and no spacer.
        if (button1ResId != 0 && button2ResId != 0) {
            space.setVisibility(View.VISIBLE);
        } else {
            space.setVisibility(View.GONE);
        }

        if (button1ResId == 0) {
            button1.setVisibility(View.GONE);
        } else {
            button1.setVisibility(View.VISIBLE);
            button1.setText(button1ResId);
        }

        // Unlike button1, button2 is not explicitly set VISIBLE when it has an id, so it keeps the
        // visibility from the layout.
        if (button2ResId == 0) {
            button2.setVisibility(View.GONE);
        } else {
            button2.setText(button2ResId);
        }

        button1.setOnClickListener(new clickListener());
        button2.setOnClickListener(new clickListener());

        // The exit view may be missing from the layout. If it is, only the buttons can close the
        // dialog through the UI.
        closeView = view.findViewById(R.id.exit);
        if (null != closeView) {
            closeView.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Detached from any previous parent before being added, for the same single-parent reason
        // as the content view.
        if (appendixView != null) {
            if (appendixView != null && appendixView.getParent() != null && appendixView
                    .getParent() instanceof ViewGroup) {
                ((ViewGroup) appendixView.getParent()).removeView(appendixView);
            }
            appendix.addView(appendixView);
        }

        // 获取整个窗口对象
        Window win = getWindow();
        // 获取窗口属性
        WindowManager.LayoutParams lp = win.getAttributes();
        // 设置宽度
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        // 将属性设置给窗口
        win.setAttributes(lp);
    }

    /**
     * Works only after initView has found the exit view. Called earlier it does nothing, and the
     * view keeps its layout visibility.
     */
    public void setCloseVisibility(boolean visibility) {
        if (null != closeView) {
            closeView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the back-key listener below, this leaves the buttons (with autoDismiss
        // on), the exit view, or a direct dismiss call as the only ways to close the dialog.
        this.setCanceledOnTouchOutside(false);
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0,
                    int keyCode, KeyEvent event) {
                // the back key is consumed so the dialog cannot be dismissed with it
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        initView();
    }

    public DialogViewUtil(Context context, int titleResId, View contentView,
            int cancelButtonResId, int confirmButtonResId, View appendixView) {
        super(context, R.style.Dialog);
        this.context = context;
        this.titleResId = titleResId;
        this.contentView = contentView;
        this.button2ResId = confirmButtonResId;
        this.button1ResId = cancelButtonResId;
        this.appendixView = appendixView;
    }

    /**
     * Read at click time, so it can be changed while the dialog is showing. When false, taps only
     * notify the listener, and the caller must dismiss the dialog itself.
     */
    private boolean autoDismiss = true;

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    private class clickListener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int id = v.getId();
            // The listener receives the clicked view's id, which is always R.id.button1 or
            // R.id.button2 for these callbacks.
            if (listener != null) {
                if (id == R.id.button1) {
                    listener.onButton1Click(id);
                } else if (id == R.id.button2) {
                    listener.onButton2Click(id);
                }
            }
            if (autoDismiss) {
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public interface ClickListenerInterface {

        public void onButton1Click(int id);

        public void onButton2Click(int id);
    }

    /**
     * Replaces any earlier listener. With null, a tap only dismisses the dialog, and only while
     * autoDismiss is true.
     */
    public void setClickListener(ClickListenerInterface clickListener) {
        this.listener = clickListener;
    }
}
