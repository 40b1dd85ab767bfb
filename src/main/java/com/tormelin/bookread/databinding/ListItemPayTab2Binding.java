package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tormelin.bookread.R;

/**
 * View binding for list_item_pay_tab_2.
 */
public final class ListItemPayTab2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView disTv;

  @NonNull
  public final ImageView iconImg;

  @NonNull
  public final FrameLayout tipStyleBg;

  private ListItemPayTab2Binding(@NonNull FrameLayout rootView, @NonNull TextView disTv,
      @NonNull ImageView iconImg, @NonNull FrameLayout tipStyleBg) {
    this.rootView = rootView;
    this.disTv = disTv;
    this.iconImg = iconImg;
    this.tipStyleBg = tipStyleBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPayTab2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_pay_tab_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPayTab2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dis_tv;
      TextView disTv = ViewBindings.findChildViewById(rootView, id);
      if (disTv == null) {
        break missingId;
      }
      id = R.id.icon_img;
      ImageView iconImg = ViewBindings.findChildViewById(rootView, id);
      if (iconImg == null) {
        break missingId;
      }
      id = R.id.tip_style_bg;
      FrameLayout tipStyleBg = ViewBindings.findChildViewById(rootView, id);
      if (tipStyleBg == null) {
        break missingId;
      }
      return new ListItemPayTab2Binding((FrameLayout) rootView, disTv, iconImg, tipStyleBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
