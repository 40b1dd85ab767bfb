/*
 * Message dialog that passes its title, message and day-mode flag to the base dialog and supplies
 * the sneak-preview layout as its content view.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.View;

import com.tormelin.bookread.R;
import com.tormelin.frame.window.BaseMessageDialog;

public class SneakPreviewDialog extends BaseMessageDialog {

    public SneakPreviewDialog(Context context, String title, String message, boolean isDayMode) {
        super(context, title, message, isDayMode);
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.dialog_sneak_preview, null);
    }

}
