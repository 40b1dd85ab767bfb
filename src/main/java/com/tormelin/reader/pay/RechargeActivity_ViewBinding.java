/*
 * Connects a RechargeActivity to its views and sends clicks on eight of them to the activity's
 * single onViewClicked method, which receives the clicked view. The constructor stores each view
 * in the activity's fields. For the clickable views it also keeps a private reference here and
 * attaches a DebouncingOnClickListener. unbind reverses both steps: it nulls the activity's
 * fields, then detaches each listener through the kept references and drops them. After unbind,
 * target is null and a second call throws.
 */
package com.tormelin.reader.pay;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.view.ExpandableHeightListView;
import com.jr.cdxs.stories.R;

public class RechargeActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled and whose onViewClicked receives the clicks. It is null
   * after unbind.
   */
  private RechargeActivity target;

  /**
   * Kept so that unbind can still detach the listener after the activity's own kfPhone field has
   * been nulled. The seven fields below do the same job for their views.
   */
  private View kfPhoneView;

  private View copyQqNumView;

  private View inlandKfGroupView;

  private View kfEmailView;

  private View abroadKfGroupView;

  private View wxPayView;

  private View aliPayView;

  private View payWayGoogleView;

  /**
   * Uses the window's decor view as the search root, so the activity's layout must already be set
   * for the required lookups to succeed.
   */
  @UiThread
  public RechargeActivity_ViewBinding(RechargeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners below capture it and call the activity
   * directly, not through this.target. Clearing that field alone would not stop the callbacks,
   * which is why unbind also removes each listener.
   */
  @UiThread
  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    // A reused holder for each clickable view. The view is found as a plain View first, then
    // castView checks its class and throws if it does not match.
    View view;
    target.coinRechargeItem = Utils.findRequiredViewAsType(source, R.id.coin_recharge_item, "field 'coinRechargeItem'", TextView.class);
    target.cardRechargeItem = Utils.findRequiredViewAsType(source, R.id.card_recharge_item, "field 'cardRechargeItem'", TextView.class);
    target.rechargeList = Utils.findRequiredViewAsType(source, R.id.recharge_list, "field 'rechargeList'", RecyclerView.class);
    target.rechargeEdit = Utils.findRequiredViewAsType(source, R.id.recharge_edit, "field 'rechargeEdit'", EditText.class);
    target.ruleList = Utils.findRequiredViewAsType(source, R.id.rule_list, "field 'ruleList'", ExpandableHeightListView.class);
    view = Utils.findRequiredView(source, R.id.kf_phone, "field 'kfPhone' and method 'onViewClicked'");
    target.kfPhone = Utils.castView(view, R.id.kf_phone, "field 'kfPhone'", TextView.class);
    kfPhoneView = view;
    // The debouncing listener ignores clicks on any debounced view until the main thread has
    // handled the pending one. A quick tap on wx_pay followed by one on ali_pay therefore yields
    // only the first call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All eight listeners call this same method, so the activity must tell them apart by the
        // view it is given, for example by its id.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.copy_qq_num, "field 'copyQqNum' and method 'onViewClicked'");
    target.copyQqNum = Utils.castView(view, R.id.copy_qq_num, "field 'copyQqNum'", TextView.class);
    copyQqNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.inland_kf_group, "field 'inlandKfGroup' and method 'onViewClicked'");
    target.inlandKfGroup = Utils.castView(view, R.id.inland_kf_group, "field 'inlandKfGroup'", LinearLayout.class);
    inlandKfGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.kf_email, "field 'kfEmail' and method 'onViewClicked'");
    target.kfEmail = Utils.castView(view, R.id.kf_email, "field 'kfEmail'", TextView.class);
    kfEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.abroad_kf_group, "field 'abroadKfGroup' and method 'onViewClicked'");
    target.abroadKfGroup = Utils.castView(view, R.id.abroad_kf_group, "field 'abroadKfGroup'", LinearLayout.class);
    abroadKfGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The id for navigationBar comes from a different R class than the rest, so the layout must
    // contain that id from the other resource package.
    target.navigationBar = Utils.findRequiredViewAsType(source, com.fenberen.pay.base.R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.moneyTv = Utils.findRequiredViewAsType(source, R.id.money_tv, "field 'moneyTv'", TextView.class);
    target.giftMoneyTv = Utils.findRequiredViewAsType(source, R.id.gift_money_tv, "field 'giftMoneyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wx_pay, "field 'wxPay' and method 'onViewClicked'");
    target.wxPay = Utils.castView(view, R.id.wx_pay, "field 'wxPay'", LinearLayout.class);
    wxPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ali_pay, "field 'aliPay' and method 'onViewClicked'");
    target.aliPay = Utils.castView(view, R.id.ali_pay, "field 'aliPay'", LinearLayout.class);
    aliPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // payWayInland is only stored and gets no listener, while its sibling payWayGoogle below gets
    // one.
    target.payWayInland = Utils.findRequiredViewAsType(source, R.id.pay_way_inland, "field 'payWayInland'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.pay_way_google, "field 'payWayGoogle' and method 'onViewClicked'");
    target.payWayGoogle = Utils.castView(view, R.id.pay_way_google, "field 'payWayGoogle'", LinearLayout.class);
    payWayGoogleView = view;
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
    RechargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind throws at the check above before it can reach the view
    // references that were already nulled.
    this.target = null;

    // These are the same seventeen activity fields the constructor filled. Nulling them ends the
    // activity's hold on the views.
    target.coinRechargeItem = null;
    target.cardRechargeItem = null;
    target.rechargeList = null;
    target.rechargeEdit = null;
    target.ruleList = null;
    target.kfPhone = null;
    target.copyQqNum = null;
    target.inlandKfGroup = null;
    target.kfEmail = null;
    target.abroadKfGroup = null;
    target.navigationBar = null;
    target.moneyTv = null;
    target.giftMoneyTv = null;
    target.wxPay = null;
    target.aliPay = null;
    target.payWayInland = null;
    target.payWayGoogle = null;

    // Removing each listener drops the anonymous object that captured the activity, so these views
    // stop referencing it. The private references are needed here because the activity's fields
    // were just nulled.
    kfPhoneView.setOnClickListener(null);
    kfPhoneView = null;
    copyQqNumView.setOnClickListener(null);
    copyQqNumView = null;
    inlandKfGroupView.setOnClickListener(null);
    inlandKfGroupView = null;
    kfEmailView.setOnClickListener(null);
    kfEmailView = null;
    abroadKfGroupView.setOnClickListener(null);
    abroadKfGroupView = null;
    wxPayView.setOnClickListener(null);
    wxPayView = null;
    aliPayView.setOnClickListener(null);
    aliPayView = null;
    payWayGoogleView.setOnClickListener(null);
    payWayGoogleView = null;
  }
}
