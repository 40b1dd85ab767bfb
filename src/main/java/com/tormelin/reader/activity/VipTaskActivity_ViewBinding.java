/*
 * Looks up a VipTaskActivity's navigation bar, book grid and rule container in its layout, and
 * clears those fields in unbind.
 */
package com.tormelin.reader.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenberen.pay.base.R;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.view.ExpandableHeightGridView;

public class VipTaskActivity_ViewBinding implements Unbinder {
  private VipTaskActivity target;

  @UiThread
  public VipTaskActivity_ViewBinding(VipTaskActivity target) {
    // Decor-view lookup: the activity's layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipTaskActivity_ViewBinding(VipTaskActivity target, View source) {
    this.target = target;

    // navigationBar's id comes from a different R class than the other two ids, yet all three must
    // resolve under the same source view.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.bookList = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.book_list, "field 'bookList'", ExpandableHeightGridView.class);
    target.ruleGroup = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.rules, "field 'ruleGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipTaskActivity target = this.target;
    // Guards against a double unbind, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.bookList = null;
    target.ruleGroup = null;
  }
}
