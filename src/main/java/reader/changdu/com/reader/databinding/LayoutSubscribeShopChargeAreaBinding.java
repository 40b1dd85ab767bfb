/*
 * Wraps the charge-area layout so callers reach each view through a typed final field instead of
 * repeated lookups. The root is a LinearLayout holding a scroll container, a tip text, two
 * RecyclerViews, a pay-way group, a rules list and an embedded agreement section. Both inflate
 * overloads lead into bind. bind resolves every child by resource id in a fixed order, builds the
 * nested LayoutVipAgreementBinding from the agreement sub-view, and throws on the first id it
 * cannot find. Once built, the instance only holds final references and does no further lookups.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.commonlib.view.ExpandableHeightListView;
import com.tormelin.widgets.SpaceView;

import reader.changdu.com.reader.R;

public final class LayoutSubscribeShopChargeAreaBinding implements ViewBinding {
  /**
   * Same object as llChargeArea; getRoot returns it typed as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NestedScrollView chargeContentScroll;

  @NonNull
  public final TextView chargeTips;

  @NonNull
  public final RecyclerView coinItems;

  @NonNull
  public final ConstraintLayout groupPayWay;

  @NonNull
  public final LinearLayout llChargeArea;

  @NonNull
  public final SpaceView payWayBottomSpace;

  @NonNull
  public final TextView payWayTitle;

  @NonNull
  public final RecyclerView payWays;

  @NonNull
  public final ExpandableHeightListView rules;

  /**
   * A child binding, not a view. Its root is the sub-view found under R.id.vip_agreement, and its
   * fields give access to the agreement texts.
   */
  @NonNull
  public final LayoutVipAgreementBinding vipAgreement;

  private LayoutSubscribeShopChargeAreaBinding(@NonNull LinearLayout rootView,
      @NonNull NestedScrollView chargeContentScroll, @NonNull TextView chargeTips,
      @NonNull RecyclerView coinItems, @NonNull ConstraintLayout groupPayWay,
      @NonNull LinearLayout llChargeArea, @NonNull SpaceView payWayBottomSpace,
      @NonNull TextView payWayTitle, @NonNull RecyclerView payWays,
      @NonNull ExpandableHeightListView rules, @NonNull LayoutVipAgreementBinding vipAgreement) {
    this.rootView = rootView;
    this.chargeContentScroll = chargeContentScroll;
    this.chargeTips = chargeTips;
    this.coinItems = coinItems;
    this.groupPayWay = groupPayWay;
    this.llChargeArea = llChargeArea;
    this.payWayBottomSpace = payWayBottomSpace;
    this.payWayTitle = payWayTitle;
    this.payWays = payWays;
    this.rules = rules;
    this.vipAgreement = vipAgreement;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSubscribeShopChargeAreaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSubscribeShopChargeAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters are built from it. Attaching is
    // done separately below, so bind receives the inflated root rather than the parent. A true
    // attachToParent needs a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.layout_subscribe_shop_charge_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSubscribeShopChargeAreaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup. When a lookup returns null and control leaves the
    // block, id still holds that view's id for the error message. Views are checked in the order
    // written, and only the first missing one is reported.
    missingId: {
      id = R.id.charge_content_scroll;
      NestedScrollView chargeContentScroll = ViewBindings.findChildViewById(rootView, id);
      if (chargeContentScroll == null) {
        break missingId;
      }

      id = R.id.charge_tips;
      TextView chargeTips = ViewBindings.findChildViewById(rootView, id);
      if (chargeTips == null) {
        break missingId;
      }

      id = R.id.coin_items;
      RecyclerView coinItems = ViewBindings.findChildViewById(rootView, id);
      if (coinItems == null) {
        break missingId;
      }

      id = R.id.group_pay_way;
      ConstraintLayout groupPayWay = ViewBindings.findChildViewById(rootView, id);
      if (groupPayWay == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, and this field is the root itself, so a
      // cast is used instead of a lookup. A root of any other type throws ClassCastException.
      LinearLayout llChargeArea = (LinearLayout) rootView;

      id = R.id.pay_way_bottom_space;
      SpaceView payWayBottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (payWayBottomSpace == null) {
        break missingId;
      }

      id = R.id.pay_way_title;
      TextView payWayTitle = ViewBindings.findChildViewById(rootView, id);
      if (payWayTitle == null) {
        break missingId;
      }

      id = R.id.pay_ways;
      RecyclerView payWays = ViewBindings.findChildViewById(rootView, id);
      if (payWays == null) {
        break missingId;
      }

      id = R.id.rules;
      ExpandableHeightListView rules = ViewBindings.findChildViewById(rootView, id);
      if (rules == null) {
        break missingId;
      }

      id = R.id.vip_agreement;
      View vipAgreement = ViewBindings.findChildViewById(rootView, id);
      if (vipAgreement == null) {
        break missingId;
      }
      // Missing children inside the agreement section throw from LayoutVipAgreementBinding.bind,
      // naming that section's id, before this object is created.
      LayoutVipAgreementBinding binding_vipAgreement = LayoutVipAgreementBinding.bind(vipAgreement);

      return new LayoutSubscribeShopChargeAreaBinding((LinearLayout) rootView, chargeContentScroll,
          chargeTips, coinItems, groupPayWay, llChargeArea, payWayBottomSpace, payWayTitle,
          payWays, rules, binding_vipAgreement);
    }
    // Reached only through a break. The numeric id is turned into its resource name so the message
    // says which view is absent; for example, a layout without pay_ways fails here with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
