/*
 * Binds StoreRankFragment's storeRankList RecyclerView and refreshGroup SmartRefreshLayout under a
 * root view, and nulls both in unbind.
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

public class StoreRankFragment_ViewBinding implements Unbinder {
  private StoreRankFragment target;

  @UiThread
  public StoreRankFragment_ViewBinding(StoreRankFragment target, View source) {
    this.target = target;

    target.storeRankList = Utils.findRequiredViewAsType(source, R.id.store_rank_list, "field 'storeRankList'", RecyclerView.class);
    // The lookup searches only under source, so the refresh_group found is the one inside this
    // fragment's view, even though other fragments use the same id name.
    target.refreshGroup = Utils.findRequiredViewAsType(source, R.id.refresh_group, "field 'refreshGroup'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreRankFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storeRankList = null;
    target.refreshGroup = null;
  }
}
