/*
 * Binds StoreFragment's tab indicator, ViewPager and search entry view under a root view. unbind
 * clears them, and throws if it is called a second time.
 */
package com.tormelin.reader.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jr.cdxs.stories.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class StoreFragment_ViewBinding implements Unbinder {
  private StoreFragment target;

  @UiThread
  public StoreFragment_ViewBinding(StoreFragment target, View source) {
    this.target = target;

    target.storeTab = Utils.findRequiredViewAsType(source, R.id.store_tab, "field 'storeTab'", MagicIndicator.class);
    // The viewPager field is read from the id pager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    // Kept as a plain View, so to_search may point at any widget type.
    target.searchView = Utils.findRequiredView(source, R.id.to_search, "field 'searchView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storeTab = null;
    target.viewPager = null;
    target.searchView = null;
  }
}
