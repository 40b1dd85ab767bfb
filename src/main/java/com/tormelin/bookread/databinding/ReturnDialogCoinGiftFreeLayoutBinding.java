package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;

/**
 * View binding for return_dialog_coin_gift_free_layout, the coins, gift coins and free minutes of a coin offer.
 */
public final class ReturnDialogCoinGiftFreeLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView coinLabel;

  @NonNull
  public final TextView coinTv;

  @NonNull
  public final ImageView add1;

  @NonNull
  public final LinearLayout layoutGiftCoin;

  @NonNull
  public final TextView giftCoinLabel;

  @NonNull
  public final TextView giftCoinTv;

  @NonNull
  public final TextView giftCoinOriginTv;

  @NonNull
  public final ImageView add2;

  @NonNull
  public final TextView tvMinsFreeLabel;

  @NonNull
  public final TextView tvMinsFree;

  private ReturnDialogCoinGiftFreeLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView coinLabel, @NonNull TextView coinTv, @NonNull ImageView add1, @NonNull LinearLayout layoutGiftCoin, @NonNull TextView giftCoinLabel, @NonNull TextView giftCoinTv, @NonNull TextView giftCoinOriginTv, @NonNull ImageView add2, @NonNull TextView tvMinsFreeLabel, @NonNull TextView tvMinsFree) {
    this.rootView = rootView;
    this.coinLabel = coinLabel;
    this.coinTv = coinTv;
    this.add1 = add1;
    this.layoutGiftCoin = layoutGiftCoin;
    this.giftCoinLabel = giftCoinLabel;
    this.giftCoinTv = giftCoinTv;
    this.giftCoinOriginTv = giftCoinOriginTv;
    this.add2 = add2;
    this.tvMinsFreeLabel = tvMinsFreeLabel;
    this.tvMinsFree = tvMinsFree;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReturnDialogCoinGiftFreeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReturnDialogCoinGiftFreeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.return_dialog_coin_gift_free_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReturnDialogCoinGiftFreeLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.coin_label;
      TextView coinLabel = ViewBindings.findChildViewById(rootView, id);
      if (coinLabel == null) {
        break missingId;
      }
      id = R.id.coin_tv;
      TextView coinTv = ViewBindings.findChildViewById(rootView, id);
      if (coinTv == null) {
        break missingId;
      }
      id = R.id.add1;
      ImageView add1 = ViewBindings.findChildViewById(rootView, id);
      if (add1 == null) {
        break missingId;
      }
      id = R.id.layout_gift_coin;
      LinearLayout layoutGiftCoin = ViewBindings.findChildViewById(rootView, id);
      if (layoutGiftCoin == null) {
        break missingId;
      }
      id = R.id.gift_coin_label;
      TextView giftCoinLabel = ViewBindings.findChildViewById(rootView, id);
      if (giftCoinLabel == null) {
        break missingId;
      }
      id = R.id.gift_coin_tv;
      TextView giftCoinTv = ViewBindings.findChildViewById(rootView, id);
      if (giftCoinTv == null) {
        break missingId;
      }
      id = R.id.gift_coin_origin_tv;
      TextView giftCoinOriginTv = ViewBindings.findChildViewById(rootView, id);
      if (giftCoinOriginTv == null) {
        break missingId;
      }
      id = R.id.add2;
      ImageView add2 = ViewBindings.findChildViewById(rootView, id);
      if (add2 == null) {
        break missingId;
      }
      id = R.id.tv_mins_free_label;
      TextView tvMinsFreeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMinsFreeLabel == null) {
        break missingId;
      }
      id = R.id.tv_mins_free;
      TextView tvMinsFree = ViewBindings.findChildViewById(rootView, id);
      if (tvMinsFree == null) {
        break missingId;
      }
      return new ReturnDialogCoinGiftFreeLayoutBinding((ConstraintLayout) rootView, coinLabel, coinTv, add1, layoutGiftCoin, giftCoinLabel, giftCoinTv, giftCoinOriginTv, add2, tvMinsFreeLabel, tvMinsFree);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
