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
 * View binding for bundle_return_dialog_bundle_layout, the bundle card of the leaving offer: its countdown, once and monthly coins and the night mask.
 */
public final class BundleReturnDialogBundleLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View topBg;

  @NonNull
  public final ImageView questionIm;

  @NonNull
  public final CustomCountDowView cdv;

  @NonNull
  public final TextView allNumTv;

  @NonNull
  public final TextView onceMoneyTv;

  @NonNull
  public final ImageView onceGiftMoneyIm;

  @NonNull
  public final View onceAddGiftMoney;

  @NonNull
  public final TextView onceGiftMoneyTv;

  @NonNull
  public final TextView onceOriginGiftMoneyTv;

  @NonNull
  public final View onceAddGiftBox;

  @NonNull
  public final TextView onceGiftBox;

  @NonNull
  public final LinearLayout signPerDayGroup;

  @NonNull
  public final TextView monthGainTitle;

  @NonNull
  public final TextView monthGiftMoneyTv;

  @NonNull
  public final TextView monthOriginGiftMoneyTv;

  @NonNull
  public final TextView monthGiftMoneyPerDay;

  @NonNull
  public final TextView moreGainTv;

  @NonNull
  public final View nightMask;

  private BundleReturnDialogBundleLayoutBinding(@NonNull LinearLayout rootView, @NonNull View topBg, @NonNull ImageView questionIm, @NonNull CustomCountDowView cdv, @NonNull TextView allNumTv, @NonNull TextView onceMoneyTv, @NonNull ImageView onceGiftMoneyIm, @NonNull View onceAddGiftMoney, @NonNull TextView onceGiftMoneyTv, @NonNull TextView onceOriginGiftMoneyTv, @NonNull View onceAddGiftBox, @NonNull TextView onceGiftBox, @NonNull LinearLayout signPerDayGroup, @NonNull TextView monthGainTitle, @NonNull TextView monthGiftMoneyTv, @NonNull TextView monthOriginGiftMoneyTv, @NonNull TextView monthGiftMoneyPerDay, @NonNull TextView moreGainTv, @NonNull View nightMask) {
    this.rootView = rootView;
    this.topBg = topBg;
    this.questionIm = questionIm;
    this.cdv = cdv;
    this.allNumTv = allNumTv;
    this.onceMoneyTv = onceMoneyTv;
    this.onceGiftMoneyIm = onceGiftMoneyIm;
    this.onceAddGiftMoney = onceAddGiftMoney;
    this.onceGiftMoneyTv = onceGiftMoneyTv;
    this.onceOriginGiftMoneyTv = onceOriginGiftMoneyTv;
    this.onceAddGiftBox = onceAddGiftBox;
    this.onceGiftBox = onceGiftBox;
    this.signPerDayGroup = signPerDayGroup;
    this.monthGainTitle = monthGainTitle;
    this.monthGiftMoneyTv = monthGiftMoneyTv;
    this.monthOriginGiftMoneyTv = monthOriginGiftMoneyTv;
    this.monthGiftMoneyPerDay = monthGiftMoneyPerDay;
    this.moreGainTv = moreGainTv;
    this.nightMask = nightMask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BundleReturnDialogBundleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BundleReturnDialogBundleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bundle_return_dialog_bundle_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BundleReturnDialogBundleLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.top_bg;
      View topBg = ViewBindings.findChildViewById(rootView, id);
      if (topBg == null) {
        break missingId;
      }
      id = R.id.question_im;
      ImageView questionIm = ViewBindings.findChildViewById(rootView, id);
      if (questionIm == null) {
        break missingId;
      }
      id = R.id.cdv;
      CustomCountDowView cdv = ViewBindings.findChildViewById(rootView, id);
      if (cdv == null) {
        break missingId;
      }
      id = R.id.all_num_tv;
      TextView allNumTv = ViewBindings.findChildViewById(rootView, id);
      if (allNumTv == null) {
        break missingId;
      }
      id = R.id.once_money_tv;
      TextView onceMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (onceMoneyTv == null) {
        break missingId;
      }
      id = R.id.once_gift_money_im;
      ImageView onceGiftMoneyIm = ViewBindings.findChildViewById(rootView, id);
      if (onceGiftMoneyIm == null) {
        break missingId;
      }
      id = R.id.once_add_gift_money;
      View onceAddGiftMoney = ViewBindings.findChildViewById(rootView, id);
      if (onceAddGiftMoney == null) {
        break missingId;
      }
      id = R.id.once_gift_money_tv;
      TextView onceGiftMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (onceGiftMoneyTv == null) {
        break missingId;
      }
      id = R.id.once_origin_gift_money_tv;
      TextView onceOriginGiftMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (onceOriginGiftMoneyTv == null) {
        break missingId;
      }
      id = R.id.once_add_gift_box;
      View onceAddGiftBox = ViewBindings.findChildViewById(rootView, id);
      if (onceAddGiftBox == null) {
        break missingId;
      }
      id = R.id.once_gift_box;
      TextView onceGiftBox = ViewBindings.findChildViewById(rootView, id);
      if (onceGiftBox == null) {
        break missingId;
      }
      id = R.id.sign_per_day_group;
      LinearLayout signPerDayGroup = ViewBindings.findChildViewById(rootView, id);
      if (signPerDayGroup == null) {
        break missingId;
      }
      id = R.id.month_gain_title;
      TextView monthGainTitle = ViewBindings.findChildViewById(rootView, id);
      if (monthGainTitle == null) {
        break missingId;
      }
      id = R.id.month_gift_money_tv;
      TextView monthGiftMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (monthGiftMoneyTv == null) {
        break missingId;
      }
      id = R.id.month_origin_gift_money_tv;
      TextView monthOriginGiftMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (monthOriginGiftMoneyTv == null) {
        break missingId;
      }
      id = R.id.month_gift_money_per_day;
      TextView monthGiftMoneyPerDay = ViewBindings.findChildViewById(rootView, id);
      if (monthGiftMoneyPerDay == null) {
        break missingId;
      }
      id = R.id.more_gain_tv;
      TextView moreGainTv = ViewBindings.findChildViewById(rootView, id);
      if (moreGainTv == null) {
        break missingId;
      }
      id = R.id.night_mask;
      View nightMask = ViewBindings.findChildViewById(rootView, id);
      if (nightMask == null) {
        break missingId;
      }
      return new BundleReturnDialogBundleLayoutBinding((LinearLayout) rootView, topBg, questionIm, cdv, allNumTv, onceMoneyTv, onceGiftMoneyIm, onceAddGiftMoney, onceGiftMoneyTv, onceOriginGiftMoneyTv, onceAddGiftBox, onceGiftBox, signPerDayGroup, monthGainTitle, monthGiftMoneyTv, monthOriginGiftMoneyTv, monthGiftMoneyPerDay, moreGainTv, nightMask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
