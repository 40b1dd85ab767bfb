/*
 * Binds a MainActivity's PagingViewPager and bottom TabLayout from a root view and nulls them
 * again in unbind. Either lookup throws if its id is missing or has the wrong type. No listeners
 * are attached, so unbind has nothing else to release, and a second call throws because target is
 * already null.
 */
package com.tormelin.reader.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tormelin.reader.view.PagingViewPager;
import com.google.android.material.tabs.TabLayout;
import com.jr.cdxs.stories.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'viewPager'", PagingViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.bottom_tab, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
  }
}
