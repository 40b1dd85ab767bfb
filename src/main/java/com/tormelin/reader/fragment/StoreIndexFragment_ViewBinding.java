/*
 * Binds StoreIndexFragment's storeIndexList RecyclerView and refreshGroup SmartRefreshLayout under
 * a root view, and releases both in unbind.
 */
package com.tormelin.reader.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jr.cdxs.stories.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class StoreIndexFragment_ViewBinding implements Unbinder {
  private StoreIndexFragment target;

  /**
   * Both lookups throw if the id is missing or the view is not of the expected class. If the first
   * one throws, refreshGroup stays unset.
   */
  @UiThread
  public StoreIndexFragment_ViewBinding(StoreIndexFragment target, View source) {
    this.target = target;

    target.storeIndexList = Utils.findRequiredViewAsType(source, R.id.store_index_list, "field 'storeIndexList'", RecyclerView.class);
    target.refreshGroup = Utils.findRequiredViewAsType(source, R.id.refresh_group, "field 'refreshGroup'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreIndexFragment target = this.target;
    // unbind can run only once: after the first call target is null and this line throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storeIndexList = null;
    target.refreshGroup = null;
  }
}
