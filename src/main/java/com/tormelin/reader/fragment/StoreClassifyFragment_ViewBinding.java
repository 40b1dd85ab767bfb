/*
 * Binds StoreClassifyFragment's category ListView, item RecyclerView and SmartRefreshLayout from a
 * root view, and nulls all three in unbind. Each lookup throws if its id is absent or the view has
 * a different type.
 */
package com.tormelin.reader.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jr.cdxs.stories.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class StoreClassifyFragment_ViewBinding implements Unbinder {
  private StoreClassifyFragment target;

  @UiThread
  public StoreClassifyFragment_ViewBinding(StoreClassifyFragment target, View source) {
    this.target = target;

    target.classList = Utils.findRequiredViewAsType(source, R.id.class_list, "field 'classList'", ListView.class);
    target.itemList = Utils.findRequiredViewAsType(source, R.id.item_list, "field 'itemList'", RecyclerView.class);
    // StoreIndexFragment, StoreRankFragment and SearchFragment bind the same refresh_group id
    // name. Each of them looks it up only under its own source view.
    target.refreshGroup = Utils.findRequiredViewAsType(source, R.id.refresh_group, "field 'refreshGroup'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreClassifyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.classList = null;
    target.itemList = null;
    target.refreshGroup = null;
  }
}
