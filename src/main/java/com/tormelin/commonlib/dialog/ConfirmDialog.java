package com.tormelin.commonlib.dialog;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Two-button confirm dialog (cancel / confirm) over DialogUtil's layout, with a listener that
 * gets the state of the "don't remind me again" tick on confirm. prepare() makes it a plain
 * yes/no dialog without the tick.
 */
public class ConfirmDialog extends DialogUtil {

    private boolean plain;

    public ConfirmDialog(Context context, String message, String cancelText, String confirmText,
            boolean nightMode) {
        super(context, message, cancelText, confirmText, !nightMode);
    }

    public ConfirmDialog(Context context, int titleResId, int messageResId, int cancelResId,
            int confirmResId) {
        super(context, titleResId, messageResId, cancelResId, confirmResId);
    }

    /** Drops the tick box, so onConfirm always gets false. Works before or after show(). */
    public void prepare() {
        plain = true;
        hideTip();
    }

    @Override
    public void initView() {
        super.initView();
        if (plain) {
            hideTip();
        }
    }

    /** Sizes the shown dialog to 80% of the screen width. */
    public void updateLayout() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setListener(final ConfirmDialogListener listener) {
        setClickListener(listener == null ? null : new ClickListenerInterface() {
            @Override
            public void onButton1Click() {
                listener.onCancel();
            }

            @Override
            public void onButton2Click(boolean showTipChecked) {
                listener.onConfirm(showTipChecked);
            }
        });
    }

    public interface ConfirmDialogListener {
        void onCancel();

        /** @param checked the tick box was shown and ticked */
        void onConfirm(boolean checked);
    }
}
