/*
 * A confirm-style dialog with an optional title, a message, two buttons, a selectable tip toggle
 * and an optional close view, in a day or a night layout. Constructors store either resource ids
 * or strings. onCreate calls initView, which inflates the layout chosen by dayMode and binds each
 * text through bindText, hiding any part that has neither kind of text. A button tap goes to the
 * listener, and the second button also reports whether the tip toggle is visible and selected. The
 * dialog is then dismissed.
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

public class DialogUtil extends Dialog {

    private Context context;
    private ClickListenerInterface listener;
    private int contentResId;
    private int button1ResId;
    private int button2ResId;
    private int titleResId;
    private String contentText;
    private String button1Text;
    private String button2Text;
    private String titleText;
    /**
     * Assigned in initView and null until then, which is why hideTip checks it.
     */
    TextView tipView;
    /**
     * Picks between the dialogutil and dialogutil_night layouts. Only the string constructors can
     * set it to false, so the resource-id constructors always use day mode.
     */
    private boolean dayMode = true;
    /**
     * Looked up in initView. It stays null if the layout has no dialog_close view.
     */
    View closeView;

    public DialogUtil(Context context, int titleResId, int contentResId, int cancelButtonResId,
            int confirmButtonResId) {
        super(context, R.style.Dialog);
        this.context = context;
        this.titleResId = titleResId;
        this.contentResId = contentResId;
        this.button2ResId = confirmButtonResId;
        this.button1ResId = cancelButtonResId;
    }

    /**
     * The view is hidden only when the id is 0 and the string is null or empty; otherwise a
     * non-empty string wins over the id. For example, the five-argument string constructor passes
     * "" as the title with titleResId 0, so the title becomes GONE.
     */
    private void bindText(TextView textView, int textId, String text) {
        if (textId == 0 && TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            } else {
                textView.setText(textId);
            }
        }
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(
                dayMode ? R.layout.dialogutil : R.layout.dialogutil_night, null);
        setContentView(view);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView button1 = (TextView) view.findViewById(R.id.button1);
        TextView button2 = (TextView) view.findViewById(R.id.button2);
        tipView = (TextView) view.findViewById(R.id.show_tip);
        // Starts selected, so unless the user taps it, button 2 reports true for as long as the
        // tip is visible.
        tipView.setSelected(true);
        tipView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each tap flips the selection. The button 2 handler reads this state only at
                // click time.
                v.setSelected(!v.isSelected());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        bindText(content, contentResId, contentText);

        bindText(title, titleResId, titleText);

        bindText(button1, button1ResId, button1Text);

        bindText(button2, button2ResId, button2Text);

        // The close view may be absent from the inflated layout, hence the null check here and in
        // setCloseVisibility.
        closeView = view.findViewById(R.id.dialog_close);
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
        // Both buttons share one handler class that branches on the clicked view's id.
        button1.setOnClickListener(new clickListener());
        button2.setOnClickListener(new clickListener());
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
     * Changing the close view's visibility takes effect only after initView has run. The
     * outside-touch cancel flag is applied on every call regardless.
     */
    public void setCloseVisibility(boolean visibility, boolean canTouchOutSite) {
        if (null != closeView) {
            closeView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        setCanceledOnTouchOutside(canTouchOutSite);
    }

    /**
     * Once the tip is hidden, button 2 always reports false, because the handler requires the tip
     * to be VISIBLE. Called before the first show it does nothing, since tipView is still null.
     */
    public void hideTip() {
        if (tipView != null)
            tipView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Resource-id variant without a title. titleResId stays 0 and titleText stays null, so
     * bindText hides the title.
     */
    public DialogUtil(Context context, int contentResId, int cancelButtonResId,
            int confirmButtonResId) {
        super(context, R.style.Dialog);
        this.context = context;
        this.contentResId = contentResId;
        this.button2ResId = confirmButtonResId;
        this.button1ResId = cancelButtonResId;
    }

    public DialogUtil(Context context, String titleText, String contentText,
            String cancelButtonText, String confirmButtonText, boolean dayMode) {
        super(context, R.style.Dialog);
        this.context = context;
        this.contentText = contentText;
        this.titleText = titleText;
        this.button2Text = confirmButtonText;
        this.button1Text = cancelButtonText;
        this.dayMode = dayMode;
    }

    public DialogUtil(Context context, String contentText, String cancelButtonText,
            String confirmButtonText, boolean dayMode) {
        // Delegates with an empty title, which bindText hides because titleResId is 0.
        this(context, "", contentText, cancelButtonText, confirmButtonText, dayMode);
    }

    /**
     * Routes button1 and button2 taps to their own callbacks. Any other id skips the listener but
     * still reaches the dismiss step.
     */
    private class clickListener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.button1) {
                if (listener != null) {
                    listener.onButton1Click();
                }
            } else if (id == R.id.button2) {
                if (listener != null) {
                    // True only when the tip is both visible and selected. For example, if the
                    // user leaves the tip selected and hideTip was called, the value is false.
                    listener.onButton2Click(tipView.getVisibility() == View.VISIBLE
                            && tipView.isSelected());
                }
            }

            // Dismisses only while the dialog is showing. The analytics click is recorded either
            // way.
            if (isShowing()) {
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public interface ClickListenerInterface {

        void onButton1Click();

        /**
         * @param showTipChecked 如果展示了“显示提示信息”并且选中了，则为true
         */
        void onButton2Click(boolean showTipChecked);
    }

    /**
     * Replaces any earlier listener. With null, button taps only dismiss the dialog.
     */
    public void setClickListener(ClickListenerInterface clickListener) {
        this.listener = clickListener;
    }
}
