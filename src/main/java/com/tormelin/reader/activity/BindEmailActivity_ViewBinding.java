/*
 * Wires a BindEmailActivity to its layout: the constructor looks up the navigation bar and the
 * email field by id under a root view and stores them in the activity's fields, and unbind sets
 * both back to null. The bindings can be cleared only once, and a second unbind throws.
 */
package com.tormelin.reader.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenberen.pay.base.R;
import com.tormelin.common.view.NavigationBar;

public class BindEmailActivity_ViewBinding implements Unbinder {
    private BindEmailActivity target;

    @UiThread
    public BindEmailActivity_ViewBinding(BindEmailActivity bindEmailActivity) {
        // Uses the window's decor view as root, so the layout must already be set on the activity
        // or the required lookups fail.
        this(bindEmailActivity, bindEmailActivity.getWindow().getDecorView());
    }

    @UiThread
    public BindEmailActivity_ViewBinding(BindEmailActivity bindEmailActivity, View view) {
        this.target = bindEmailActivity;
        bindEmailActivity.navigationBar = Utils.findRequiredViewAsType(view, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        bindEmailActivity.emailEdit = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.email_edit, "field 'emailEdit'", EditText.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        BindEmailActivity bindEmailActivity = this.target;
        if (bindEmailActivity != null) {
            this.target = null;
            bindEmailActivity.navigationBar = null;
            bindEmailActivity.emailEdit = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
