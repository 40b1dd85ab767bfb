/*
 * Wraps an already built view in a dialog with the library's customDialog style and no title, and
 * makes the window's decor background transparent so only the given view's own drawing shows.
 */
package com.tormelin.commonlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.tormelin.commonlib.R;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context, View layoutResID) {
        super(context, R.style.customDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResID);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
    }
}
