package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;
import com.tormelin.commonlib.view.CustomCountDowView;

/**
 * View binding for coin_vip_item_layout, one membership offer: title, price line, open button,
 * the rule (doubt) icon, the offer's countdown and corner mark, and the night-mode masks.
 */
public final class CoinVipItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgView;

  @NonNull
  public final CustomCountDowView countDownView;

  @NonNull
  public final ImageView doubt;

  @NonNull
  public final TextView firstChargeView;

  @NonNull
  public final Guideline leftLine;

  @NonNull
  public final View nightMask1;

  @NonNull
  public final View nightMask2;

  @NonNull
  public final View nightMask3;

  @NonNull
  public final Guideline rightLine;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView toOpen;

  private CoinVipItemLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull View bgView, @NonNull CustomCountDowView countDownView, @NonNull ImageView doubt, @NonNull TextView firstChargeView, @NonNull Guideline leftLine, @NonNull View nightMask1, @NonNull View nightMask2, @NonNull View nightMask3, @NonNull Guideline rightLine, @NonNull TextView subTitle, @NonNull TextView title, @NonNull TextView toOpen) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.countDownView = countDownView;
    this.doubt = doubt;
    this.firstChargeView = firstChargeView;
    this.leftLine = leftLine;
    this.nightMask1 = nightMask1;
    this.nightMask2 = nightMask2;
    this.nightMask3 = nightMask3;
    this.rightLine = rightLine;
    this.subTitle = subTitle;
    this.title = title;
    this.toOpen = toOpen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoinVipItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.coin_vip_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoinVipItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bg_view;
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.count_down_view;
      CustomCountDowView countDownView = ViewBindings.findChildViewById(rootView, id);
      if (countDownView == null) {
        break missingId;
      }

      id = R.id.doubt;
      ImageView doubt = ViewBindings.findChildViewById(rootView, id);
      if (doubt == null) {
        break missingId;
      }

      id = R.id.first_charge_view;
      TextView firstChargeView = ViewBindings.findChildViewById(rootView, id);
      if (firstChargeView == null) {
        break missingId;
      }

      id = R.id.left_line;
      Guideline leftLine = ViewBindings.findChildViewById(rootView, id);
      if (leftLine == null) {
        break missingId;
      }

      id = R.id.night_mask1;
      View nightMask1 = ViewBindings.findChildViewById(rootView, id);
      if (nightMask1 == null) {
        break missingId;
      }

      id = R.id.night_mask2;
      View nightMask2 = ViewBindings.findChildViewById(rootView, id);
      if (nightMask2 == null) {
        break missingId;
      }

      id = R.id.night_mask3;
      View nightMask3 = ViewBindings.findChildViewById(rootView, id);
      if (nightMask3 == null) {
        break missingId;
      }

      id = R.id.right_line;
      Guideline rightLine = ViewBindings.findChildViewById(rootView, id);
      if (rightLine == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.to_open;
      TextView toOpen = ViewBindings.findChildViewById(rootView, id);
      if (toOpen == null) {
        break missingId;
      }

      return new CoinVipItemLayoutBinding((ConstraintLayout) rootView, bgView, countDownView, doubt, firstChargeView, leftLine, nightMask1, nightMask2, nightMask3, rightLine, subTitle, title, toOpen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
