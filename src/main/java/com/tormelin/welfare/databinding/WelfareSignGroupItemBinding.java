package com.tormelin.welfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.welfare.R;

/**
 * Binds welfare_sign_group_item (root LinearLayout).
 */
public final class WelfareSignGroupItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final WelfareSignNum1LayoutBinding num1Group;

  @NonNull
  public final WelfareSignNum2LayoutBinding num2Group;

  @NonNull
  public final WelfareSignNum4LayoutBinding num4Group;

  private WelfareSignGroupItemBinding(@NonNull LinearLayout rootView, @NonNull TextView titleTv, @NonNull WelfareSignNum1LayoutBinding num1Group, @NonNull WelfareSignNum2LayoutBinding num2Group, @NonNull WelfareSignNum4LayoutBinding num4Group) {
    this.rootView = rootView;
    this.titleTv = titleTv;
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
  public static WelfareSignGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareSignGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.welfare_sign_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareSignGroupItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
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

      return new WelfareSignGroupItemBinding((LinearLayout) rootView, titleTv, binding_num1Group, binding_num2Group, binding_num4Group);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
