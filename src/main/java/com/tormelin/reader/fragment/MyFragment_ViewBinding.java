/*
 * Binds twenty-eight view fields of a MyFragment to views under a given root and clears each of
 * them in unbind. The fields include text views, linear and relative layouts, a UserHeadView and a
 * ScrollListenerView. No click listeners are installed; only field references are set. Lookups run
 * in declaration order, and the first failure throws IllegalStateException, leaving the earlier
 * fields assigned.
 */
package com.tormelin.reader.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tormelin.commonlib.view.ScrollListenerView;
import com.tormelin.commonlib.view.UserHeadView;
import com.jr.cdxs.stories.R;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    target.buyRecordLl = Utils.findRequiredViewAsType(source, R.id.buy_record_ll, "field 'buyRecordLl'", LinearLayout.class);
    target.kfPhone = Utils.findRequiredViewAsType(source, R.id.kf_phone, "field 'kfPhone'", TextView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", UserHeadView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", TextView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    target.giftMoney = Utils.findRequiredViewAsType(source, R.id.gift_money, "field 'giftMoney'", TextView.class);
    target.toSignTv = Utils.findRequiredViewAsType(source, R.id.to_sign, "field 'toSignTv'", TextView.class);
    target.toChargeTv = Utils.findRequiredViewAsType(source, R.id.to_charge, "field 'toChargeTv'", TextView.class);
    target.contactCountTv = Utils.findRequiredViewAsType(source, R.id.contact_count, "field 'contactCountTv'", TextView.class);
    target.contactUsLl = Utils.findRequiredViewAsType(source, R.id.contact_us_ll, "field 'contactUsLl'", LinearLayout.class);
    // Several ids differ from their field names: bind_phone feeds bindPhoneRl and reset_password
    // feeds resetPasswordRl. The description strings use the field names, so error messages refer
    // to the Java field.
    target.bindPhoneRl = Utils.findRequiredViewAsType(source, R.id.bind_phone, "field 'bindPhoneRl'", RelativeLayout.class);
    target.bindEmailRl = Utils.findRequiredViewAsType(source, R.id.bind_email, "field 'bindEmailRl'", RelativeLayout.class);
    target.resetPasswordRl = Utils.findRequiredViewAsType(source, R.id.reset_password, "field 'resetPasswordRl'", RelativeLayout.class);
    target.helpRl = Utils.findRequiredViewAsType(source, R.id.help, "field 'helpRl'", RelativeLayout.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version, "field 'versionTv'", TextView.class);
    target.copyQqNum = Utils.findRequiredViewAsType(source, R.id.copy_qq_num, "field 'copyQqNum'", TextView.class);
    // The id for top is read from the androidx.browser R class; the view with that id must be a
    // LinearLayout under source.
    target.top = Utils.findRequiredViewAsType(source, androidx.browser.R.id.top, "field 'top'", LinearLayout.class);
    // inlandKfGroup and abroadKfGroup are both required lookups, so the layout has to contain both
    // ids.
    target.inlandKfGroup = Utils.findRequiredViewAsType(source, R.id.inland_kf_group, "field 'inlandKfGroup'", LinearLayout.class);
    target.kfEmail = Utils.findRequiredViewAsType(source, R.id.kf_email, "field 'kfEmail'", TextView.class);
    target.monthTip = Utils.findRequiredViewAsType(source, R.id.month_tip, "field 'monthTip'", TextView.class);
    target.abroadKfGroup = Utils.findRequiredViewAsType(source, R.id.abroad_kf_group, "field 'abroadKfGroup'", LinearLayout.class);
    target.goToVip = Utils.findRequiredViewAsType(source, R.id.go_to_vip, "field 'goToVip'", LinearLayout.class);
    target.vipTitle = Utils.findRequiredViewAsType(source, R.id.vip_title, "field 'vipTitle'", TextView.class);
    target.vipTime = Utils.findRequiredViewAsType(source, R.id.vip_time, "field 'vipTime'", TextView.class);
    target.vipSubTitle = Utils.findRequiredViewAsType(source, R.id.vip_sub_title, "field 'vipSubTitle'", TextView.class);
    // scrollView uses the id main from a second R class, and the view found must be a
    // ScrollListenerView or binding fails.
    target.scrollView = Utils.findRequiredViewAsType(source, com.fenberen.pay.base.R.id.main, "field 'scrollView'", ScrollListenerView.class);
    // toChargeNewPeople is kept as a plain View, so its layout element can be of any view class.
    target.toChargeNewPeople = Utils.findRequiredView(source, R.id.to_charge_new_people, "field 'toChargeNewPeople'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeat call throws instead of nulling the fields twice.
    this.target = null;

    target.buyRecordLl = null;
    target.kfPhone = null;
    target.header = null;
    target.name = null;
    target.account = null;
    target.money = null;
    target.giftMoney = null;
    target.toSignTv = null;
    target.toChargeTv = null;
    target.contactCountTv = null;
    target.contactUsLl = null;
    target.bindPhoneRl = null;
    target.bindEmailRl = null;
    target.resetPasswordRl = null;
    target.helpRl = null;
    target.versionTv = null;
    target.copyQqNum = null;
    target.top = null;
    target.inlandKfGroup = null;
    target.kfEmail = null;
    target.monthTip = null;
    target.abroadKfGroup = null;
    target.goToVip = null;
    target.vipTitle = null;
    target.vipTime = null;
    target.vipSubTitle = null;
    target.scrollView = null;
    // After this the fragment holds no view references set by this binding, so the list of fields
    // nulled here must stay in step with the constructor.
    target.toChargeNewPeople = null;
  }
}
