/*
 * Binds a PhoneLoginActivity's navigation bar, two EditTexts, several TextViews and a
 * RelativeLayout from a root view. Clicks on three of the TextViews are routed to the activity's
 * onViewClicked(View). Each clickable view is saved in this binding as well as in the activity,
 * because unbind nulls the activity's fields before it detaches the listeners. Any missing or
 * mistyped required id throws during construction, and calling unbind a second time throws.
 */
package com.tormelin.reader.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenberen.pay.base.R;
import com.tormelin.common.view.NavigationBar;

public class PhoneLoginActivity_ViewBinding implements Unbinder {
  private PhoneLoginActivity target;

  /**
   * One of three saved views used only by unbind to remove listeners. confirmView and
   * noReceiveView serve the same purpose.
   */
  private View getIdentifyingView;

  private View confirmView;

  private View noReceiveView;

  @UiThread
  public PhoneLoginActivity_ViewBinding(PhoneLoginActivity target) {
    // Uses the window's decor view, so it must run after the activity has set its layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneLoginActivity_ViewBinding(final PhoneLoginActivity target, View source) {
    this.target = target;

    View view;
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.phoneEt = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.phone_et, "field 'phoneEt'", EditText.class);
    // binded, identifyingRl and changeTv are bound without listeners, so unbind only nulls them.
    target.binded = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.binded, "field 'binded'", TextView.class);
    target.identifyingEt = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.identifying_et, "field 'identifyingEt'", EditText.class);
    // Found once as a View so the same reference can be cast for the field, saved for unbind and
    // given the debouncing listener.
    view = Utils.findRequiredView(source, com.jr.cdxs.stories.R.id.get_identifying_tv, "field 'getIdentifyingTv' and method 'onViewClicked'");
    target.getIdentifyingTv = Utils.castView(view, com.jr.cdxs.stories.R.id.get_identifying_tv, "field 'getIdentifyingTv'", TextView.class);
    getIdentifyingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All three listeners call the same handler with the clicked view, so the handler chooses
        // its action by that view's id.
        target.onViewClicked(clickedView);
      }
    });
    target.identifyingRl = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.identifying_rl, "field 'identifyingRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, com.jr.cdxs.stories.R.id.confirm_tv, "field 'confirmTv' and method 'onViewClicked'");
    target.confirmTv = Utils.castView(view, com.jr.cdxs.stories.R.id.confirm_tv, "field 'confirmTv'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.changeTv = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.change_tv, "field 'changeTv'", TextView.class);
    view = Utils.findRequiredView(source, com.jr.cdxs.stories.R.id.no_receive_tv, "field 'noReceiveTv' and method 'onViewClicked'");
    target.noReceiveTv = Utils.castView(view, com.jr.cdxs.stories.R.id.no_receive_tv, "field 'noReceiveTv'", TextView.class);
    noReceiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field work means a repeated call fails at the check above.
    this.target = null;

    target.navigationBar = null;
    target.phoneEt = null;
    target.binded = null;
    target.identifyingEt = null;
    target.getIdentifyingTv = null;
    target.identifyingRl = null;
    target.confirmTv = null;
    target.changeTv = null;
    target.noReceiveTv = null;

    // The saved views still hold listeners that captured the activity, so each listener is set to
    // null before the reference is dropped.
    getIdentifyingView.setOnClickListener(null);
    getIdentifyingView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    noReceiveView.setOnClickListener(null);
    noReceiveView = null;
  }
}
