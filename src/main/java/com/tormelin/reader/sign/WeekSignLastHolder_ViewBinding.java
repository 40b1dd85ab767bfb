/*
 * Connects a WeekSignLastHolder to its title, subtitle and sign-mark views by id, failing with an
 * exception that names the field when a view is missing or has the wrong type. unbind clears the
 * holder reference, then sets the three fields to null, and throws if it is called again.
 */
package com.tormelin.reader.sign;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jr.cdxs.stories.R;

public class WeekSignLastHolder_ViewBinding implements Unbinder {
    private WeekSignLastHolder target;

    @UiThread
    public WeekSignLastHolder_ViewBinding(WeekSignLastHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
        target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
        target.isSign = Utils.findRequiredViewAsType(source, R.id.is_sign, "field 'isSign'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeekSignLastHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.subTitle = null;
        target.isSign = null;
    }
}
