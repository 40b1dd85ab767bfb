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
 * View binding for layout_shop_coin_subscribe_card_layout.
 */
public final class LayoutShopCoinSubscribeCardLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AsyncViewStub cardInfoStub;

  private LayoutShopCoinSubscribeCardLayoutBinding(@NonNull FrameLayout rootView, @NonNull AsyncViewStub cardInfoStub) {
    this.rootView = rootView;
    this.cardInfoStub = cardInfoStub;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShopCoinSubscribeCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShopCoinSubscribeCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_shop_coin_subscribe_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShopCoinSubscribeCardLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_info_stub;
      AsyncViewStub cardInfoStub = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoStub == null) {
        break missingId;
      }

      return new LayoutShopCoinSubscribeCardLayoutBinding((FrameLayout) rootView, cardInfoStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
