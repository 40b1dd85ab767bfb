/*
 * Finds the login screen's views under a root view, stores them in the LoginActivity's fields and
 * sends clicks on four of them to the activity's onViewClicked(View). The constructor throws as
 * soon as a required id is missing or has the wrong type. It keeps the four clickable views in its
 * own fields so that unbind can detach their listeners after it has nulled the activity's fields.
 */
package com.tormelin.reader.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenberen.pay.base.R;
import com.tormelin.common.view.NavigationBar;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept here because unbind nulls target.phoneLoginTv before it removes the listener, so this is
   * the only reference left at that point. The other three view fields exist for the same reason.
   */
  private View phoneLoginView;

  private View confirmView;

  private View userAgreementView;

  private View privacyView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The search root is the window's decor view, so this constructor must run after the activity
    // has set its layout, or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.accountEt = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.account_et, "field 'accountEt'", EditText.class);
    target.accountRl = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.account_rl, "field 'accountRl'", RelativeLayout.class);
    target.newPwdEt = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.new_pwd_et, "field 'newPwdEt'", EditText.class);
    // The view is found once as a plain View and then cast. That single reference fills the typed
    // field, the saved field and the listener target. The quoted text is used only in the error
    // message if the lookup fails.
    view = Utils.findRequiredView(source, com.jr.cdxs.stories.R.id.phone_login_tv, "field 'phoneLoginTv' and method 'onViewClicked'");
    target.phoneLoginTv = Utils.castView(view, com.jr.cdxs.stories.R.id.phone_login_tv, "field 'phoneLoginTv'", TextView.class);
    phoneLoginView = view;
    // The anonymous listener captures target, so the view keeps the activity reachable until
    // unbind replaces the listener. The debouncing base class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.jr.cdxs.stories.R.id.confirm_tv, "field 'confirmTv' and method 'onViewClicked'");
    target.confirmTv = Utils.castView(view, com.jr.cdxs.stories.R.id.confirm_tv, "field 'confirmTv'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.thirdLoginGroup = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.third_login_group, "field 'thirdLoginGroup'", FrameLayout.class);
    view = Utils.findRequiredView(source, com.jr.cdxs.stories.R.id.user_agreement, "field 'userAgreement' and method 'onViewClicked'");
    target.userAgreement = Utils.castView(view, com.jr.cdxs.stories.R.id.user_agreement, "field 'userAgreement'", TextView.class);
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.thirdGroup = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.third_group, "field 'thirdGroup'", LinearLayout.class);
    view = Utils.findRequiredView(source, com.jr.cdxs.stories.R.id.privacy, "field 'privacy' and method 'onViewClicked'");
    target.privacy = Utils.castView(view, com.jr.cdxs.stories.R.id.privacy, "field 'privacy'", TextView.class);
    privacyView = view;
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
    LoginActivity target = this.target;
    // this.target is cleared right after this check, so a second unbind always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.accountEt = null;
    target.accountRl = null;
    target.newPwdEt = null;
    target.phoneLoginTv = null;
    target.confirmTv = null;
    target.thirdLoginGroup = null;
    target.userAgreement = null;
    target.thirdGroup = null;
    target.privacy = null;

    // Replacing each listener with null releases the activity that the anonymous listeners
    // captured.
    phoneLoginView.setOnClickListener(null);
    phoneLoginView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}
