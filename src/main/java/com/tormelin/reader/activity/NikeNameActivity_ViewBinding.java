/*
 * Binds a NikeNameActivity's navigation bar, EditText and remove button from a root view, and
 * forwards clicks on the button to the activity's no-argument onViewClicked. removeView keeps the
 * button reachable after unbind has nulled the activity's fields, so its listener can still be
 * detached. A second unbind throws.
 */
package com.tormelin.reader.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenberen.pay.base.R;
import com.tormelin.common.view.NavigationBar;

public class NikeNameActivity_ViewBinding implements Unbinder {
  private NikeNameActivity target;

  private View removeView;

  @UiThread
  public NikeNameActivity_ViewBinding(NikeNameActivity target) {
    // This relies on the layout already being in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NikeNameActivity_ViewBinding(final NikeNameActivity target, View source) {
    this.target = target;

    View view;
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.nikeName = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.nike_name, "field 'nikeName'", EditText.class);
    view = Utils.findRequiredView(source, com.jr.cdxs.stories.R.id.remove, "field 'remove' and method 'onViewClicked'");
    target.remove = Utils.castView(view, com.jr.cdxs.stories.R.id.remove, "field 'remove'", TextView.class);
    removeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The no-argument handler is called without the clicked view, which is safe because only
        // this button uses it.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikeNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.nikeName = null;
    target.remove = null;

    removeView.setOnClickListener(null);
    removeView = null;
  }
}
