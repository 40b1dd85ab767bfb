/*
 * Binds a FinderFragment's TabLayout and ViewPager from its layout and nulls them on unbind.
 */
package com.tormelin.reader.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.jr.cdxs.stories.R;

public class FinderFragment_ViewBinding implements Unbinder {
  private FinderFragment target;

  @UiThread
  public FinderFragment_ViewBinding(FinderFragment target, View source) {
    this.target = target;

    target.storeTab = Utils.findRequiredViewAsType(source, R.id.store_tab, "field 'storeTab'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinderFragment target = this.target;
    // Prevents a second unbind, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storeTab = null;
    target.viewPager = null;
  }
}
