package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;
import com.tormelin.commonlib.view.CustomCountDowView;

/**
 * View binding for bundle_return_dialog_type_coin_layout, the coin card of the leaving offer: its icon, countdown, tip and the coin items.
 */
public final class BundleReturnDialogTypeCoinLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bundleDialogType2MoneyIcon;

  @NonNull
  public final CustomCountDowView cdv;

  @NonNull
  public final TextView chargeTip;

  @NonNull
  public final ReturnDialogCoinGiftFreeLayoutBinding itemGroup;

  private BundleReturnDialogTypeCoinLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView bundleDialogType2MoneyIcon, @NonNull CustomCountDowView cdv, @NonNull TextView chargeTip, @NonNull ReturnDialogCoinGiftFreeLayoutBinding itemGroup) {
    this.rootView = rootView;
    this.bundleDialogType2MoneyIcon = bundleDialogType2MoneyIcon;
    this.cdv = cdv;
    this.chargeTip = chargeTip;
    this.itemGroup = itemGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BundleReturnDialogTypeCoinLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BundleReturnDialogTypeCoinLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bundle_return_dialog_type_coin_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BundleReturnDialogTypeCoinLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bundle_dialog_type2_money_icon;
      ImageView bundleDialogType2MoneyIcon = ViewBindings.findChildViewById(rootView, id);
      if (bundleDialogType2MoneyIcon == null) {
        break missingId;
      }
      id = R.id.cdv;
      CustomCountDowView cdv = ViewBindings.findChildViewById(rootView, id);
      if (cdv == null) {
        break missingId;
      }
      id = R.id.charge_tip;
      TextView chargeTip = ViewBindings.findChildViewById(rootView, id);
      if (chargeTip == null) {
        break missingId;
      }
      id = R.id.item_group;
      View itemGroupView = ViewBindings.findChildViewById(rootView, id);
      if (itemGroupView == null) {
        break missingId;
      }
      ReturnDialogCoinGiftFreeLayoutBinding itemGroup = ReturnDialogCoinGiftFreeLayoutBinding.bind(itemGroupView);
      return new BundleReturnDialogTypeCoinLayoutBinding((LinearLayout) rootView, bundleDialogType2MoneyIcon, cdv, chargeTip, itemGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
