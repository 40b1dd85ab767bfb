/*
 * Connects a ResetPasswordActivity's view fields to views found under a root view, and sends taps
 * on the confirm view to the activity's onViewClicked method. The constructor looks up each view,
 * stores it on the target and installs the click listener. Later, unbind nulls those fields and
 * removes the listener, and it may run only once.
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

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  /**
   * Kept apart from target.confirmTv so that unbind can still detach the listener after it has
   * dropped the target reference.
   */
  private View confirmView;

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    // Searches the window's decor view, so the content view must already be set or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.curAccount = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.cur_account, "field 'curAccount'", TextView.class);
    target.oldPwdEt = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.old_pwd_et, "field 'oldPwdEt'", EditText.class);
    target.oldPwdRl = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.old_pwd_rl, "field 'oldPwdRl'", RelativeLayout.class);
    target.newPwdEt = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.new_pwd_et, "field 'newPwdEt'", EditText.class);
    target.newPwdAgainEt = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.new_pwd_again_et, "field 'newPwdAgainEt'", EditText.class);
    // Fetched untyped first because the same view serves both the typed confirmTv field and the
    // click listener installed below.
    view = Utils.findRequiredView(source, com.jr.cdxs.stories.R.id.confirm_tv, "field 'confirmTv' and method 'onViewClicked'");
    target.confirmTv = Utils.castView(view, com.jr.cdxs.stories.R.id.confirm_tv, "field 'confirmTv'", TextView.class);
    confirmView = view;
    // The debouncing listener filters out a rapid repeat tap, so a double tap does not call
    // onViewClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so a second unbind fails the null check above.
    this.target = null;

    target.navigationBar = null;
    target.curAccount = null;
    target.oldPwdEt = null;
    target.oldPwdRl = null;
    target.newPwdEt = null;
    target.newPwdAgainEt = null;
    target.confirmTv = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
