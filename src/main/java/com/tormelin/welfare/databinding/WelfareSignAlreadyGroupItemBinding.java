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
 * Binds welfare_sign_already_group_item (root LinearLayout).
 */
public final class WelfareSignAlreadyGroupItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ImageView completeImg;

  @NonNull
  public final WelfareSignNum1LayoutBinding num1Group;

  @NonNull
  public final WelfareSignNum2LayoutBinding num2Group;

  @NonNull
  public final WelfareSignNum4LayoutBinding num4Group;

  private WelfareSignAlreadyGroupItemBinding(@NonNull LinearLayout rootView, @NonNull TextView titleTv, @NonNull ImageView completeImg, @NonNull WelfareSignNum1LayoutBinding num1Group, @NonNull WelfareSignNum2LayoutBinding num2Group, @NonNull WelfareSignNum4LayoutBinding num4Group) {
    this.rootView = rootView;
    this.titleTv = titleTv;
    this.completeImg = completeImg;
    this.num1Group = num1Group;
    this.num2Group = num2Group;
    this.num4Group = num4Group;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareSignAlreadyGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareSignAlreadyGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.welfare_sign_already_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareSignAlreadyGroupItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.complete_img;
      ImageView completeImg = ViewBindings.findChildViewById(rootView, id);
      if (completeImg == null) {
        break missingId;
      }

      id = R.id.num1_group;
      View num1Group = ViewBindings.findChildViewById(rootView, id);
      if (num1Group == null) {
        break missingId;
      }
      WelfareSignNum1LayoutBinding binding_num1Group = WelfareSignNum1LayoutBinding.bind(num1Group);

      id = R.id.num2_group;
      View num2Group = ViewBindings.findChildViewById(rootView, id);
      if (num2Group == null) {
        break missingId;
      }
      WelfareSignNum2LayoutBinding binding_num2Group = WelfareSignNum2LayoutBinding.bind(num2Group);

      id = R.id.num4_group;
      View num4Group = ViewBindings.findChildViewById(rootView, id);
      if (num4Group == null) {
        break missingId;
      }
      WelfareSignNum4LayoutBinding binding_num4Group = WelfareSignNum4LayoutBinding.bind(num4Group);

      return new WelfareSignAlreadyGroupItemBinding((LinearLayout) rootView, titleTv, completeImg, binding_num1Group, binding_num2Group, binding_num4Group);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
