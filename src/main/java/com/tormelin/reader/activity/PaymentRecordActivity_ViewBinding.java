/*
 * Looks up a PaymentRecordActivity's navigation bar, RecyclerView, SmartRefreshLayout, subtitle
 * and empty-state view under a root view and stores them in the activity's fields, and unbind
 * nulls them again. No listeners are attached, so the binding holds no views of its own, only the
 * activity. unbind clears that reference first, so calling it twice throws.
 */
package com.tormelin.reader.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenberen.pay.base.R;
import com.tormelin.common.view.NavigationBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PaymentRecordActivity_ViewBinding implements Unbinder {
  private PaymentRecordActivity target;

  @UiThread
  public PaymentRecordActivity_ViewBinding(PaymentRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentRecordActivity_ViewBinding(PaymentRecordActivity target, View source) {
    this.target = target;

    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.paymentListView = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.payment_list, "field 'paymentListView'", RecyclerView.class);
    target.refreshGroup = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.refresh_group, "field 'refreshGroup'", SmartRefreshLayout.class);
    target.subTitle = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.sub_title, "field 'subTitle'", TextView.class);
    // This view is bound as a plain View with no cast, so any view type with this id is accepted,
    // but a missing id still throws.
    target.noDataLayout = Utils.findRequiredView(source, com.jr.cdxs.stories.R.id.no_data_layout, "field 'noDataLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.paymentListView = null;
    target.refreshGroup = null;
    target.subTitle = null;
    target.noDataLayout = null;
  }
}
