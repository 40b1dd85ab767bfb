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
 * View binding for layout_shop_coin_subscribe_vip_layout.
 */
public final class LayoutShopCoinSubscribeVipLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AsyncViewStub vipStub;

  private LayoutShopCoinSubscribeVipLayoutBinding(@NonNull FrameLayout rootView, @NonNull AsyncViewStub vipStub) {
    this.rootView = rootView;
    this.vipStub = vipStub;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShopCoinSubscribeVipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShopCoinSubscribeVipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_shop_coin_subscribe_vip_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShopCoinSubscribeVipLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.vip_stub;
      AsyncViewStub vipStub = ViewBindings.findChildViewById(rootView, id);
      if (vipStub == null) {
        break missingId;
      }

      return new LayoutShopCoinSubscribeVipLayoutBinding((FrameLayout) rootView, vipStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
