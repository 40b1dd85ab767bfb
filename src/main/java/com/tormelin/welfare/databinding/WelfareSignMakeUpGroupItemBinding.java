package com.tormelin.welfare.databinding;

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

import com.tormelin.welfare.R;

/**
 * Binds welfare_sign_make_up_group_item (root LinearLayout).
 */
public final class WelfareSignMakeUpGroupItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView makeUpFlag;

  @NonNull
  public final ImageView makeUpImg;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView makeUpBtn;

  @NonNull
  public final WelfareSignNum2LayoutBinding num2Group;

  private WelfareSignMakeUpGroupItemBinding(@NonNull LinearLayout rootView, @NonNull TextView makeUpFlag, @NonNull ImageView makeUpImg, @NonNull TextView titleTv, @NonNull TextView makeUpBtn, @NonNull WelfareSignNum2LayoutBinding num2Group) {
    this.rootView = rootView;
    this.makeUpFlag = makeUpFlag;
    this.makeUpImg = makeUpImg;
    this.titleTv = titleTv;
    this.makeUpBtn = makeUpBtn;
    this.num2Group = num2Group;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareSignMakeUpGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareSignMakeUpGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.welfare_sign_make_up_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareSignMakeUpGroupItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.make_up_flag;
      TextView makeUpFlag = ViewBindings.findChildViewById(rootView, id);
      if (makeUpFlag == null) {
        break missingId;
      }

      id = R.id.make_up_img;
      ImageView makeUpImg = ViewBindings.findChildViewById(rootView, id);
      if (makeUpImg == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.make_up_btn;
      TextView makeUpBtn = ViewBindings.findChildViewById(rootView, id);
      if (makeUpBtn == null) {
        break missingId;
      }

      id = R.id.num2_group;
      View num2Group = ViewBindings.findChildViewById(rootView, id);
      if (num2Group == null) {
        break missingId;
      }
      WelfareSignNum2LayoutBinding binding_num2Group = WelfareSignNum2LayoutBinding.bind(num2Group);

      return new WelfareSignMakeUpGroupItemBinding((LinearLayout) rootView, makeUpFlag, makeUpImg, titleTv, makeUpBtn, binding_num2Group);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
