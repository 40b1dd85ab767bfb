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
 * Binds welfare_sign_num4_layout (root LinearLayout).
 */
public final class WelfareSignNum4LayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView num41Icon;

  @NonNull
  public final TextView addFlag1;

  @NonNull
  public final ImageView num42Icon;

  @NonNull
  public final TextView addFlag2;

  @NonNull
  public final ImageView num43Icon;

  @NonNull
  public final TextView addFlag3;

  @NonNull
  public final ImageView num44Icon;

  private WelfareSignNum4LayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView num41Icon, @NonNull TextView addFlag1, @NonNull ImageView num42Icon, @NonNull TextView addFlag2, @NonNull ImageView num43Icon, @NonNull TextView addFlag3, @NonNull ImageView num44Icon) {
    this.rootView = rootView;
    this.num41Icon = num41Icon;
    this.addFlag1 = addFlag1;
    this.num42Icon = num42Icon;
    this.addFlag2 = addFlag2;
    this.num43Icon = num43Icon;
    this.addFlag3 = addFlag3;
    this.num44Icon = num44Icon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareSignNum4LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareSignNum4LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.welfare_sign_num4_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareSignNum4LayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.num41_icon;
      ImageView num41Icon = ViewBindings.findChildViewById(rootView, id);
      if (num41Icon == null) {
        break missingId;
      }

      id = R.id.add_flag1;
      TextView addFlag1 = ViewBindings.findChildViewById(rootView, id);
      if (addFlag1 == null) {
        break missingId;
      }

      id = R.id.num42_icon;
      ImageView num42Icon = ViewBindings.findChildViewById(rootView, id);
      if (num42Icon == null) {
        break missingId;
      }

      id = R.id.add_flag2;
      TextView addFlag2 = ViewBindings.findChildViewById(rootView, id);
      if (addFlag2 == null) {
        break missingId;
      }

      id = R.id.num43_icon;
      ImageView num43Icon = ViewBindings.findChildViewById(rootView, id);
      if (num43Icon == null) {
        break missingId;
      }

      id = R.id.add_flag3;
      TextView addFlag3 = ViewBindings.findChildViewById(rootView, id);
      if (addFlag3 == null) {
        break missingId;
      }

      id = R.id.num44_icon;
      ImageView num44Icon = ViewBindings.findChildViewById(rootView, id);
      if (num44Icon == null) {
        break missingId;
      }

      return new WelfareSignNum4LayoutBinding((LinearLayout) rootView, num41Icon, addFlag1, num42Icon, addFlag2, num43Icon, addFlag3, num44Icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
