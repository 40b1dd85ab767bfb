/*
 * Binds SplashActivity's ll_adv_timer view and tvJump text view from the layout and releases them
 * on unbind.
 */
package com.tormelin.reader.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jr.cdxs.stories.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Bound as a plain View with no cast, so any view class in the layout is accepted for this id.
    target.ll_adv_timer = Utils.findRequiredView(source, R.id.ll_adv_timer, "field 'll_adv_timer'");
    // The field name tvJump differs from the id et_adv_timer; the description string carries the
    // field name, so a lookup failure names the Java field.
    target.tvJump = Utils.findRequiredViewAsType(source, R.id.et_adv_timer, "field 'tvJump'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_adv_timer = null;
    target.tvJump = null;
  }
}
