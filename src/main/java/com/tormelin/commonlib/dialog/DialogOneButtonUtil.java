/*
 * Shows a message with a single button, built from either resource ids or strings depending on
 * which constructor is used. Nothing is inflated until the platform calls onCreate on the first
 * show, which builds the view from the stored values. A tap on the button notifies the optional
 * listener and then dismisses the dialog.
 */
package com.tormelin.commonlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormelin.commonlib.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DialogOneButtonUtil extends Dialog {

    private Context context;
    private ClickListenerInterface listener;
    private int contentResId;
    private int buttonResId;
    private String contentText;
    private String buttonText;

    public DialogOneButtonUtil(Context context, int contentResId, int buttonResId) {
        super(context, R.style.Dialog);
        this.context = context;
        this.contentResId = contentResId;
        this.buttonResId = buttonResId;
    }

    /**
     * For both the message and the button, a non-empty string takes precedence over the resource
     * id. The string constructor leaves both ids at 0.
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialogonebuttonutil, null);
        setContentView(view);

        TextView content = (TextView) view.findViewById(R.id.content);
        TextView button1 = (TextView) view.findViewById(R.id.button1);

        if (!TextUtils.isEmpty(contentText)) {
            content.setText(contentText);
        } else {
            content.setText(contentResId);
        }

        if (!TextUtils.isEmpty(buttonText)) {
            button1.setText(buttonText);
        } else {
            button1.setText(buttonResId);
        }

        button1.setOnClickListener(new clickListener());
        // 获取整个窗口对象
        Window win = getWindow();
        // 获取窗口属性
        WindowManager.LayoutParams lp = win.getAttributes();
        // 设置宽度
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        // 将属性设置给窗口
        win.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built here on the first show rather than in the constructor, so the stored
        // text fields are read at that point.
        initView();
    }

    public DialogOneButtonUtil(Context context, String contentText, String buttonText) {
        super(context, R.style.Dialog);
        this.context = context;
        this.contentText = contentText;
        this.buttonText = buttonText;
    }

    /**
     * Handles the single button. The listener is called only when the view id is button1, and only
     * if one is set. Dismiss then runs on every click, after the callback, followed by the
     * analytics click record.
     */
    private class clickListener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.button1) {
                if (listener != null) {
                    listener.onButtonClick();
                }
            }

            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public interface ClickListenerInterface {
        public void onButtonClick();
    }

    /**
     * Replaces any earlier listener. With null, a click only dismisses the dialog. The field is
     * read at click time, so it can be set before or after show.
     */
    public void setClickListener(ClickListenerInterface clickListener) {
        this.listener = clickListener;
    }
}
