package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tormelin.bookread.R;
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * View binding for layout_shop_coin_activity_zone_layout.
 */
public final class LayoutShopCoinActivityZoneLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AsyncViewStub avsLayoutActRechargeView;

  private LayoutShopCoinActivityZoneLayoutBinding(@NonNull FrameLayout rootView, @NonNull AsyncViewStub avsLayoutActRechargeView) {
    this.rootView = rootView;
    this.avsLayoutActRechargeView = avsLayoutActRechargeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShopCoinActivityZoneLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShopCoinActivityZoneLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_shop_coin_activity_zone_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShopCoinActivityZoneLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avs_layout_act_recharge_view;
      AsyncViewStub avsLayoutActRechargeView = ViewBindings.findChildViewById(rootView, id);
      if (avsLayoutActRechargeView == null) {
        break missingId;
      }

      return new LayoutShopCoinActivityZoneLayoutBinding((FrameLayout) rootView, avsLayoutActRechargeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
