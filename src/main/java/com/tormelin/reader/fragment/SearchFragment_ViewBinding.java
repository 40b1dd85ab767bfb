/*
 * Connects a SearchFragment to the views of an already inflated layout. The constructor looks up
 * each id under source and writes the typed result straight into the fragment's fields, and unbind
 * later sets those same fields back to null. Call the constructor first and unbind once; a second
 * unbind throws. titleBar, noDataLayout, searchHistoryGroup and backView are stored as plain View,
 * with no type check.
 */
package com.tormelin.reader.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tormelin.commonlib.view.ExpandableHeightListView;
import com.google.android.flexbox.FlexboxLayout;
import com.jr.cdxs.stories.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being filled. It is set in the constructor and cleared in unbind, so null here
   * means the binding has already been released.
   */
  private SearchFragment target;

  /**
   * Each lookup is required: if an id is missing under source, or the view is not of the given
   * class, the call throws and the fields after it stay unset. The quoted string names the field
   * in that error.
   */
  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    target.defaultLayout = Utils.findRequiredViewAsType(source, R.id.default_layout, "field 'defaultLayout'", ScrollView.class);
    target.searchList = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'searchList'", RecyclerView.class);
    target.searchResultLl = Utils.findRequiredViewAsType(source, R.id.search_result_ll, "field 'searchResultLl'", LinearLayout.class);
    target.refreshGroup = Utils.findRequiredViewAsType(source, R.id.refresh_group, "field 'refreshGroup'", SmartRefreshLayout.class);
    target.searchRl = Utils.findRequiredViewAsType(source, R.id.search_rl, "field 'searchRl'", RelativeLayout.class);
    // Stored as a plain View, so whatever widget sits at title_bar is accepted without a cast
    // check.
    target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.clearHistoryTv = Utils.findRequiredViewAsType(source, R.id.clear_history_tv, "field 'clearHistoryTv'", TextView.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditText.class);
    target.removeTv = Utils.findRequiredViewAsType(source, R.id.remove_tv, "field 'removeTv'", TextView.class);
    target.hotSearchList = Utils.findRequiredViewAsType(source, R.id.hot_search_list, "field 'hotSearchList'", ExpandableHeightListView.class);
    target.searchHistoryFlex = Utils.findRequiredViewAsType(source, R.id.search_history_flex, "field 'searchHistoryFlex'", FlexboxLayout.class);
    target.searchWorkTv = Utils.findRequiredViewAsType(source, R.id.search_work_tv, "field 'searchWorkTv'", TextView.class);
    target.searchCountTv = Utils.findRequiredViewAsType(source, R.id.search_count_tv, "field 'searchCountTv'", TextView.class);
    target.searchTipList = Utils.findRequiredViewAsType(source, R.id.search_tip_list, "field 'searchTipList'", ListView.class);
    target.searchTipRl = Utils.findRequiredViewAsType(source, R.id.search_tip_rl, "field 'searchTipRl'", RelativeLayout.class);
    target.noDataLayout = Utils.findRequiredView(source, R.id.no_data_layout, "field 'noDataLayout'");
    target.searchHistoryGroup = Utils.findRequiredView(source, R.id.search_history_group, "field 'searchHistoryGroup'");
    // The id for backView comes from a different R class than every other lookup here, so the
    // inflated layout must contain that id from the other resource package.
    target.backView = Utils.findRequiredView(source, com.fenberen.pay.base.R.id.common_back, "field 'backView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared before any view is released. A
    // second call therefore finds null and throws instead of running twice.
    SearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.defaultLayout = null;
    target.searchList = null;
    target.searchResultLl = null;
    target.refreshGroup = null;
    target.searchRl = null;
    target.titleBar = null;
    target.clearHistoryTv = null;
    target.searchEt = null;
    target.removeTv = null;
    target.hotSearchList = null;
    target.searchHistoryFlex = null;
    target.searchWorkTv = null;
    target.searchCountTv = null;
    target.searchTipList = null;
    target.searchTipRl = null;
    target.noDataLayout = null;
    target.searchHistoryGroup = null;
    target.backView = null;
  }
}
